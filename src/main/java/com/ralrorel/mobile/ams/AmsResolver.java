/*
 * Locates the backup console endpoints and reads device resources and the web restore link from
 * them. Each call that talks to the console builds a fresh Retrofit API whose base URL and
 * optional Shard header come from platformResolver.getBackupConsole(). The devices URL and the
 * restore URL are computed once and kept in volatile fields, and the restore URL is also reported
 * to dataCollector when it is fetched. Network calls go through RetryExecutor, and getBackupUrl
 * passes checked failures out unwrapped through rethrow.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.cloudinfrastructure.api.AmsResource;
import com.ralrorel.mobile.cloudinfrastructure.api.CloudResourceApi;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.util.UrlHelper;

import okhttp3.OkHttpClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Retrofit;

public final class AmsResolver {

    private final PlatformUrlResolver platformResolver;

    private final OkHttpClient okHttpClient;

    private final Retrofit retrofit;

    private final ServerInfoCallback dataCollector;

    /**
     * Null means either not fetched yet or no usable URL from the server; in both cases
     * getBackupUrl asks again.
     */
    private volatile URI cachedBackupUrl;

    private volatile URI devicesLink;

    public AmsResolver(
            PlatformUrlResolver platformResolver,
            OkHttpClient okHttpClient,
            Retrofit retrofit,
            ServerInfoCallback dataCollector
    ) {
        Intrinsics.checkNotNullParameter(platformResolver, "platformResolver");
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        Intrinsics.checkNotNullParameter(retrofit, "retrofit");
        Intrinsics.checkNotNullParameter(dataCollector, "dataCollector");
        this.platformResolver = platformResolver;
        this.okHttpClient = okHttpClient;
        this.retrofit = retrofit;
        this.dataCollector = dataCollector;
    }

    /**
     * Built anew on every call, so a changed console URL or shard takes effect at once. When a
     * shard is present, a derived client adds it as a header to every request. That client comes
     * from newBuilder, which shares the original client's connection pool and settings.
     */
    private CloudResourceApi createAmsApi() {
        kotlin.Pair<URI, String> pair = this.platformResolver.getBackupConsole();
        URI consoleUrl = pair.component1();
        String shard = pair.component2();
        OkHttpClient httpClient = this.okHttpClient;
        if (shard != null) {
            OkHttpClient.Builder clientBuilder = this.okHttpClient.newBuilder();
            clientBuilder.addInterceptor(new ShardHeaderInterceptor(shard));
            httpClient = clientBuilder.build();
            if (httpClient == null) {
                httpClient = this.okHttpClient;
            }
        }
        Retrofit.Builder apiBuilder = this.retrofit.newBuilder();
        apiBuilder.baseUrl(consoleUrl.toString());
        apiBuilder.client(httpClient);
        Object apiObject = apiBuilder.build().create(CloudResourceApi.class);
        CloudResourceApi api = (CloudResourceApi)apiObject;
        Intrinsics.checkExpressionValueIsNotNull(apiObject, "retrofit\n               …    .also { amsApi = it }");
        return api;
    }

    public final URI getDevicesLink() {
        URI link = this.devicesLink;
        if (link != null) {
            return link;
        } else {
            // URI.resolve depends on the trailing slash. A console URL ending in /console/ yields
            // /console/mobile_devices/, while one ending in /console yields /mobile_devices/.
            // Concurrent first calls may each compute and store the link.
            URI amsUrl = platformResolver.getBackupConsole().getFirst();
            URI resolved = amsUrl.resolve("mobile_devices/");
            this.devicesLink = resolved;
            Intrinsics.checkExpressionValueIsNotNull(resolved, "amsUrl.resolve(\"mobile_d…also { devicesLink = it }");
            return resolved;
        }
    }

    public final List<AmsResource> getMobileDevices() {
        CloudResourceApi api = this.createAmsApi();
        String type = "machine";
        String deviceType = "mobile";
        List<AmsResource> resources = new ArrayList<>();
        // Items keep the response order, and each is cast to AmsResource as it is read.
        for (Object item : RetryExecutor.executeCheckAndGetBody(api.getResources()).getData()) {
            AmsResource resource = (AmsResource) item;
            // Keeps machines whose device type is not the mobile one.
            if (Intrinsics.areEqual(resource.getType(), type) && !Intrinsics.areEqual(resource.getDeviceType(), deviceType)) {
                resources.add(resource);
            }
        }
        return resources;
    }

    public final URI getBackupUrl() {
        try {
            URI cached = this.cachedBackupUrl;
            if (cached != null) {
                return cached;
            } else {
                String url = RetryExecutor.executeCheckAndGetBody(this.createAmsApi().getWebRestoreLink()).getUrl();
                URI backupUrl;
                // A blank URL, or one that normalizeUrl turns into null, gives a null result. new
                // URI may throw URISyntaxException, which the catch rethrows unchanged.
                if (kotlin.text.StringsKt.isBlank(url)) {
                    backupUrl = null;
                } else {
                    String normalized = UrlHelper.normalizeUrl(url);
                    backupUrl = normalized != null ? new URI(normalized) : null;
                }
                // dataCollector receives every fetched result, null included, before it is cached.
                dataCollector.onServerUrl(backupUrl);
                this.cachedBackupUrl = backupUrl;
                return backupUrl;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
