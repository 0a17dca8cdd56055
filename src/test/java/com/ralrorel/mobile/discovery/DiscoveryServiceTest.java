package com.ralrorel.mobile.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ralrorel.mobile.destinations.DiscoveryConfig;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class DiscoveryServiceTest {
    private final DiscoveryService service = new DiscoveryService();

    @Test
    public void findsTheAddressThatAcceptsAtTheUrlPort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            int port = server.getLocalPort();
            DiscoveryConfig byIp = new DiscoveryConfig("https://127.0.0.1:" + port + "/api", "_agent._tcp", null, List.of("127.0.0.1"));
            assertEquals(new DiscoveryResult("127.0.0.1", port), service.discover(null, byIp, 5000L));
            DiscoveryConfig byUrl = new DiscoveryConfig("https://127.0.0.1:" + port, "_agent._tcp", null, null);
            assertEquals(new DiscoveryResult("127.0.0.1", port), service.discover(null, byUrl, 5000L));
        }
    }

    @Test
    public void timesOutWhenNothingAccepts() throws Exception {
        int port;
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            port = server.getLocalPort();
        }
        DiscoveryConfig closed = new DiscoveryConfig("https://127.0.0.1:" + port, "_agent._tcp", null, List.of("127.0.0.1"));
        assertThrows(TimeoutException.class, () -> service.discover(null, closed, 2000L));
        assertThrows(TimeoutException.class, () -> service.discover(null, new DiscoveryConfig(null, "_agent._tcp", null, null), 2000L));
    }
}
