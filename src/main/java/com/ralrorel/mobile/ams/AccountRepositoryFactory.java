package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.device.DeviceInfo;

import e.b.c_2;
import g.a.a;

/**
 * Provider-backed factory for {@link AccountRepository}.
 */
public final class AccountRepositoryFactory implements c_2<AccountRepository> {
    private final a<Authorization> authorizationProvider;
    private final a<DeviceInfo> deviceProvider;
    private final a<AmsResolver> amsResolverProvider;
    private final a<PlatformUrlResolver> platformResolverProvider;
    private final a<BackupPermissionApi> amsDeviceApiProvider;

    public AccountRepositoryFactory(
            a<Authorization> authorizationProvider,
            a<DeviceInfo> deviceProvider,
            a<AmsResolver> amsResolverProvider,
            a<PlatformUrlResolver> platformResolverProvider,
            a<BackupPermissionApi> amsDeviceApiProvider
    ) {
        this.authorizationProvider = authorizationProvider;
        this.deviceProvider = deviceProvider;
        this.amsResolverProvider = amsResolverProvider;
        this.platformResolverProvider = platformResolverProvider;
        this.amsDeviceApiProvider = amsDeviceApiProvider;
    }

    public static AccountRepositoryFactory create(
            a<Authorization> authorizationProvider,
            a<DeviceInfo> deviceProvider,
            a<AmsResolver> amsResolverProvider,
            a<PlatformUrlResolver> platformResolverProvider,
            a<BackupPermissionApi> amsDeviceApiProvider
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
            a<Authorization> authorizationProvider,
            a<DeviceInfo> deviceProvider,
            a<AmsResolver> amsResolverProvider,
            a<PlatformUrlResolver> platformResolverProvider,
            a<BackupPermissionApi> amsDeviceApiProvider
    ) {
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
        return newInstance(
                authorizationProvider,
                deviceProvider,
                amsResolverProvider,
                platformResolverProvider,
                amsDeviceApiProvider
        );
    }
}
