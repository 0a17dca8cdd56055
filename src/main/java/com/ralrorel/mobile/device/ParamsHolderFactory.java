/*
 * Dagger factory for DeviceInfo2: create stores the Context provider, and each get() calls
 * newInstance, which pulls one Context and constructs a new DeviceInfo2, so a caller wanting one
 * shared instance must memoize it.
 */
package com.ralrorel.mobile.device;

import android.content.Context;

public final class ParamsHolderFactory implements dagger.internal.Factory<DeviceInfo2> {
  private final javax.inject.Provider<Context> contextProvider;
  public ParamsHolderFactory(javax.inject.Provider<Context> paramOfStorageB) {
    this.contextProvider = paramOfStorageB;
  }

  public static ParamsHolderFactory create(javax.inject.Provider<Context> paramOfStorageB) {
    return new ParamsHolderFactory(paramOfStorageB);
  }

  public static DeviceInfo2 newInstance(javax.inject.Provider<Context> paramOfStorageB) {
    return new DeviceInfo2(paramOfStorageB.get());
  }

  @Override
  public DeviceInfo2 get() {
    return newInstance(this.contextProvider);
  }
}
