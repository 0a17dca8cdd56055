/*
 * Dagger factory that supplies a DeviceInfo from a DeviceInfo2 drawn from the injected provider.
 * Each get() calls the provider again, hands the object to the module's bindDevice, null-checks it
 * and casts it to DeviceInfo, so nothing is cached here.
 */
package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.device.DeviceInfo2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourceProvidesFactory implements Factory<DeviceInfo> {
    private final ProviderBindingsModule module;
    private final Provider<DeviceInfo2> provider;

    public ResourceProvidesFactory(ProviderBindingsModule module, Provider<DeviceInfo2> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ResourceProvidesFactory create(ProviderBindingsModule module, Provider<DeviceInfo2> provider) {
        return new ResourceProvidesFactory(module, provider);
    }

    public static DeviceInfo provideInstance(ProviderBindingsModule module, Provider<DeviceInfo2> provider) {
        return provideChecked(module, provider.get());
    }

    /**
     * bindDevice receives the object before the null check, and its return value is not used. The
     * cast throws ClassCastException if the DeviceInfo2 is not also a DeviceInfo.
     */
    public static DeviceInfo provideChecked(ProviderBindingsModule module, DeviceInfo2 provider) {
        module.bindDevice(provider);
        Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
        return (DeviceInfo) provider;
    }

    @Override
    public DeviceInfo get() {
        return provideInstance(module, provider);
    }
}
