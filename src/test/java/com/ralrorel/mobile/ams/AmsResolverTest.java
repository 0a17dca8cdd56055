package com.ralrorel.mobile.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrorel.mobile.cloudinfrastructure.api.AmsResource;
import com.ralrorel.mobile.server.ServerInfo;
import com.ralrorel.mobile.server.ServerInfoCallback;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;

public class AmsResolverTest {
    private final Loopback server = new Loopback();
    private final List<URI> reported = new ArrayList<>();
    private final AmsResolver resolver = new AmsResolver(
            AmsFakes.platform(server.retrofit(), new AtomicReference<>(server.url("/"))), new OkHttpClient(),
            server.retrofit(), new ServerInfoCallback() {
                @Override public void onServerInfo(ServerInfo serverInfo) { }
                @Override public void onServerUrl(URI url) { reported.add(url); }
            });

    public AmsResolverTest() throws Exception {
        server.on("GET /api/1/groups/self/backupconsole/", 200, "{'api_prefix':'/bc/api/ams','shard':'eu-2'}");
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void amsCallsCarryTheShardAndOnlyNonMobileMachinesAreListed() {
        server.on("GET /bc/api/ams/resources", 200, "{'data':["
                + "{'title':'PC','type':'machine','deviceType':'desktop','hostId':'h1','osType':'windows'},"
                + "{'title':'Phone','type':'machine','deviceType':'mobile','hostId':'h2','osType':'android'},"
                + "{'title':'VM','type':'vm','deviceType':'desktop','hostId':'h3','osType':'linux'}]}");

        assertEquals(URI.create(server.url("/bc/api/ams/mobile_devices/")), resolver.getDevicesLink());
        List<AmsResource> devices = resolver.getMobileDevices();

        assertEquals(1, devices.size());
        assertEquals("h1", devices.get(0).getHostId());
        assertEquals("GET /bc/api/ams/resources [Shard=eu-2]", server.requests.get(1));
    }

    @Test
    public void webRestoreLinkIsCompletedReportedAndKept() {
        server.on("GET /bc/api/ams/links/webrestore?noRedirect=1", 200, "{'url':'cloud.example.com'}");

        assertEquals(URI.create("https://cloud.example.com/"), resolver.getBackupUrl());
        resolver.getBackupUrl();

        assertEquals(Collections.singletonList(URI.create("https://cloud.example.com/")), reported);
        assertEquals(1, server.matching("GET /bc/api/ams/links").size());

        server.on("GET /bc/api/ams/links/webrestore?noRedirect=1", 200, "{'url':' '}");
        AmsResolver blank = new AmsResolver(AmsFakes.platform(server.retrofit(), new AtomicReference<>(server.url("/"))),
                new OkHttpClient(), server.retrofit(), new ServerInfoCallback() {
                    @Override public void onServerInfo(ServerInfo serverInfo) { }
                    @Override public void onServerUrl(URI url) { reported.add(url); }
                });
        assertNull(blank.getBackupUrl());
        assertNull(reported.get(1));
    }
}
