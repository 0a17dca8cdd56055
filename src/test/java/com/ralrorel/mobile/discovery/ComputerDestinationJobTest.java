package com.ralrorel.mobile.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrorel.mobile.account.AccountAuthenticator;
import com.ralrorel.mobile.account.ServerAuthResolver;
import com.ralrorel.mobile.ams.AmsResolver;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.ams.StatusReporter;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.api.interceptor.LocalHostnameVerifier;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.archive3.MediaResource;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.backupstate.BackupSessionTracker;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.cloudinfrastructure.api.DeviceApi;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.converter.StringConverterFactory;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.destinations.QrCodeMapper;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.EncryptionReq;
import com.ralrorel.mobile.entity.QrCode;
import com.ralrorel.mobile.net.pinning.PinningTrustManager;
import com.ralrorel.mobile.net.pinning.SocketFactoryKt;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.CredentialStore;
import com.ralrorel.mobile.storage.StorageRepository;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.EntityJsonKt;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageStatus;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.ResourceId;
import com.ralrorel.mobile.wrm.entity.json.ObjectTypeAdapter;
import com.ralrorel.mobile.wrm.entity.json.PageDeserializer;
import com.ralrorel.mobile.entity.typeadapter.MessageStateAdapter;
import com.ralrorel.mobile.entity.typeadapter.MessageTypeAdapter;
import com.ralrorel.stubs.agent.BackupAgent;

import android.content.ContentValues;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import kotlin.Pair;
import kotlin.sequences.SequencesKt;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;

