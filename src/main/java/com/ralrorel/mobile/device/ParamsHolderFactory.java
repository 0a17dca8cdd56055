package com.ralrorel.mobile.device;

import android.content.Context;

public final class ParamsHolderFactory implements e.b.c_2<DeviceInfo2> {
  private final g.a.a<Context> contextProvider;
  public ParamsHolderFactory(g.a.a<Context> paramOfStorageB) {
    this.contextProvider = paramOfStorageB;
  }

  public static ParamsHolderFactory create(g.a.a<Context> paramOfStorageB) {
    return new ParamsHolderFactory(paramOfStorageB);
  }

  public static DeviceInfo2 newInstance(g.a.a<Context> paramOfStorageB) {
    return new DeviceInfo2(paramOfStorageB.get());
  }

  @Override
  public DeviceInfo2 get() {
    return newInstance(this.contextProvider);
  }
}
