package com.ralrorel.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.api.AccountApi;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Refreshing an expired token against the server named in the stored settings (a loopback server here). */
public class TokenRefresherTest {
    private static final String TOKEN =
            "{'refresh_token':'refresh-2','token_type':'bearer','id_token':'id-2','access_token':'access-2','login':null,'password':null}";

    private Loopback server;
    private final AccountFakes.Server serverStorage = new AccountFakes.Server();
    private final AccountFakes.Tokens tokens = new AccountFakes.Tokens();

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        serverStorage.archiveName = server.url("/");
        tokens.token = "refresh-1";
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void oauthRefreshSavesNewTokensAndExchangesTheAccessTokenForAJwt() throws Exception {
        server.on("POST /api/2/idp/token", 200, TOKEN)
                .on("GET /api/1/groups/self", 200, "{'kind':50,'customer_type':1}")
                .on("GET /api/1/admins/self/jwt?scope=consumer", 200, "{'jwt':'jwt-2'}");
        OAuthTokenRefresher refresher = new OAuthTokenRefresher(
                new ServerAuthResolver(serverStorage, server.retrofit().create(AccountApi.class)), tokens, serverStorage,
                server.retrofit());

        assertEquals("refresh-2", refresher.refreshToken());

        assertEquals(Collections.singletonList(
                        "POST /api/2/idp/token client_id=mobile-backup&grant_type=refresh_token&refresh_token=refresh-1&scope=openid%20offline_access"),
                server.matching("POST"));
        assertEquals("Bearer access-2", server.lastHeaders.get("authorization"));
        assertEquals(Collections.singletonList("save access-2 refresh-2"), tokens.events);
        assertEquals("jwt-2", tokens.token);
    }

    @Test
    public void refusedRefreshDropsTheSavedTokensAndNothingIsSentWithoutAServer() throws Exception {
        server.on("POST /api/idp/v1/token", 401, "{}");
        AuthTokenRefresher refresher = new AuthTokenRefresher(tokens, serverStorage, server.retrofit());

        assertNull(refresher.refreshToken());
        assertEquals(Collections.singletonList("POST /api/idp/v1/token grant_type=refresh_token&refresh_token=refresh-1"),
                server.matching("POST"));
        assertEquals(Collections.singletonList("save  "), tokens.events);

        server.on("POST /api/idp/v1/token", 200, TOKEN);
        tokens.events.clear();
        assertEquals("refresh-2", refresher.refreshToken());
        // the IdP flow keeps the id token as the session token, with no JWT exchange
        assertEquals(Collections.singletonList("save id-2 refresh-2"), tokens.events);
        assertEquals("id-2", tokens.token);
        assertTrue(server.matching("GET").isEmpty());

        serverStorage.archiveName = "";
        int sent = server.requests.size();
        assertNull(refresher.refreshToken());
        assertEquals(sent, server.requests.size());
    }
}