/**
 * J11 and J18 with browsing (J28-J32) on a computer destination: the phone pairs with the backup agent stand-in from
 * the text of its QR code, signs in with the code's credentials over the pinned TLS client of a local destination,
 * backs up to it and browses the backup back.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerDestinationJobTest {
    private BackupAgent agent;
    private QrCode qrCode;
    private DiscoveryConfig config;
    /** The destination's settings (server storage and discovered server), as the app keeps them per destination. */
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<String, Object> tokens = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Map<String, Object> values) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.startsWith("set") && args != null && args.length == 1) {
                values.put(name.substring(3), args[0]);
                return null;
            }
            Object value = values.get(name.startsWith("get") ? name.substring(3) : name);
            return value == null && method.getReturnType() == boolean.class ? Boolean.FALSE : value;
        });
    }

    @Before
    public void setUp() throws Exception {
        agent = new BackupAgent(0);
        qrCode = QrCode.Companion.fromJson(agent.qrText());
        config = QrCodeMapper.toDiscoveryConfig(qrCode);
        settings.put("StorageType", config);
    }

    @After
    public void tearDown() {
        agent.close();
    }

    /** The authorized client of a local destination: di/modules/NetworkModule2.buildClient, then buildAuthClient. */
    private OkHttpClient client(String pin) {
        ArchiveItemState state = stub(ArchiveItemState.class, settings);
        PinningTrustManager pinning = PinningTrustManager.factory.create(pin);
        return new OkHttpClient.Builder()
                .addInterceptor(new DiscoveryInterceptor(RuntimeEnvironment.getApplication(), state, new DiscoveryService()))
                .hostnameVerifier(new LocalHostnameVerifier(DestinationType.LOCAL))
                .sslSocketFactory(SocketFactoryKt.createSocketFactory(pinning), pinning)
                .addInterceptor(new TokenInterceptor(stub(CredentialStore.class, tokens)))
                .build();
    }

    /** DiscoverPresenter: discovery from the code, then the sign-in with its credentials (the password store's
     * setToken and getDeviceId share the session token, as storage/EncryptedTokenStore keeps it). */
    private PlatformUrlResolver pairAndSignIn(OkHttpClient client) throws Exception {
        DiscoveryResult found = new DiscoveryService().discover(RuntimeEnvironment.getApplication(), config, 10000L);
        assertEquals(URI.create(qrCode.getUrl()).getPort(), found.getPort());
        settings.put("Counter", new Pair<>(found.getIp(), found.getPort()));

        Retrofit retrofit = new Retrofit.Builder().baseUrl(qrCode.getUrl()).client(client)
                .addConverterFactory(new ValidatingConverterFactory(new Gson())).build();
        ArchiveItemState serverStorage = stub(ArchiveItemState.class, settings);
        PlatformUrlResolver platform = new PlatformUrlResolver(serverStorage, retrofit.create(TenantApi.class),
                retrofit.create(UserApi.class));
        StatusReporter reporter = new StatusReporter("item-1", DestinationType.LOCAL, platform,
                new AmsResolver(platform, client, retrofit, stub(ServerInfoCallback.class, new HashMap<>())),
                retrofit.create(DeviceApi.class), new BackupSessionTracker(null, "item-1", "arch", null, null),
                stub(StorageRepository.class, new HashMap<>()), stub(DeviceInfo.class, new HashMap<>(Map.of("Name", "Pixel"))));
        AccountApi api = retrofit.create(AccountApi.class);
        tokens.put("DeviceId", null);
        new AccountAuthenticator(new ServerAuthResolver(serverStorage, api), serverStorage, stub(CredentialStore.class, new HashMap<>() {
            @Override
            public Object put(String key, Object value) {
                return tokens.put(key.equals("Token") ? "DeviceId" : key, value);
            }
        }), api, platform, new Gson(), reporter, stub(DestinationRepository.class, new HashMap<>()))
                .updateCredentials(qrCode.getUsername(), qrCode.getPassword().toCharArray());
        return platform;
    }

    @Test
    public void pairsFromTheQrCodeAndTrustsOnlyTheAgentsCertificate() throws Exception {
        pairAndSignIn(client(config.getFingerprint()));
        assertEquals(agent.url() + "/", settings.get("ArchiveName"));
        assertEquals(qrCode.getUsername(), settings.get("Origin"));

        String otherPin = "qO9WmMwuM+7NSOVcWUgeYw==";
        Exception refused = assertThrows(Exception.class, () -> pairAndSignIn(client(otherPin)));
        assertTrue(String.valueOf(refused), refused.getCause() instanceof SSLHandshakeException);
    }

    @Test
    public void aBackupOnThePairedComputerIsBrowsedBack() throws Exception {
        OkHttpClient client = client(config.getFingerprint());
        PlatformUrlResolver platform = pairAndSignIn(client);
        // the backup service's Retrofit, as NetworkModule2.buildRetrofit and createGson set it up
        Gson wrmGson = new GsonBuilder()
                .registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter())
                .registerTypeAdapter(MessageStatus.class, new MessageStateAdapter())
                .registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer())
                .registerTypeAdapter(TypeToken.getParameterized(Map.class, String.class, Object.class).getType(), new ObjectTypeAdapter())
                .create();
        Retrofit wrm = new Retrofit.Builder().baseUrl(qrCode.getUrl()).client(client)
                .addConverterFactory(StringConverterFactory.Companion.create())
                .addConverterFactory(new ValidatingConverterFactory(wrmGson)).build();
        BackupApi backupApi = wrm.create(BackupApi.class);
        BrowsingService browsing = wrm.create(BrowsingService.class);
        SafeRunner direct = new SafeRunner() {
            @Override
            public <R> R executeWithLock(boolean readLock, kotlin.jvm.functions.Function0<? extends R> func) {
                return func.invoke();
            }
        };
        Destination destination = stub(Destination.class, new HashMap<>(Map.of("openConnection", direct)));
        ArchiveUrlResolver links = new ArchiveUrlResolver("item-1", DestinationType.LOCAL, stub(Authorization.class, new HashMap<>()),
                platform, client, browsing, stub(ServerInfoCallback.class, new HashMap<>()));
        CloudArchiveCache archives = new CloudArchiveCache(null, null, null, links, backupApi, browsing, "item-1", "", () -> destination, null);

        ArchiveItem archive = archives.createArchive(stub(DeviceInfo.class, new HashMap<>(Map.of("Name", "Pixel", "OsVersion", "uuid-1"))),
                "archive-pw".toCharArray());
        WrmCallsKt.executeAndCheck(browsing.postEncryption(archive.getSessionLink().toString(), new EncryptionReq("archive-pw")));
        BackupResource backup = archive.createBackup(true);
        URI device = backup.getLink("device");
        BareResourceEntity registered = WrmCallsKt.executeAndGetBody(backupApi.registerDevice(device.toString(),
                new DeviceEntity("dev-1", "Pixel", null, "P7", 1, "14", "Android", 31, 1)));
        URI photos = device.resolve(registered.get("photos"));
        // a photo of the phone, serialized as the app sends it
        File rootDir = Files.createTempDirectory("phone").toFile();
        File file = new File(rootDir, "DCIM/a.jpg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "PHOTO".getBytes(StandardCharsets.UTF_8));
        StorageRoot root = new StorageRoot(rootDir, true);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", "a.jpg");
        values.put("_size", 5L);
        values.put("mime_type", "image/jpeg");
        values.put("date_added", 1700000000L);
        values.put("date_modified", 1700000000L);
        String photoJson = MediaResourceMapper.INSTANCE.toSerializedItem(new com.ralrorel.mobile.provider.media.MediaResource(values,
                com.ralrorel.mobile.desktop.MediaType.PHOTOS, root, Uri.EMPTY)).toJsonString();
        URI assets = photos.resolve(WrmCallsKt.executeAndGetBody(backupApi.fetchResource(photos.toString(),
                MediaResourceMapper.rootId(root))).get("assets"));
        BareResourceEntity photo = WrmCallsKt.executeAndGetBody(backupApi.listResources(assets.toString(),
                EntityJsonKt.toJsonArray(List.of(photoJson)))).iterator().next();
        WrmCallsKt.executeAndCheck(backupApi.putBody(assets.resolve(photo.getContent().getBodyLink()).toString(),
                RequestBody.create(MediaType.parse("application/octet-stream"), "PHOTO".getBytes(StandardCharsets.UTF_8))));
        WrmCallsKt.executeAndCheck(backupApi.performAction(assets.toString(), "complete", List.of(new ResourceId(photo.getId()))));

        ArchiveItem listed = (ArchiveItem) archives.list(true).get(0);
        assertEquals("Pixel", listed.getPath());
        BackupResource browsed = (BackupResource) listed.getDevices(false).get(0);
        List<MediaResource> media = (List) SequencesKt.first(browsed.getMedia(false, false));
        assertEquals(5L, media.get(0).getSize());
        assertEquals("PHOTO", new String(media.get(0).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
