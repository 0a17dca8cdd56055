/*
 * Keeps the Context given at construction and returns it from getContext. The content resolver
 * comes from the context passed as an argument, not from the stored field.
 */
package com.ralrorel.mobile.di.modules;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Module with android dependencies for Dagger.
 */
public final class AndroidContextModule {

  private final Context context;

  public AndroidContextModule(Context context) {
    this.context = context;
  }

  public final ContentResolver provideContentResolver(Context context) {
    return context.getContentResolver();
  }

  public final Context getContext() {
    return context;
  }
}
