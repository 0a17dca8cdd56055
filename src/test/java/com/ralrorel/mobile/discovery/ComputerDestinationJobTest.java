package com.ralrorel.mobile.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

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
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.archive3.MediaResource;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.auth.PasswordAuthorization;
import com.ralrorel.mobile.backup.DestinationItemFactory;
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
import com.ralrorel.mobile.entity.typeadapter.MessageStateAdapter;
import com.ralrorel.mobile.entity.typeadapter.MessageTypeAdapter;
import com.ralrorel.mobile.net.pinning.PinningTrustManager;
import com.ralrorel.mobile.net.pinning.SocketFactoryKt;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.server.ServerInfoCallback;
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
import com.ralrorel.stubs.agent.BackupAgent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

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
 * the text of its QR code (DiscoverPresenter's steps: discovery, DestinationItemFactory.discoverLocalDestination, the
 * sign-in with the code's credentials), over the pinned TLS client of a local destination, backs up to it and
 * browses the backup back.
 */
@RunWith(RobolectricTestRunner.class)
public class ComputerDestinationJobTest {
    private BackupAgent agent;

    /** An interface whose getters answer values[name without "get"] and whose one-argument setters store there. */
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
    }

    @After
    public void tearDown() {
        agent.close();
    }

    /**
     * The local destination as its component (ArchiveSessionFactory, NetworkModule2, ApiModule) builds it, with the parts
     * these jobs use: its settings keep the discovery configuration and the discovered server; its client pins the
     * configuration's fingerprint and goes to the discovered server; its password sign-in is its local settings.
     */
    private DestinationItem localDestination(String id, String origin, Map<String, String> metaData, DiscoveryConfig discovery) {
        Map<String, Object> settings = new HashMap<>(Map.of("StorageType", discovery));
        ArchiveItemState state = stub(ArchiveItemState.class, settings);
        // the password store keeps the session token under setToken and gives it as getDeviceId
        Map<String, Object> tokens = new HashMap<>() {
            @Override
            public Object put(String key, Object value) {
                return super.put(key.equals("Token") ? "DeviceId" : key, value);
            }
        };
        CredentialStore tokenStore = stub(CredentialStore.class, tokens);
        DiscoveryInterceptor discoveryInterceptor = new DiscoveryInterceptor(RuntimeEnvironment.getApplication(), state, new DiscoveryService());
        PinningTrustManager pinning = PinningTrustManager.factory.create(state.getStorageType().getFingerprint());
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(discoveryInterceptor)
                .hostnameVerifier(new LocalHostnameVerifier(DestinationType.LOCAL))
                .sslSocketFactory(SocketFactoryKt.createSocketFactory(pinning), pinning)
                .addInterceptor(new TokenInterceptor(tokenStore))
                .build();

        Retrofit retrofit = new Retrofit.Builder().baseUrl(origin).client(client)
                .addConverterFactory(new ValidatingConverterFactory(new Gson())).build();
        PlatformUrlResolver platform = new PlatformUrlResolver(state, retrofit.create(TenantApi.class), retrofit.create(UserApi.class));
        StatusReporter reporter = new StatusReporter(id, DestinationType.LOCAL, platform,
                new AmsResolver(platform, client, retrofit, stub(ServerInfoCallback.class, new HashMap<>())),
                retrofit.create(DeviceApi.class), new BackupSessionTracker(null, id, "", null, null),
                stub(StorageRepository.class, new HashMap<>()), stub(DeviceInfo.class, new HashMap<>(Map.of("Name", "Pixel"))));
        AccountApi api = retrofit.create(AccountApi.class);
        AccountAuthenticator signIn = new AccountAuthenticator(new ServerAuthResolver(state, api), state, tokenStore, api,
                platform, new Gson(), reporter, stub(DestinationRepository.class, new HashMap<>()));

        // the backup service's Retrofit, as NetworkModule2.buildRetrofit and createGson set it up
        Gson wrmGson = new GsonBuilder()
                .registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter())
                .registerTypeAdapter(MessageStatus.class, new MessageStateAdapter())
                .registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer())
                .registerTypeAdapter(TypeToken.getParameterized(Map.class, String.class, Object.class).getType(), new ObjectTypeAdapter())
                .create();
        Retrofit wrm = new Retrofit.Builder().baseUrl(origin).client(client)
                .addConverterFactory(StringConverterFactory.Companion.create())
                .addConverterFactory(new ValidatingConverterFactory(wrmGson)).build();
        BrowsingService browsing = wrm.create(BrowsingService.class);
        ArchiveUrlResolver links = new ArchiveUrlResolver(id, DestinationType.LOCAL, signIn, platform, client, browsing,
                stub(ServerInfoCallback.class, new HashMap<>()));
        DestinationItem[] self = new DestinationItem[1];
        CloudArchiveCache archives = new CloudArchiveCache(null, null, null, links, wrm.create(BackupApi.class), browsing, id, "",
                () -> self[0], null);
        self[0] = new DestinationItem(id, DestinationType.LOCAL, "", metaData, origin, null, null, signIn, null, archives, null,
                null, null, discoveryInterceptor, client, null, null, null, null, null, null, null, null, null, state, null,
                null, null, reporter);
        return self[0];
    }

    /** DiscoverPresenter: the agent of the scanned code is discovered, its destination made, then signed in. */
    private Destination pair(String qrText) throws Exception {
        QrCode qrCode = QrCode.Companion.fromJson(qrText);
        DiscoveryResult found = new DiscoveryService().discover(RuntimeEnvironment.getApplication(),
                QrCodeMapper.toDiscoveryConfig(qrCode), 10000L);
        DestinationRepository repository = (DestinationRepository) Proxy.newProxyInstance(DestinationRepository.class.getClassLoader(),
                new Class<?>[]{DestinationRepository.class}, (proxy, method, args) -> method.getName().equals("create")
                        ? localDestination((String) args[0], (String) args[2], (Map<String, String>) args[3], (DiscoveryConfig) args[4]) : List.of());
        Destination destination = new DestinationItemFactory(RuntimeEnvironment.getApplication(), repository)
                .discoverLocalDestination(null, qrCode, found).blockingGet();
        ((PasswordAuthorization) destination.getLocalSettings()).updateCredentials(qrCode.getUsername(), qrCode.getPassword().toCharArray());
        return destination;
    }

    @Test
    public void pairsFromTheQrCodeAndTrustsOnlyTheAgentsCertificate() throws Exception {
        Destination paired = pair(agent.qrText());
        assertEquals(agent.url() + "/", paired.getDatabase().getArchiveName());
        assertEquals("LOCAL-127.0.0.1", paired.getName()); // the computer's name, as the chooser and the cards show it
        assertEquals(new kotlin.Pair<>("127.0.0.1", URI.create(agent.url()).getPort()), paired.getDatabase().getCounter());

        String fingerprint = QrCode.Companion.fromJson(agent.qrText()).getFingerprint();
        Exception refused = assertThrows(Exception.class, () -> pair(agent.qrText().replace(fingerprint, "qO9WmMwuM+7NSOVcWUgeYw==")));
        assertTrue(String.valueOf(refused), refused.getCause() instanceof SSLHandshakeException);
    }

    @Test
    public void aBackupOnThePairedComputerIsBrowsedBack() throws Exception {
        DestinationItem destination = (DestinationItem) pair(agent.qrText());
        CloudArchiveCache archives = destination.getArchiveRepository();
        Retrofit wrm = new Retrofit.Builder().baseUrl(destination.getDatabase().getArchiveName()).client(destination.getRxScheduler())
                .addConverterFactory(StringConverterFactory.Companion.create())
                .addConverterFactory(new ValidatingConverterFactory(new Gson())).build();
        BackupApi backupApi = wrm.create(BackupApi.class);

        ArchiveItem archive = archives.createArchive(stub(DeviceInfo.class, new HashMap<>(Map.of("Name", "Pixel", "OsVersion", "uuid-1"))),
                "archive-pw".toCharArray());
        WrmCallsKt.executeAndCheck(wrm.create(BrowsingService.class).postEncryption(archive.getSessionLink().toString(),
                new EncryptionReq("archive-pw")));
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
