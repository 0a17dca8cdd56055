package com.ralrorel.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.ralrorel.mobile.ams.AmsResolver;
import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.backupstate.BackupSessionTracker;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.exception.AccountAlreadyExistsException;
import com.ralrorel.mobile.exception.AccountCompositeException;
import com.ralrorel.mobile.exception.AccountDisabledException;
import com.ralrorel.mobile.exception.AccountDoesNotExistException;
import com.ralrorel.mobile.exception.BackupPermissionException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidCredentialsException;
import com.ralrorel.mobile.exception.TooShortPasswordException;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.util.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Retrofit;

/** Password sign-in, registration and reset against a loopback server whose address is the app's base URL setting. */
public class AccountAuthenticatorTest {
    private static final String TOKEN =
            "{'refresh_token':'refresh-1','token_type':'bearer','id_token':'id-1','access_token':'access-1','login':'alice','password':null}";

    private Loopback server;
    private String oldBaseUrl;
    private final AccountFakes.Server serverStorage = new AccountFakes.Server();
    private final AccountFakes.Tokens tokens = new AccountFakes.Tokens();
    private final List<String> destinationCalls = new ArrayList<>();
    private AccountAuthenticator authenticator;

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        oldBaseUrl = FeatureFlags.INSTANCE.getBaseUrl();
        FeatureFlags.INSTANCE.setBaseUrl(server.url("/"));
        Retrofit retrofit = server.retrofit();
        PlatformUrlResolver platform = new PlatformUrlResolver(serverStorage, retrofit.create(TenantApi.class),
                retrofit.create(UserApi.class));
        List<String> ignored = new ArrayList<>();
        StatusReporter reporter = new StatusReporter("item-1", DestinationType.CLOUD, platform,
                new AmsResolver(platform, new OkHttpClient(), retrofit, AccountFakes.recorder(ServerInfoCallback.class, ignored)),
                retrofit.create(DeviceApi.class), new BackupSessionTracker(null, "item-1", "arch", null, null),
                AccountFakes.recorder(StorageRepository.class, ignored), AccountFakes.recorder(DeviceInfo.class, ignored));
        AccountApi api = retrofit.create(AccountApi.class);
        authenticator = new AccountAuthenticator(new ServerAuthResolver(serverStorage, api), serverStorage, tokens, api,
                platform, new Gson(), reporter, AccountFakes.recorder(DestinationRepository.class, destinationCalls));
        server.on("GET /api/1/accounts?login=alice", 200, "{'id':1,'server_url':'" + server.url("/") + "','login':'alice'}");
    }

    @After
    public void tearDown() throws Exception {
        FeatureFlags.INSTANCE.setBaseUrl(oldBaseUrl);
        server.close();
    }

    @Test
    public void passwordSignInStoresTokensWhenTheGroupMayBackUp() {
        server.on("POST /api/idp/v1/token", 200, TOKEN).on("GET /api/1/groups/self", 200, "{'kind':50}");

        authenticator.updateCredentials("alice", "s3cret!".toCharArray());

        assertEquals(1, server.matching("POST /api/idp/v1/token grant_type=password&username=alice&password=s3cret%21").size());
        assertEquals("id-1", tokens.token);
        assertEquals("refresh-1", tokens.username);
        assertTrue(tokens.events.contains("unlock"));
        assertEquals(server.url("/"), serverStorage.archiveName);
        assertEquals("alice", serverStorage.origin);
        assertTrue(destinationCalls.contains("refresh"));
        assertFalse(tokens.events.contains("clear"));
    }

    @Test
    public void signInIsRefusedAndUndoneForBadCredentialsOrAGroupWithoutBackupPermission() {
        server.on("POST /api/idp/v1/token", 401, "{}");
        try {
            authenticator.updateCredentials("alice", "wrong".toCharArray());
            fail("bad credentials accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof InvalidCredentialsException); // a 401 is the wrong-credentials error
        }
        assertTrue(tokens.events.contains("clear"));
        assertEquals("", serverStorage.archiveName);
        assertTrue(server.matching("GET /api/1/groups/self").isEmpty());

        tokens.events.clear();
        server.on("POST /api/idp/v1/token", 200, TOKEN).on("GET /api/1/groups/self", 200, "{'kind':10}");
        try {
            authenticator.updateCredentials("alice", "s3cret".toCharArray());
            fail("group without backup permission accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof BackupPermissionException);
        }
        assertTrue(tokens.events.contains("clear"));
        assertEquals("", serverStorage.archiveName);
        assertEquals("", serverStorage.origin);
        assertFalse(authenticator.isAuthorized());
    }

    @Test
    public void passwordCheckMapsRefusalsToAccountErrors() {
        serverStorage.password = "alice";
        serverStorage.archiveName = server.url("/");

        server.on("POST /api/idp/v1/token", 401, "{}");
        try {
            authenticator.wipePassword("wrong".toCharArray());
            fail("bad password accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof InvalidCredentialsException);
        }
        server.on("POST /api/idp/v1/token", 423, "{}");
        try {
            authenticator.wipePassword("s3cret".toCharArray());
            fail("blocked account accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof AccountDisabledException);
        }
        assertEquals(null, tokens.token);

        server.on("POST /api/idp/v1/token", 200, TOKEN);
        authenticator.wipePassword("s3cret".toCharArray());
        assertEquals("id-1", tokens.token);
    }

    @Test
    public void registrationAndResetErrorsMapToAccountExceptions() {
        server.on("POST /v2/auth/register", 422, "{'message':'Invalid data','errors':{"
                + "'email':['The email has already been taken.'],'password':['The password must be at least 8 characters.']}}");
        try {
            authenticator.loginWithCredentials("alice", "short".toCharArray(), "en", "US");
            fail("refused registration accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof AccountCompositeException);
            AccountCompositeException composite = (AccountCompositeException) e;
            assertTrue(composite.getFirstErrors().get(0) instanceof AccountAlreadyExistsException);
            assertTrue(composite.getSecondErrors().get(0) instanceof TooShortPasswordException);
            assertEquals(Integer.valueOf(8), ((TooShortPasswordException) composite.getSecondErrors().get(0)).getMinLength());
        }
        assertTrue(server.matching("POST /api/idp/v1/token").isEmpty());

        // the V1 format (rules per field) is read when the body is not V2
        server.on("POST /v2/auth/password/reset", 400, "{'errors':{'email':[{'rule':'exists','message':'No such account'}]}}");
        try {
            authenticator.removeCredentials("bob");
            fail("reset of a missing account accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof AccountDoesNotExistException);
        }
        server.on("POST /v2/auth/password/reset", 400, "{'errors':{'password':[{'rule':'min.string','message':'Too short','parameters':['12']}]}}");
        try {
            authenticator.removeCredentials("bob");
            fail("error accepted");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof TooShortPasswordException);
            assertEquals(Integer.valueOf(12), ((TooShortPasswordException) e).getMinLength());
        }
        // other statuses pass through unmapped
        server.on("POST /v2/auth/password/reset", 404, "{'errors':{'email':[{'rule':'exists'}]}}");
        try {
            authenticator.removeCredentials("bob");
            fail("error accepted");
        } catch (Exception e) {
            assertEquals(HttpResponseException.class, e.getClass());
        }
    }
}
