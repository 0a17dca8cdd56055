/*
 * Dagger factory that keeps one provider per constructor argument of AccountRepository and builds
 * a repository from them on demand. get() passes the stored providers to newInstance, which pulls
 * one value from each and calls the constructor, so every get() returns a new repository. create()
 * only wraps the providers, and nothing is resolved until get().
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.device.DeviceInfo;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Provider-backed factory for {@link AccountRepository}.
 */
public final class AccountRepositoryFactory implements Factory<AccountRepository> {
    private final Provider<Authorization> authorizationProvider;
    private final Provider<DeviceInfo> deviceProvider;
    private final Provider<AmsResolver> amsResolverProvider;
    private final Provider<PlatformUrlResolver> platformResolverProvider;
    private final Provider<BackupPermissionApi> amsDeviceApiProvider;

    public AccountRepositoryFactory(
            Provider<Authorization> authorizationProvider,
            Provider<DeviceInfo> deviceProvider,
            Provider<AmsResolver> amsResolverProvider,
            Provider<PlatformUrlResolver> platformResolverProvider,
            Provider<BackupPermissionApi> amsDeviceApiProvider
    ) {
        // Providers are stored without checks, so a null provider fails only when get() first
        // dereferences it.
        this.authorizationProvider = authorizationProvider;
        this.deviceProvider = deviceProvider;
        this.amsResolverProvider = amsResolverProvider;
        this.platformResolverProvider = platformResolverProvider;
        this.amsDeviceApiProvider = amsDeviceApiProvider;
    }

    public static AccountRepositoryFactory create(
            Provider<Authorization> authorizationProvider,
            Provider<DeviceInfo> deviceProvider,
            Provider<AmsResolver> amsResolverProvider,
            Provider<PlatformUrlResolver> platformResolverProvider,
            Provider<BackupPermissionApi> amsDeviceApiProvider
    ) {
        return new AccountRepositoryFactory(
                authorizationProvider,
                deviceProvider,
                amsResolverProvider,
                platformResolverProvider,
                amsDeviceApiProvider
        );
    }

    public static AccountRepository newInstance(
            Provider<Authorization> authorizationProvider,
            Provider<DeviceInfo> deviceProvider,
            Provider<AmsResolver> amsResolverProvider,
            Provider<PlatformUrlResolver> platformResolverProvider,
            Provider<BackupPermissionApi> amsDeviceApiProvider
    ) {
        // Each provider is asked once per call, in constructor order, and the repository
        // constructor then rejects any null value it receives.
        return new AccountRepository(
                authorizationProvider.get(),
                deviceProvider.get(),
                amsResolverProvider.get(),
                platformResolverProvider.get(),
                amsDeviceApiProvider.get()
        );
    }

    @Override
    public AccountRepository get() {
        // No instance is cached here; each call builds a new repository.
        return newInstance(
                authorizationProvider,
                deviceProvider,
                amsResolverProvider,
                platformResolverProvider,
                amsDeviceApiProvider
        );
    }
}
