/*
 * Supplies a String built from device information: get() resolves a DeviceInfo from its provider
 * and passes it to ApiModule.provideDeviceId, whose result is returned after a null check.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.device.DeviceInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigValueFactory implements Factory<String> {
  private final ApiModule module;

  private final Provider<DeviceInfo> optionsProvider;

  public ConfigValueFactory(ApiModule module, Provider<DeviceInfo> optionsProvider) {
    this.module = module;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public String get() {
    // DeviceInfo is resolved anew on each get(), so the String reflects whatever object the
    // provider returns at that moment.
    return provideConfigValue(module, optionsProvider.get());
  }

  public static ConfigValueFactory create(ApiModule module, Provider<DeviceInfo> optionsProvider) {
    return new ConfigValueFactory(module, optionsProvider);
  }

  public static String provideInstance(ApiModule instance, Provider<DeviceInfo> optionsProvider) {
    return provideConfigValue(instance, optionsProvider.get());
  }

  public static String provideConfigValue(ApiModule instance, DeviceInfo options) {
    // A null from provideDeviceId becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideDeviceId(options), "Cannot return null from a non-@Nullable @Provides method");
  }
}
