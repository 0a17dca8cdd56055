package com.ralrorel.mobile.network.http;

import static org.junit.Assert.assertEquals;

import com.ralrorel.mobile.account.AuthTokenRefresher;
import com.ralrorel.mobile.account.OAuthTokenRefresher;
import com.ralrorel.mobile.account.ServerAuthResolver;
import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.api.interceptor.HeaderInterceptor;
import com.ralrorel.mobile.api.interceptor.OkHttpClientConfigs;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.di.modules.NetworkModule2;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CredentialStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;

/** The authorized client of a destination (as NetworkModule2 builds it) when its token has expired. */
public class TokenAuthenticatorTest {
    private static final String TOKEN =
            "{'refresh_token':'refresh-2','token_type':'bearer','id_token':'id-2','access_token':'access-2','login':null,'password':null}";

    private final Loopback server = new Loopback();
    private final Map<String, String> stored = new HashMap<>();

    public TokenAuthenticatorTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @Test
    public void aRefusedTokenIsRefreshedOnceAndTheRequestGoesAgainWithTheNewToken() throws Exception {
        stored.put("jwt", "jwt-1");
        stored.put("refresh", "refresh-1");
        ArchiveItemState serverStorage = serverAt(server.url("/"));
        CredentialStore tokens = passwordSignIn();
        OkHttpClient client = new NetworkModule2(server.url("/"), OkHttpClientConfigs.forCloud(), false, false)
                .buildAuthClient(new OkHttpClient(), new HeaderInterceptor(serverStorage), new TokenInterceptor(tokens),
                        new TokenAuthenticator(new AuthTokenRefresher(tokens, serverStorage, server.retrofit()),
                                new OAuthTokenRefresher(new ServerAuthResolver(serverStorage,
                                        server.retrofit().create(AccountApi.class)), tokens, serverStorage,
                                        server.retrofit())));
        server.enqueue(401, "{}").on("POST /api/idp/v1/token", 200, TOKEN).on("GET /api/1/items", 200, "{}");

        try (Response response = client.newCall(new Request.Builder().url(server.url("/api/1/items")).build()).execute()) {
            assertEquals(200, response.code());
        }
        assertEquals(Arrays.asList("GET /api/1/items",
                        "POST /api/idp/v1/token grant_type=refresh_token&refresh_token=refresh-1", "GET /api/1/items"),
                server.requests);
        assertEquals("Bearer id-2", server.lastHeaders.get("authorization"));

        // refused even with a fresh token: one refresh, one more try, then the 401 goes back to the caller
        server.on("GET /api/1/items", 401, "{}");
        try (Response response = client.newCall(new Request.Builder().url(server.url("/api/1/items")).build()).execute()) {
            assertEquals(401, response.code());
        }
        assertEquals(2, server.matching("POST").size());
        assertEquals(4, server.matching("GET").size());
    }

    private static ArchiveItemState serverAt(String url) {
        return new ArchiveItemState() {
            @Override public String getArchiveName() { return url; }
            @Override public void setArchiveName(String archiveName) { }
            @Override public String getOrigin() { return null; }
            @Override public void setOrigin(String origin) { }
            @Override public boolean isEncrypted() { return false; }
            @Override public String getPassword() { return null; }
            @Override public void setPassword(String password) { }
            @Override public kotlin.Pair<String, Integer> getCounter() { return null; }
            @Override public void setCounter(kotlin.Pair<String, Integer> counter) { }
            @Override public DiscoveryConfig getStorageType() { return null; }
        };
    }

    /** A password sign-in, with the keys the app's token store uses: the session token is read back as the device id. */
    private CredentialStore passwordSignIn() {
        return new CredentialStore() {
            @Override public void saveCredentials(String jwt, String refreshToken) { setToken(jwt); setUsername(refreshToken); }
            @Override public void lock() { }
            @Override public void clear() { stored.clear(); }
            @Override public void unlock() { }
            @Override public boolean hasCredentials() { return false; }
            @Override public void forget() { }
            @Override public void setPassword(char[] password) { }
            @Override public char[] getPassword() { return null; }
            @Override public void setToken(String token) { stored.put("jwt", token); }
            @Override public String getToken() { return stored.get("refresh"); }
            @Override public void setUsername(String refreshToken) { stored.put("refresh", refreshToken); }
            @Override public String getUsername() { return null; }
            @Override public void setDeviceId(String deviceId) { }
            @Override public String getDeviceId() { return stored.get("jwt"); }
            @Override public boolean isEnrolled() { return true; }
        };
    }
}
