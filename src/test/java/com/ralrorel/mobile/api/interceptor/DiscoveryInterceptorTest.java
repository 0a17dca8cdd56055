package com.ralrorel.mobile.api.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.discovery.DiscoveryService;
import com.ralrorel.mobile.storage.ArchiveItemState;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryInterceptorTest {
    /** The stored server (counter) and discovery configuration (storage type) of a desktop destination. */
    private Pair<String, Integer> storedServer;
    private DiscoveryConfig config;

    private DiscoveryInterceptor interceptor() {
        ArchiveItemState state = (ArchiveItemState) Proxy.newProxyInstance(ArchiveItemState.class.getClassLoader(),
                new Class<?>[]{ArchiveItemState.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCounter": return storedServer;
                        case "setCounter": storedServer = (Pair<String, Integer>) args[0]; return null;
                        case "getStorageType": return config;
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
        return new DiscoveryInterceptor(RuntimeEnvironment.getApplication(), state, new DiscoveryService());
    }

    @Test
    public void sendsRequestsToTheStoredServerAndRediscoversItWhenLost() throws Exception {
        try (ServerSocket agent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            int port = agent.getLocalPort();
            storedServer = new Pair<>("10.1.2.3", port);
            config = new DiscoveryConfig("https://127.0.0.1:" + port, "_agent._tcp", null, List.of("127.0.0.1"));
            DiscoveryInterceptor interceptor = interceptor();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));

            Request request = new Request.Builder().url("https://agent.local:" + port + "/api/archives?limit=5").build();
            RecordingChain chain = new RecordingChain(request, Set.of("10.1.2.3"));
            interceptor.intercept(chain);
            assertEquals(2, chain.proceeded.size());
            assertEquals("https://10.1.2.3:" + port + "/api/archives?limit=5", chain.proceeded.get(0).url().toString());
            assertEquals("https://127.0.0.1:" + port + "/api/archives?limit=5", chain.last().url().toString());
            assertEquals(new Pair<>("127.0.0.1", port), storedServer);

            // losing the rediscovered server again within 10 s fails without another discovery
            RecordingChain lost = new RecordingChain(request, Set.of("127.0.0.1"));
            assertThrows(IOException.class, () -> interceptor.intercept(lost));
            assertEquals(1, lost.proceeded.size());
        }
    }

    @Test
    public void withoutStoredServerRequestsGoToTheirOwnHost() throws Exception {
        DiscoveryInterceptor interceptor = interceptor();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        RecordingChain chain = new RecordingChain("https://agent.local:8443/api");
        interceptor.intercept(chain);
        assertEquals("agent.local", chain.last().url().host());

        // nothing to rediscover without a discovery configuration
        RecordingChain lost = new RecordingChain(new Request.Builder().url("https://agent.local:8443/api").build(), Set.of("agent.local"));
        assertThrows(IOException.class, () -> interceptor.intercept(lost));
        assertEquals(1, lost.proceeded.size());
        assertNull(storedServer);
    }
}
