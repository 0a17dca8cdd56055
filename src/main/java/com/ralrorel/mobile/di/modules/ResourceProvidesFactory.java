package com.ralrorel.mobile.di.modules;

import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.device.DeviceInfoImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ResourceProvidesFactory implements Factory<DeviceInfo> {
    private final ProviderBindingsModule module;
    private final Provider<DeviceInfoImpl> provider;

    public ResourceProvidesFactory(ProviderBindingsModule module, Provider<DeviceInfoImpl> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static ResourceProvidesFactory create(ProviderBindingsModule module, Provider<DeviceInfoImpl> provider) {
        return new ResourceProvidesFactory(module, provider);
    }

    public static DeviceInfo provideInstance(ProviderBindingsModule module, Provider<DeviceInfoImpl> provider) {
        return provideChecked(module, provider.get());
    }

    public static DeviceInfo provideChecked(ProviderBindingsModule module, DeviceInfoImpl provider) {
        module.bindDevice(provider);
        Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
        return (DeviceInfo) provider;
    }

    @Override
    public DeviceInfo get() {
        return provideInstance(module, provider);
    }
}
