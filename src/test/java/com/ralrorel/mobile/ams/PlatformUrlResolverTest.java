package com.ralrorel.mobile.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralrorel.mobile.exception.MissingEntityFieldException;
import com.ralrorel.mobile.exception.MissingPlatformUrlException;

import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

import org.junit.After;
import org.junit.Test;

public class PlatformUrlResolverTest {
    private final Loopback server = new Loopback();
    private final AtomicReference<String> platformUrl = new AtomicReference<>(server.url("/ui/login?next=1"));
    private final PlatformUrlResolver resolver = AmsFakes.platform(server.retrofit(), platformUrl);

    public PlatformUrlResolverTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void callsGoToTheApiPathsAtThePlatformRootAndAnswersAreKeptUntilRefreshed() {
        server.on("GET /api/1/groups/self", 200, "{'id':7}")
                .on("GET /api/2/users/me", 200, "{'personal_tenant_id':'t-1'}")
                .on("GET /api/2/tenants/t-1/usages?usage_names=storage,mobiles", 200, "{'items':[]}");

        resolver.getGroupsSelf(false);
        assertEquals("t-1", resolver.getUser(false).getPersonalTenantId());
        resolver.getUser(false);
        resolver.getUsages("t-1", new String[]{"storage", "mobiles"}, false);
        resolver.getUsages("t-1", new String[]{"storage", "mobiles"}, false);
        resolver.getUser(true);

        assertEquals(Arrays.asList("GET /api/1/groups/self", "GET /api/2/users/me",
                "GET /api/2/tenants/t-1/usages?usage_names=storage,mobiles", "GET /api/2/users/me"), server.requests);
    }

    @Test
    public void backupConsoleGivesTheAmsUrlBelowItsApiPrefixAndTheShard() {
        server.on("GET /api/1/groups/self/backupconsole/", 200, "{'api_prefix':'/bc/api/ams','shard':'eu-2'}");

        Pair<URI, String> console = resolver.getBackupConsole();
        assertEquals(URI.create(server.url("/bc/api/ams/")), console.getFirst());
        assertEquals("eu-2", console.getSecond());
        resolver.getBackupConsole();
        assertEquals(1, server.requests.size());
    }

    @Test
    public void noPlatformUrlOrNoApiPrefixIsAnError() {
        server.on("GET /api/1/groups/self/backupconsole/", 200, "{'shard':'eu-2'}");
        assertThrows(MissingEntityFieldException.class, resolver::getBackupConsole);

        platformUrl.set(null);
        assertThrows(MissingPlatformUrlException.class, () -> resolver.getUser(true));
    }
}
