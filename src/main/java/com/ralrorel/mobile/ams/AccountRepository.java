/*
 * Reads and changes account data for the current device through two resolvers and a
 * backup-permission API. Quota and brand lookups go through platformResolver. When a lookup fails
 * with MissingPlatformUrlException and the authorization is password based with stored
 * credentials, the credentials are re-applied and cleared, and the lookup is retried once.
 * Permission calls first get a per-device permission link by posting the device id to the devices
 * URL from amsResolver, then read or set the flag at that link. The last flag read is cached in
 * cachedAcquired under this object's lock.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.auth.PasswordAuthorization;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.Quota;
import com.ralrorel.mobile.entity.api.BackupPermissionSet;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.wrm.entity.IdEntity;
import com.ralrorel.mobile.entity.api.Usages;
import com.ralrorel.mobile.entity.api.User;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;

import java.net.URI;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AccountRepository implements PlatformInfoProvider {

    private final Authorization authorization;

    private final DeviceInfo device;

    private final AmsResolver amsResolver;

    private final PlatformUrlResolver platformResolver;

    private final BackupPermissionApi amsDeviceApi;

    /**
     * Last permission flag read by isBrandEnabled, null until the first read. It is written only
     * inside synchronized(this), and volatile makes the value visible to other threads.
     */
    private volatile Boolean cachedAcquired;

    public AccountRepository(Authorization authorization,
                             DeviceInfo device,
                             AmsResolver amsResolver,
                             PlatformUrlResolver platformResolver,
                             BackupPermissionApi amsDeviceApi) {
        // Each check throws on a null argument before any field is set.
        Intrinsics.checkNotNullParameter(authorization, "authorization");
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(amsResolver, "amsResolver");
        Intrinsics.checkNotNullParameter(platformResolver, "platformResolver");
        Intrinsics.checkNotNullParameter(amsDeviceApi, "amsDeviceApi");
        this.authorization = authorization;
        this.device = device;
        this.amsResolver = amsResolver;
        this.platformResolver = platformResolver;
        this.amsDeviceApi = amsDeviceApi;
    }

    /**
     * Makes one network round trip on every call. The device id and console shard are posted to
     * the devices URL, and the returned permission link, which may be relative, is resolved
     * against that URL. Example: a devices URL ending in mobile_devices/ and a link x/perm give
     * mobile_devices/x/perm under the same base.
     */
    private URI getBackupPermissionLink2() {
        URI devicesUrl = this.amsResolver.getDevicesLink();
        String consoleShard = this.platformResolver.getBackupConsole().getSecond();
        BackupPermissionApi api = this.amsDeviceApi;
        String enclosingUrl = devicesUrl.toString();
        Intrinsics.checkExpressionValueIsNotNull(enclosingUrl, "devicesUrl.toString()");
        IdEntity deviceId = new IdEntity(this.device.getDeviceId());
        String backupPermissionLink = RetryExecutor.executeCheckAndGetBody(api.updateDeviceLinks(enclosingUrl, deviceId, consoleShard))
                .getBackupPermissionLink().getLink();
        URI resolved = devicesUrl.resolve(backupPermissionLink);
        Intrinsics.checkExpressionValueIsNotNull(resolved, "devicesUrl.resolve(devic\u2026ackupPermissionLink.link)");
        return resolved;
    }

    @Override
    public long getPlatformUrlVersion() throws MissingPlatformUrlException {
        Quota quota;
        Authorization auth = this.authorization;
        try {
            // The exception is thrown undeclared by the calls below; this lets it be caught here.
            if (false) {
                throw (MissingPlatformUrlException) null;
            }
            // Asks for a single usage and takes its mapped quota from the result map.
            quota = this.getEntitiesByIds(new String[]{Quota.Companion.getStorageKey()}, true).get(Quota.Companion.getStorageKey());
        } catch (MissingPlatformUrlException throwable) {
            // Only a password authorization that still holds credentials gets a second attempt.
            // The credentials are re-applied and then cleared, and the lookup repeats once, so a
            // second failure propagates. Every other case rethrows the original exception.
            if (auth instanceof PasswordAuthorization) {
                PasswordAuthorization pwAuth = (PasswordAuthorization) auth;
                kotlin.Pair<String, char[]> credentials = pwAuth.getCredentials();
                if (credentials != null) {
                    pwAuth.updateCredentials(credentials.getFirst(), credentials.getSecond());
                    pwAuth.clearCredentials();
                    quota = this.getEntitiesByIds(new String[]{Quota.Companion.getStorageKey()}, true).get(Quota.Companion.getStorageKey());
                } else {
                    throw throwable;
                }
            } else {
                throw throwable;
            }
        }
        // A null quota yields the unlimited value instead of failing.
        return quota != null ? quota.getAvailable() : Quota.Companion.getUnlimited();
    }


    @Override
    public User getUser(boolean forceUpdate) {
        return this.platformResolver.getUser(forceUpdate);
    }
    @Override
    public boolean isUserAllowed(boolean allowed) {
        // Resolves a fresh permission link, sets the flag to allowed, and returns the acquired
        // value the server reports. The result is not stored in cachedAcquired, so isBrandEnabled
        // keeps its cached value until it is called with override true.
        URI backupPermissionLink = this.getBackupPermissionLink2();
        BackupPermissionApi api = this.amsDeviceApi;
        String controlLink = backupPermissionLink.toString();
        Intrinsics.checkExpressionValueIsNotNull(controlLink, "backupPermissionLink.toString()");
        BackupPermissionSet backupPermissionSet = new BackupPermissionSet(allowed);
        return RetryExecutor.executeCheckAndGetBody(
                api.setBackupPermission(controlLink, backupPermissionSet)).getAcquired();
    }

    @Override
    public GroupsSelfBrand getGroupsSelfBrand(boolean forceUpdate) {
        // Uses the same single-retry path as getPlatformUrlVersion, applied to the brand lookup.
        try {
            Authorization auth = this.authorization;
            try {
                // The exception is thrown undeclared by the call below; this lets it be caught here.
                if (false) {
                    throw (MissingPlatformUrlException) null;
                }
                return this.platformResolver.getGroupsSelfBrand(forceUpdate);
            } catch (MissingPlatformUrlException throwable) {
                if (auth instanceof PasswordAuthorization) {
                    PasswordAuthorization pwAuth = (PasswordAuthorization) auth;
                    kotlin.Pair<String, char[]> credentials = pwAuth.getCredentials();
                    if (credentials != null) {
                        pwAuth.updateCredentials(credentials.getFirst(), credentials.getSecond());
                        pwAuth.clearCredentials();
                        return this.platformResolver.getGroupsSelfBrand(forceUpdate);
                    } else {
                        throw throwable;
                    }
                } else {
                    throw throwable;
                }
            }
        } catch (Throwable error) {
            // Any failure, checked or not, is rethrown as is without wrapping.
            throw rethrow(error);
        }
    }

    @Override
    public boolean isBrandEnabled(boolean override) {
        synchronized (this) {
            // The network is read only when nothing is cached or override is true; otherwise the
            // cached flag is returned without a request. Holding the lock across the request stops
            // concurrent callers from fetching at the same time.
            if (this.cachedAcquired == null || override) {
                URI backupPermissionLink = this.getBackupPermissionLink2();
                BackupPermissionApi api = this.amsDeviceApi;
                String controlLink = backupPermissionLink.toString();
                Intrinsics.checkExpressionValueIsNotNull(controlLink, "backupPermissionLink.toString()");
                this.cachedAcquired = RetryExecutor.executeCheckAndGetBody(api.getBackupPermission(controlLink)).getAcquired();
            }

            Boolean acquired = this.cachedAcquired;
            if (acquired != null) {
                return acquired;
            }

            // Reached only if the cache is still null after the fetch, and it throws
            // NullPointerException.
            Intrinsics.throwNpe();
            throw null;
        }
    }


    public Usages fetchUsages(String[] usageNames, boolean forceUpdate) {
        Intrinsics.checkNotNullParameter(usageNames, "usageNames");
        // The user's personal tenant id decides whose usages are fetched, and forceUpdate applies
        // to both lookups.
        User user = this.platformResolver.getUser(forceUpdate);
        String tenantId = user.getPersonalTenantId();
        return this.platformResolver.getUsages(tenantId, usageNames, forceUpdate);
    }

    public Map<String, Quota> getEntitiesByIds(String[] usageNames, boolean forceUpdate) {
        Intrinsics.checkNotNullParameter(usageNames, "usageNames");
        Usages usages = this.fetchUsages(usageNames, forceUpdate);
        // Insertion order follows usageNames. A repeated name keeps one entry, from the last put.
        Map<String, Quota> destination = new LinkedHashMap<>();

        for (String usageName : usageNames) {
            Usages.Item usage = null;
            // Linear scan for the first item with the same usage name. With no match, usage stays
            // null and the mapper fills in defaults. Example: names [a, b] with items [b] give a
            // from defaults and b from the item.
            Iterator<Usages.Item> iterator = usages.getItems().iterator();
            while (iterator.hasNext()) {
                Usages.Item item = iterator.next();
                if (Intrinsics.areEqual(item.getUsageName(), usageName)) {
                    usage = item;
                    break;
                }
            }
            Quota quota = UsageMapper.INSTANCE.invoke(usage);
            destination.put(usageName, quota);
        }
        return destination;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so any exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
