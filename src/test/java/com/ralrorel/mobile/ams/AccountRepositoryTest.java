package com.ralrorel.mobile.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.auth.PasswordAuthorization;
import com.ralrorel.mobile.cloudinfrastructure.api.BackupPermissionApi;
import com.ralrorel.mobile.entity.Quota;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;
import com.ralrorel.mobile.server.ServerInfo;
import com.ralrorel.mobile.server.ServerInfoCallback;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;

public class AccountRepositoryTest {
    private final Loopback server = new Loopback();
    private final AtomicReference<String> platformUrl = new AtomicReference<>(server.url("/"));

    public AccountRepositoryTest() throws Exception {
        server.on("GET /api/2/users/me", 200, "{'personal_tenant_id':'t-1'}")
                .on("GET /api/1/groups/self/backupconsole/", 200, "{'api_prefix':'/bc/','shard':'eu-2'}");
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    private AccountRepository repository(Authorization authorization) {
        PlatformUrlResolver platform = AmsFakes.platform(server.retrofit(), platformUrl);
        AmsResolver ams = new AmsResolver(platform, new OkHttpClient(), server.retrofit(), new ServerInfoCallback() {
            @Override public void onServerInfo(ServerInfo serverInfo) { }
            @Override public void onServerUrl(URI url) { }
        });
        return new AccountRepository(authorization, AmsFakes.DEVICE, ams, platform,
                server.retrofit().create(BackupPermissionApi.class));
    }

    private static final String STORAGE_USAGE = "{'items':[{'usage_name':'storage','absolute_value':30,"
            + "'measurement_unit':'bytes','offering_item':{'quota':{'value':100,'overage':10}}}]}";

    @Test
    public void freeSpaceIsTheStorageQuotaPlusOverageLessUsage_andMissingValuesMeanUnlimited() throws Exception {
        server.on("GET /api/2/tenants/t-1/usages?usage_names=storage", 200, STORAGE_USAGE)
                .on("GET /api/2/tenants/t-1/usages?usage_names=storage,mobiles", 200,
                        "{'items':[{'usage_name':'storage','absolute_value':30}]}");
        AccountRepository repository = repository(AmsFakes.fake(Authorization.class, (n, a) -> null));

        assertEquals(80L, repository.getPlatformUrlVersion());

        Map<String, Quota> quotas = repository.getEntitiesByIds(new String[]{"storage", "mobiles"}, true);
        assertEquals(new Quota(-1, 30, 0, ""), quotas.get("storage"));
        assertEquals(-1L, quotas.get("storage").getAvailable());
        assertEquals(new Quota(-1, -1, 0, ""), quotas.get("mobiles"));
    }

    @Test
    public void missingPlatformUrlIsRecoveredOnceByLoggingInWithTheStoredCredentials() throws Exception {
        server.on("GET /api/2/tenants/t-1/usages?usage_names=storage", 200, STORAGE_USAGE);
        platformUrl.set(null);
        List<String> calls = new ArrayList<>();
        PasswordAuthorization withCredentials = AmsFakes.fake(PasswordAuthorization.class, (name, args) -> {
            calls.add(name);
            if (name.equals("getCredentials")) {
                return new Pair<>("alice", "secret".toCharArray());
            }
            if (name.equals("updateCredentials")) {
                assertEquals("alice", args[0]);
                platformUrl.set(server.url("/"));
            }
            return null;
        });

        assertEquals(80L, repository(withCredentials).getPlatformUrlVersion());
        assertEquals(Arrays.asList("getCredentials", "updateCredentials", "clearCredentials"), calls);

        platformUrl.set(null);
        PasswordAuthorization noCredentials = AmsFakes.fake(PasswordAuthorization.class, (name, args) -> null);
        assertThrows(MissingPlatformUrlException.class, () -> repository(noCredentials).getPlatformUrlVersion());
    }

    @Test
    public void backupPermissionIsReadAtTheDevicesPermissionLinkOnceAndSetThere() {
        server.on("PATCH /bc/mobile_devices/", 200, "{'link':'dev-1','backupPermission':{'link':'dev-1/permission'}}")
                .on("GET /bc/mobile_devices/dev-1/permission", 200, "{'acquired':true}")
                .on("POST /bc/mobile_devices/dev-1/permission", 200, "{'acquired':false}");
        AccountRepository repository = repository(AmsFakes.fake(Authorization.class, (n, a) -> null));

        assertTrue(repository.isBrandEnabled(false));
        assertTrue(repository.isBrandEnabled(false));
        assertEquals(Arrays.asList("PATCH /bc/mobile_devices/ [Shard=eu-2] {\"id\":\"dev-1\"}",
                "GET /bc/mobile_devices/dev-1/permission"), server.requests.subList(1, server.requests.size()));
        repository.isBrandEnabled(true);
        assertEquals(2, server.matching("GET /bc/mobile_devices/dev-1/permission").size());

        assertFalse(repository.isUserAllowed(false));
        assertEquals(Arrays.asList("POST /bc/mobile_devices/dev-1/permission {\"acquire\":false}"),
                server.matching("POST"));
    }
}
