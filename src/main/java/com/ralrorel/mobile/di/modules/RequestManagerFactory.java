/*
 * Supplies a Glide RequestManager for the current Destination: get() resolves a Context and then a
 * Destination and passes both to GlideRequestProvider.createRequestManager. That method replaces
 * the GlideUrl-to-InputStream loader in the process-wide Glide registry with an OkHttp loader
 * built from the destination's getRxScheduler(). It then returns the context's request manager
 * with automatic disk caching as its default.
 */
package com.ralrorel.mobile.di.modules;

import android.content.Context;
import com.ralrorel.mobile.destinations.Destination;
import com.bumptech.glide.RequestManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RequestManagerFactory implements Factory<RequestManager> {
  private final GlideRequestProvider module;

  private final Provider<Context> contextProvider;

  private final Provider<Destination> destinationItemProvider;

  public RequestManagerFactory(GlideRequestProvider module, Provider<Context> contextProvider, Provider<Destination> destinationItemProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.destinationItemProvider = destinationItemProvider;
  }

  @Override
  public RequestManager get() {
    // The registry belongs to the single Glide instance, so each call swaps the loader for every
    // request manager. The Destination from the most recent get() decides how all GlideUrl loads
    // are fetched.
    return provideRequestManager(module, contextProvider.get(), destinationItemProvider.get());
  }

  public static RequestManagerFactory create(GlideRequestProvider module, Provider<Context> contextProvider,
                                             Provider<Destination> destinationItemProvider) {
    return new RequestManagerFactory(module, contextProvider, destinationItemProvider);
  }

  public static RequestManager provideInstance(GlideRequestProvider instance, Provider<Context> contextProvider,
                                               Provider<Destination> destinationItemProvider) {
    return provideRequestManager(instance, contextProvider.get(), destinationItemProvider.get());
  }

  public static RequestManager provideRequestManager(GlideRequestProvider instance, Context context,
                                                     Destination destinationItem) {
    return Preconditions.checkNotNull(instance.createRequestManager(context, destinationItem), "Cannot return null from a non-@Nullable @Provides method");
  }
}
