package com.ralrorel.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrorel.mobile.ams.AmsResolver;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.backupstate.BackupSessionTracker;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo2;
import com.ralrorel.mobile.exception.AccountAlreadyExistsException;
import com.ralrorel.mobile.exception.AccountCompositeException;
import com.ralrorel.mobile.exception.AccountDoesNotExistException;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.storage.CredentialStore;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.stubs.cloud.CloudServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;

/**
 * Jobs J03-J05 (sign in, create an account, reset its password) against the cloud service stand-in, which the app
 * reaches through its server setting; platform calls carry the token the sign-in stored, as the app's client does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountJobTest {
    private static final String LOGIN = "ann@example.com";

    private CloudServer cloud;
    private String oldBaseUrl;
    private final AccountFakes.Server serverStorage = new AccountFakes.Server();
    private final CredentialStore tokens = tokenStore();
    private Retrofit retrofit;
    private PlatformUrlResolver platform;
    private AccountAuthenticator authenticator;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(0);
        oldBaseUrl = FeatureFlags.INSTANCE.getBaseUrl();
        FeatureFlags.INSTANCE.setBaseUrl(cloud.baseUrl());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor(tokens)).build();
        retrofit = new Retrofit.Builder().baseUrl(cloud.baseUrl()).client(client)
                .addConverterFactory(new ValidatingConverterFactory(new Gson())).build();
        platform = new PlatformUrlResolver(serverStorage, retrofit.create(TenantApi.class), retrofit.create(UserApi.class));
        StatusReporter reporter = new StatusReporter("item-1", DestinationType.CLOUD, platform,
                new AmsResolver(platform, client, retrofit, AccountFakes.recorder(ServerInfoCallback.class, new ArrayList<>())),
                retrofit.create(DeviceApi.class), new BackupSessionTracker(null, "item-1", "arch", null, null),
                AccountFakes.recorder(StorageRepository.class, new ArrayList<>()), new DeviceInfo2(RuntimeEnvironment.getApplication()));
        AccountApi api = retrofit.create(AccountApi.class);
        authenticator = new AccountAuthenticator(new ServerAuthResolver(serverStorage, api), serverStorage, tokens, api,
                platform, new Gson(), reporter, AccountFakes.recorder(DestinationRepository.class, new ArrayList<>()));
    }

    /**
     * The token store as storage/EncryptedTokenStore keeps its values (which needs the AndroidKeyStore, absent here):
     * setToken and getDeviceId share the session token, setUsername and getToken the refresh token.
     */
    private static CredentialStore tokenStore() {
        Map<String, String> keys = Map.of("setToken", "jwt_token", "getDeviceId", "jwt_token", "setUsername", "refresh",
                "getToken", "refresh", "setDeviceId", "login", "getUsername", "login");
        Map<String, Object> values = new HashMap<>();
        return (CredentialStore) Proxy.newProxyInstance(CredentialStore.class.getClassLoader(), new Class<?>[]{CredentialStore.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("saveCredentials")) {
                        values.put("jwt_token", args[0]);
                        values.put("refresh", args[1]);
                    } else if (name.equals("clear")) {
                        values.clear();
                    } else if (keys.containsKey(name)) {
                        return name.startsWith("get") ? values.get(keys.get(name)) : values.put(keys.get(name), args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    @After
    public void tearDown() {
        FeatureFlags.INSTANCE.setBaseUrl(oldBaseUrl);
        cloud.stop();
    }

    @Test
    public void aRegisteredLoginSignsInWithItsPasswordAndItsTokensOpenThePlatform() throws Exception {
        cloud.register(LOGIN, "s3cret-pass", "en", "US");

        assertThrows(com.ralrorel.mobile.exception.InvalidCredentialsException.class,
                () -> authenticator.updateCredentials(LOGIN, "wrong".toCharArray()));
        assertEquals("", serverStorage.archiveName);

        authenticator.updateCredentials(LOGIN, "s3cret-pass".toCharArray());
        assertEquals(cloud.baseUrl(), serverStorage.archiveName);
        assertEquals(LOGIN, serverStorage.origin);
        assertTrue(platform.getDataStorages().getItems().get(0).getContentMobileUrl().startsWith(cloud.baseUrl()));

        // an expired session is renewed with the stored refresh token, and the new token is taken
        String session = tokens.getDeviceId();
        assertNotNull(new AuthTokenRefresher(tokens, serverStorage, retrofit).refreshToken());
        assertNotEquals(session, tokens.getDeviceId());
        assertEquals(LOGIN, platform.getGroupsSelf(true).getName());
    }

    @Test
    public void registrationCreatesTheAccountOnceAndSignsIn() throws Exception {
        authenticator.loginWithCredentials(LOGIN, "s3cret-pass".toCharArray(), "en", "US");
        assertEquals(cloud.baseUrl(), serverStorage.archiveName);
        assertEquals(LOGIN, platform.getGroupsSelf(true).getName());

        AccountCompositeException taken = assertThrows(AccountCompositeException.class,
                () -> authenticator.loginWithCredentials(LOGIN, "other-pass".toCharArray(), "en", "US"));
        assertTrue(taken.getFirstErrors().get(0) instanceof AccountAlreadyExistsException);
    }

    @Test
    public void aPasswordResetIsKeptForARegisteredLoginOnly() throws Exception {
        cloud.register(LOGIN, "s3cret-pass", "en", "US");
        authenticator.removeCredentials(LOGIN);
        assertEquals(1, cloud.passwordResets(LOGIN).size());

        assertThrows(AccountDoesNotExistException.class, () -> authenticator.removeCredentials("bob@example.com"));
    }
}
