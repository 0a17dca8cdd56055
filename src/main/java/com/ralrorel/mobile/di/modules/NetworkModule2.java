/*
 * Builds the networking objects that the factories hand out. These are a base OkHttpClient with
 * origin and discovery interceptors, hostname verification, timeouts and optional certificate
 * pinning; an authenticated client derived from a given one; Retrofit instances with string and
 * validating converters and an RxJava 2 call adapter; and a Gson with custom type adapters. The
 * four fields are fixed at construction. The methods that derive a client or Retrofit start from
 * newBuilder, which leaves their inputs unchanged.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.entity.typeadapter.MessageStateAdapter;
import com.ralrorel.mobile.entity.typeadapter.MessageTypeAdapter;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.converter.StringConverterFactory;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.HeaderInterceptor;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfig;
import com.ralrorel.mobile.network.http.OriginInterceptor;
import com.ralrorel.mobile.network.http.TokenAuthenticator;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.net.pinning.PinningTrustManager;
import com.ralrorel.mobile.net.pinning.SocketFactoryKt;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageStatus;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.json.ObjectTypeAdapter;
import com.ralrorel.mobile.wrm.entity.json.PageDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Provides the HTTP clients, Retrofit and Gson instances used by the Dagger factories.
 */
public final class NetworkModule2 {

  private final String urlPath;

  private final OkHttpClientConfig timeouts;

  /**
   * When true, pinning is installed even if the stored server is used, and the pin value then
   * comes from the stored discovery configuration.
   */
  private final boolean alwaysDiscover;

  private final boolean useStoredServer;

  public NetworkModule2(String urlPath, OkHttpClientConfig timeouts, boolean alwaysDiscover,
      boolean useStoredServer) {
    this.urlPath = urlPath;
    this.timeouts = timeouts;
    this.alwaysDiscover = alwaysDiscover;
    this.useStoredServer = useStoredServer;
  }

  public final String getUrlPath() {
    return urlPath;
  }

  public final OkHttpClient buildClient(OkHttpClient client,
      OkHttpClientConfig timeouts,
      OriginInterceptor originInterceptor,
      DiscoveryInterceptor discoveredInterceptor,
      HostnameVerifier hostnameVerifier,
      ArchiveItemState serverStorage) {
    OkHttpClient.Builder builder = client.newBuilder();
    // Adding at index 0 twice puts the origin interceptor first and the discovery interceptor
    // second, ahead of any application interceptors already on the base client.
    builder.interceptors().add(0, discoveredInterceptor);
    builder.interceptors().add(0, originInterceptor);
    builder.hostnameVerifier(hostnameVerifier);

    // The timeouts passed as an argument are used here, not the module's field of the same name.
    timeouts.applyTo(builder);

    // Traced cases: useStoredServer false creates pinning with a null value. Both flags true use
    // the stored fingerprint, or null when no configuration is stored. useStoredServer true with
    // alwaysDiscover false skips the block and keeps the base client's TLS setup.
    boolean useStored = useStoredServer;
    // The pinning trust manager is installed unless the stored server is used without forced discovery
    if (alwaysDiscover || !useStored) {
      String url = null;
      if (useStored) {
        DiscoveryConfig discoveryConfig = serverStorage.getStorageType();
        if (discoveryConfig != null) {
          url = discoveryConfig.getFingerprint();
        }
      }
      PinningTrustManager pinningTrustManager = PinningTrustManager.factory.create(url);
      // OkHttp's two-argument sslSocketFactory takes the trust manager alongside the factory, so
      // the pinning manager is supplied to both.
      builder.sslSocketFactory(SocketFactoryKt.createSocketFactory(pinningTrustManager), pinningTrustManager);
    }

    return builder.build();
  }

  public final Retrofit buildRetrofit(OkHttpClient client,
      Gson gson,
      String baseUrl) {
    Retrofit.Builder builder = new Retrofit.Builder();
    // Retrofit throws IllegalArgumentException here for a base URL that is not a valid HTTP URL or
    // whose path does not end in a slash.
    builder.baseUrl(baseUrl);
    builder.client(client);
    // Retrofit asks converter factories in registration order. The string converter therefore gets
    // the first chance at each type, and the Gson-backed validating converter sees the types it
    // declines.
    builder.addConverterFactory(StringConverterFactory.Companion.create());
    builder.addConverterFactory(new ValidatingConverterFactory(gson));

    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    Retrofit retrofit = builder.build();
    return retrofit;
  }

  public final OkHttpClient buildAuthClient(OkHttpClient client,
      HeaderInterceptor headerInterceptor,
      TokenInterceptor authenticationInterceptor,
      TokenAuthenticator authenticator) {
    OkHttpClient.Builder builder = client.newBuilder();
    builder.authenticator(authenticator);
    // As a network interceptor, the token interceptor runs on each network attempt, including
    // redirects and retries. The header interceptor, an application interceptor, runs once per
    // call before it.
    builder.networkInterceptors().add(0, authenticationInterceptor);
    builder.interceptors().add(0, headerInterceptor);

    OkHttpClient authClient = builder.build();
    return authClient;
  }

  public final Gson createGson() {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter());
    builder.registerTypeAdapter(MessageStatus.class, new MessageStateAdapter());
    builder.registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer());
    TypeToken<?> typeToken = TypeToken.getParameterized(Map.class, String.class, Object.class);
    builder.registerTypeAdapter(typeToken.getType(), new ObjectTypeAdapter());
    Gson gson = builder.create();
    return gson;
  }

  public final Retrofit rebuildRetrofit(OkHttpClient client, Retrofit retrofit) {
    // newBuilder copies the base URL, converters and call adapters, so only the client differs in
    // the result.
    Retrofit.Builder builder = retrofit.newBuilder();
    builder.client(client);
    Retrofit newRetrofit = builder.build();
    return newRetrofit;
  }

  public final OkHttpClientConfig getTimeouts() {
    return timeouts;
  }
}
