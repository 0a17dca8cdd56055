/*
 * Holds per-destination settings (item id, type, origin and optional headers) and offers provider
 * methods for the graph. Some methods create Retrofit service interfaces from a supplied Retrofit.
 * The others cast a concrete storage or auth object to the interface the graph asks for. Factories
 * such as AccountInfoResolverFactory call these methods and null-check what they return. Every
 * non-null parameter is checked with Kotlin Intrinsics, which throws on null; only headers may be
 * null.
 */
package com.ralrorel.mobile.di.modules;

import java.util.Map;

import com.ralrorel.mobile.account.AuthResolver;
import com.ralrorel.mobile.account.ServerAuthResolver;
import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.ams.AccountRepository;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.AccountStorage;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.CachedInfoRepository;
import com.ralrorel.mobile.storage.CredentialStore;
import com.ralrorel.mobile.storage.DatabaseInfoProvider;
import com.ralrorel.mobile.storage.DestinationStatistics;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.KeyStoreArchivePasswordStore;
import com.ralrorel.mobile.sync.SyncClient;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;

public final class ApiModule {
    private final String destinationItemId;
    private final DestinationType destinationType;
    private final String origin;
    /**
     * Unlike the other three fields, this may be null, so read it through getHeaders, which
     * substitutes an empty map.
     */
    private final Map<String, String> headers;

    /**
     * The constructor throws before any field is set if the id, type or origin is null. The
     * headers map is stored by reference, not copied.
     */
    public ApiModule(String destinationItemId, DestinationType destinationType, String origin, Map<String, String> headers) {
        Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
        Intrinsics.checkParameterIsNotNull(destinationType, "destinationType");
        Intrinsics.checkParameterIsNotNull(origin, "origin");
        this.destinationItemId = destinationItemId;
        this.destinationType = destinationType;
        this.origin = origin;
        this.headers = headers;
    }

    /**
     * Retrofit.create returns a dynamic implementation of the interface that is bound to this
     * Retrofit instance. Each call makes a new proxy, so sharing depends on the caller's scope.
     * The expression check throws if create returns null; its message is only a label.
     */
    public final BackupPermissionApi provideAmsDeviceApi(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Object api = retrofit.create(BackupPermissionApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(AmsDeviceApi::class.java)");
        return (BackupPermissionApi)api;
    }

    /**
     * The String this binding provides is DeviceInfo.getOsVersion(), so whatever injects it
     * receives that value.
     */
    public final String provideDeviceId(DeviceInfo device) {
        Intrinsics.checkParameterIsNotNull(device, "device");
        return device.getOsVersion();
    }

    public final AccountApi provideAuthorizationApi(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Object api = retrofit.create(AccountApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(AuthorizationApi::class.java)");
        return (AccountApi)api;
    }

    /**
     * This method and the later single-argument, non-Retrofit providers only cast their argument,
     * so no new object is made. The caller gets the very instance it passed in, along with any
     * state it holds. A ClassCastException is thrown at runtime if the object is not of the target
     * type.
     */
    public final InfoProvider provideBackupInfoStorage(DatabaseInfoProvider backupInfoStorageRoom) {
        Intrinsics.checkParameterIsNotNull(backupInfoStorageRoom, "backupInfoStorageRoom");
        return (InfoProvider)backupInfoStorageRoom;
    }

    /**
     * The parameter is desktopapi.ArchivePasswordStore, which is a different type from the storage
     * ArchivePasswordStore imported above and returned by provideArchivePasswordStorage.
     */
    public final SessionFactory provideCloudArchiveAuthorizer(com.ralrorel.mobile.desktopapi.ArchivePasswordStore cloudDesktopArchiveAuthorizer) {
        Intrinsics.checkParameterIsNotNull(cloudDesktopArchiveAuthorizer, "cloudDesktopArchiveAuthorizer");
        return (SessionFactory)cloudDesktopArchiveAuthorizer;
    }

    public final Destination provideCloudDestinationItem(DestinationItem cloudDestinationItem) {
        Intrinsics.checkParameterIsNotNull(cloudDestinationItem, "cloudDestinationItem");
        return (Destination)cloudDestinationItem;
    }

    /**
     * AccountInfoResolverFactory calls this method and adds a null check on the returned value.
     */
    public final PlatformInfoProvider provideAccountInfoResolver(AccountRepository accountInfoResolver) {
        Intrinsics.checkParameterIsNotNull(accountInfoResolver, "accountInfoResolver");
        return (PlatformInfoProvider)accountInfoResolver;
    }

    public final SyncClient provideAnalyzeResultStorage(DestinationStatistics analyzeResultStorage) {
        Intrinsics.checkParameterIsNotNull(analyzeResultStorage, "analyzeResultStorage");
        return (SyncClient)analyzeResultStorage;
    }

    public final ArchivePasswordStore provideArchivePasswordStorage(KeyStoreArchivePasswordStore archivePasswordStorageRoom) {
        Intrinsics.checkParameterIsNotNull(archivePasswordStorageRoom, "archivePasswordStorageRoom");
        return (ArchivePasswordStore)archivePasswordStorageRoom;
    }

    public final AuthResolver provideAuthResolver(final ServerAuthResolver authResolver) {
        Intrinsics.checkParameterIsNotNull(authResolver, "authResolver");
        return (AuthResolver)authResolver;
    }

    public final TenantApi provideCloudPlatformApi(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Object api = retrofit.create(TenantApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(PlatformApi::class.java)");
        return (TenantApi)api;
    }

    public final UserApi provideCloudPlatformApiV2(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Object api = retrofit.create(UserApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(PlatformApiV2::class.java)");
        return (UserApi)api;
    }

    public final ArchiveItemState provideServerStorage(CachedInfoRepository serverStorageRoom) {
        Intrinsics.checkParameterIsNotNull(serverStorageRoom, "serverStorageRoom");
        return (ArchiveItemState)serverStorageRoom;
    }

    public final DeviceApi provideStatusReporterApi(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        Object api = retrofit.create(DeviceApi.class);
        Intrinsics.checkExpressionValueIsNotNull(api, "retrofit.create(StatusReporterApi::class.java)");
        return (DeviceApi)api;
    }

    public final CredentialStore provideTokenDataStorage(AccountStorage tokenDataStorageRoom) {
        Intrinsics.checkParameterIsNotNull(tokenDataStorageRoom, "tokenDataStorageRoom");
        return (CredentialStore)tokenDataStorageRoom;
    }

    public final String getDestinationItemId() {
        return this.destinationItemId;
    }

    /**
     * If headers was null at construction, this returns Kotlin's shared read-only empty map.
     * Otherwise it returns the stored map itself, so later changes made through the original
     * reference show up here.
     */
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = this.headers;
        if (headers == null) {
            headers = MapsKt.emptyMap();
        }

        return headers;
    }

    public final String getOrigin() {
        return this.origin;
    }

    public final DestinationType getDestinationType() {
        return this.destinationType;
    }
}
