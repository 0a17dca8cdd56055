/*
 * Builds the platform's v1 and v2 API URLs from the stored platform URL, fetches tenant, user,
 * storage, usage and backup-console data through the two API clients, and keeps the last answer of
 * each call in a volatile field. Every getter follows the same steps: return the cached value
 * unless it is null or the caller passes ignoreCache, otherwise resolve the base URL, resolve a
 * relative path against it, call the API through RetryExecutor, store the body and return it. The
 * stored platform URL must exist before any fetch, or a MissingPlatformUrlException is thrown.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupConsole;
import com.ralrorel.mobile.cloudinfrastructure.api.DataStorageCollection;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.entity.api.GroupsSelf;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.entity.api.Usages;
import com.ralrorel.mobile.entity.api.User;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.util.UrlHelper;

import java.net.URI;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PlatformUrlResolver {

    /**
     * Chooses the base path for a request; each getter fixes its own version, so only one switch
     * branch ever runs per method.
     */
    enum ApiVersion { V1, V2 }

    private final ArchiveItemState serverStorage;
    private final TenantApi platformApi;
    private final UserApi platformApiV2;

    /**
     * Per-endpoint caches; volatile makes a value written by one thread visible to readers on
     * others, and null means not fetched yet.
     */
    private volatile GroupsSelf groupsSelf;
    private volatile GroupsSelfBrand groupsSelfBrand;
    private volatile DataStorageCollection dataStorages;
    private volatile User user;
    private volatile Usages usages;
    /**
     * First is the backup API URI, second the console shard that StatusReporter sends with each
     * device call.
     */
    private volatile Pair<URI, String> backupConsoleCache;

    public PlatformUrlResolver(
            ArchiveItemState serverStorage,
            TenantApi platformApi,
            UserApi platformApiV2
    ) {
        Intrinsics.checkParameterIsNotNull(serverStorage, "serverStorage");
        Intrinsics.checkParameterIsNotNull(platformApi, "platformApi");
        Intrinsics.checkParameterIsNotNull(platformApiV2, "platformApiV2");

        this.serverStorage = serverStorage;
        this.platformApi = platformApi;
        this.platformApiV2 = platformApiV2;
    }

    /**
     * The archive name read from serverStorage is used as the platform URL.
     */
    private URI resolveV1BaseUrl() {
        String platformUrl = serverStorage.getArchiveName();
        if (platformUrl == null) {
            // sneakyThrow lets the checked exception escape without a throws clause; the throw
            // keyword only satisfies the compiler.
            throw sneakyThrow(new MissingPlatformUrlException());
        }
        // Resolving an absolute path replaces any path on the platform URL, keeping scheme and
        // host; the trailing slash matters, since a later resolve of groups/self then yields
        // /api/1/groups/self, whereas without it the 1 would be replaced.
        URI uri = URI.create(platformUrl).resolve("/api/1/");
        Intrinsics.checkExpressionValueIsNotNull(uri, "URI.create(platformUrl).resolve(\"/api/1/\")");
        return uri;
    }

    private URI resolveV2BaseUrl() {
        String platformUrl = serverStorage.getArchiveName();
        if (platformUrl == null) {
            throw sneakyThrow(new MissingPlatformUrlException());
        }
        URI uri = URI.create(platformUrl).resolve("/api/2/");
        Intrinsics.checkExpressionValueIsNotNull(uri, "URI.create(platformUrl).resolve(\"/api/2/\")");
        return uri;
    }

    /**
     * Unlike the other getters this has no ignoreCache flag, so after the first success the same
     * console URI and shard are returned for the life of the resolver.
     */
    public Pair<URI, String> getBackupConsole() {
        Pair<URI, String> result = this.backupConsoleCache;
        if (result != null) {
            return result;
        }

        // The trailing slash keeps backupconsole in the path, so a relative API prefix resolves
        // beneath it.
        final URI callUrl = resolveV1BaseUrl().resolve("groups/self/backupconsole/");
        String callUrlString = callUrl.toString();
        Intrinsics.checkExpressionValueIsNotNull(callUrlString, "backupConsoleCallUrl.toString()");
        BackupConsole backupConsole =
                RetryExecutor.executeCheckAndGetBody(platformApi.getBackupConsole(callUrlString));
        // The prefix is normalized before resolving; an absolute prefix replaces the path of the
        // call URL, while a relative one is appended under backupconsole/.
        String backupApiPrefix = UrlHelper.normalize(backupConsole.getApiPrefix());

        backupConsoleCache =
                new Pair<>(callUrl.resolve(backupApiPrefix), backupConsole.getShard());

        return backupConsoleCache;
    }

    /**
     * Returns the cached tenant group unless ignoreCache is true, in which case the v1 groups/self
     * endpoint is called again and the cache is overwritten.
     */
    public GroupsSelf getGroupsSelf(boolean ignoreCache) {

        ApiVersion apiVersion = PlatformUrlResolver.ApiVersion.V1;

        Object api = this.platformApi;

        Object cache = this.groupsSelf;
        if (cache == null || ignoreCache) {
            URI baseUrl;

            switch (apiVersion) {
                case V1:
                    baseUrl = this.resolveV1BaseUrl();
                    break;
                case V2:
                    baseUrl = this.resolveV2BaseUrl();
                    break;
                default:
                    // Unreachable while apiVersion is a local constant; it only closes the switch
                    // for the compiler.
                    throw new NoWhenBranchMatchedException();
            }

            String path = "groups/self";
            String url = baseUrl.resolve(path).toString();
            Intrinsics.checkExpressionValueIsNotNull(url, "baseUrl.resolve(path).toString()");

            // RetryExecutor performs the call and returns its checked body; any failure it raises
            // propagates and leaves the previous cache untouched.
            cache =
                    RetryExecutor.executeCheckAndGetBody(((TenantApi) api).getGroupsSelf(url));
            this.groupsSelf = ((GroupsSelf) cache);
        }
        return ((GroupsSelf) cache);
    }

    /**
     * Same pattern as getGroupsSelf, against v1 groups/self/brand, with its own cache.
     */
    public GroupsSelfBrand getGroupsSelfBrand(boolean ignoreCache) {

        ApiVersion apiVersion = PlatformUrlResolver.ApiVersion.V1;

        Object api = this.platformApi;

        Object cache = this.groupsSelfBrand;
        if (cache == null || ignoreCache) {
            URI baseUrl;

            switch (apiVersion) {
                case V1:
                    baseUrl = this.resolveV1BaseUrl();
                    break;
                case V2:
                    baseUrl = this.resolveV2BaseUrl();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String path = "groups/self/brand";
            String url = baseUrl.resolve(path).toString();
            Intrinsics.checkExpressionValueIsNotNull(url, "baseUrl.resolve(path).toString()");

            cache =
                    RetryExecutor.executeCheckAndGetBody(((TenantApi) api).getGroupsSelfBrand(url));
            this.groupsSelfBrand = ((GroupsSelfBrand) cache);
        }
        return ((GroupsSelfBrand) cache);
    }

    /**
     * Has no ignoreCache flag, so storages are fetched from v1 groups/self/storages only on the
     * first call and reused afterwards.
     */
    public DataStorageCollection getDataStorages() {

        ApiVersion apiVersion = PlatformUrlResolver.ApiVersion.V1;

        Object api = this.platformApi;

        Object cache = this.dataStorages;
        if (cache == null) {
            URI baseUrl;

            switch (apiVersion) {
                case V1:
                    baseUrl = this.resolveV1BaseUrl();
                    break;
                case V2:
                    baseUrl = this.resolveV2BaseUrl();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String path = "groups/self/storages";
            String url = baseUrl.resolve(path).toString();
            Intrinsics.checkExpressionValueIsNotNull(url, "baseUrl.resolve(path).toString()");

            cache =
                    RetryExecutor.executeCheckAndGetBody(((TenantApi) api).getDataStorages(url));
            this.dataStorages = ((DataStorageCollection) cache);
        }
        return ((DataStorageCollection) cache);
    }

    /**
     * Fetches usage values for a tenant from the v2 API; one cached Usages is kept whatever
     * tenantId and usageNames are passed.
     */
    public Usages getUsages(String tenantId, String[] usageNames, boolean ignoreCache) {
        Intrinsics.checkParameterIsNotNull(tenantId, "tenantId");
        Intrinsics.checkParameterIsNotNull(usageNames, "usageNames");

        ApiVersion apiVersion = PlatformUrlResolver.ApiVersion.V2;

        Object api = this.platformApiV2;

        // Names are joined with commas and no limit, so tenant t1 with names a and b gives
        // tenants/t1/usages?usage_names=a,b; an empty array leaves the parameter empty.
        String path = "tenants/" + tenantId + "/usages?usage_names=" +
                kotlin.collections.ArraysKt.joinToString(usageNames, ",", "", "", -1, "...", null);

        // The path is built before the cache check, so it is computed even when the cached value
        // is returned.
        Object cache = this.usages;
        if (cache == null || ignoreCache) {
            URI baseUrl;

            switch (apiVersion) {
                case V1:
                    baseUrl = this.resolveV1BaseUrl();
                    break;
                case V2:
                    baseUrl = this.resolveV2BaseUrl();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String url = baseUrl.resolve(path).toString();
            Intrinsics.checkExpressionValueIsNotNull(url, "baseUrl.resolve(path).toString()");

            cache =
                    RetryExecutor.executeCheckAndGetBody(((UserApi) api).getUsages(url));
            this.usages = ((Usages) cache);
        }
        return ((Usages) cache);
    }

    /**
     * Fetches the signed-in user from v2 users/me, cached in the same way as the other getters.
     */
    public User getUser(boolean ignoreCache) {

        ApiVersion apiVersion = PlatformUrlResolver.ApiVersion.V2;

        Object api = this.platformApiV2;

        Object cache = this.user;
        if (cache == null || ignoreCache) {
            URI baseUrl;

            switch (apiVersion) {
                case V1:
                    baseUrl = this.resolveV1BaseUrl();
                    break;
                case V2:
                    baseUrl = this.resolveV2BaseUrl();
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            String path = "users/me";
            String url = baseUrl.resolve(path).toString();
            Intrinsics.checkExpressionValueIsNotNull(url, "baseUrl.resolve(path).toString()");

            cache =
                    RetryExecutor.executeCheckAndGetBody(((UserApi) api).getUser(url));
            this.user = ((User) cache);
        }
        return ((User) cache);
    }

    // Throws the given exception without declaring it, as the Kotlin caller expects.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, is rethrown as is;
        // the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
