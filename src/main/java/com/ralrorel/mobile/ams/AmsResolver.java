package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.api2.RetryExecutor;
import com.ralrorel.mobile.cloudinfrastructure.api.AmsResource;
import com.ralrorel.mobile.cloudinfrastructure.api.CloudResourceApi;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.util.UrlHelper;

import h.x;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import kotlin.y.d.k_2;
import retrofit2.r;

public final class AmsResolver {

    private final PlatformUrlResolver platformResolver;

    private final x okHttpClient;

    private final r retrofit;

    private final ServerInfoCallback dataCollector;

    private volatile URI cachedBackupUrl;

    private volatile URI devicesLink;

    public AmsResolver(
            PlatformUrlResolver platformResolver,
            x okHttpClient,
            r retrofit,
            ServerInfoCallback dataCollector
    ) {
        k_2.f(platformResolver, "platformResolver");
        k_2.f(okHttpClient, "okHttpClient");
        k_2.f(retrofit, "retrofit");
        k_2.f(dataCollector, "dataCollector");
        this.platformResolver = platformResolver;
        this.okHttpClient = okHttpClient;
        this.retrofit = retrofit;
        this.dataCollector = dataCollector;
    }

    private CloudResourceApi createAmsApi() {
        kotlin.k_2<URI, String> pair = this.platformResolver.getBackupConsole();
        URI consoleUrl = pair.a();
        String shard = pair.b();
        x httpClient = this.okHttpClient;
        if (shard != null) {
            x.b_2 clientBuilder = this.okHttpClient.v();
            clientBuilder.a(new ShardHeaderInterceptor(shard));
            httpClient = clientBuilder.d();
            if (httpClient == null) {
                httpClient = this.okHttpClient;
            }
        }
        r.b_2 apiBuilder = this.retrofit.e();
        apiBuilder.c(consoleUrl.toString());
        apiBuilder.f(httpClient);
        Object apiObject = apiBuilder.e().b(CloudResourceApi.class);
        CloudResourceApi api = (CloudResourceApi)apiObject;
        k_2.b(apiObject, "retrofit\n               …    .also { amsApi = it }");
        return api;
    }

    public final URI getDevicesLink() {
        URI link = this.devicesLink;
        if (link != null) {
            return link;
        } else {
            URI amsUrl = platformResolver.getBackupConsole().a();
            URI resolved = amsUrl.resolve("mobile_devices/");
            this.devicesLink = resolved;
            k_2.b(resolved, "amsUrl.resolve(\"mobile_d…also { devicesLink = it }");
            return resolved;
        }
    }

    public final List<AmsResource> getMobileDevices() {
        CloudResourceApi api = this.createAmsApi();
        String type = "machine";
        String deviceType = "mobile";
        List<AmsResource> resources = new ArrayList<>();
        for (Object item : RetryExecutor.executeCheckAndGetBody(api.getResources()).getData()) {
            AmsResource resource = (AmsResource) item;
            // Keeps machines whose device type is not the mobile one.
            if (k_2.a(resource.getType(), type) && !k_2.a(resource.getDeviceType(), deviceType)) {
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
                if (kotlin.f0.h_2.j(url)) {
                    backupUrl = null;
                } else {
                    String normalized = UrlHelper.normalizeUrl(url);
                    backupUrl = normalized != null ? new URI(normalized) : null;
                }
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
