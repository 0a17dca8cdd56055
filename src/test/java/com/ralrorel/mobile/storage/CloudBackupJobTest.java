package com.ralrorel.mobile.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrorel.mobile.api.AccountApi;
import com.ralrorel.mobile.api.interceptor.TokenInterceptor;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.archive3.ContactResource;
import com.ralrorel.mobile.archive3.MediaResource;
import com.ralrorel.mobile.ams.AmsResolver;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.converter.StringConverterFactory;
import com.ralrorel.mobile.converter.ValidatingConverterFactory;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.sync.SyncClient;
import com.ralrorel.mobile.wrm.backup.ResourceBackup;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.entity.EncryptionReq;
import com.ralrorel.mobile.entity.LoginData;
import com.ralrorel.mobile.entity.typeadapter.MessageStateAdapter;
import com.ralrorel.mobile.entity.typeadapter.MessageTypeAdapter;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.calendar.AccountUtils;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.server.ServerInfoCallback;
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
import com.ralrorel.stubs.cloud.CloudServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import kotlin.sequences.SequencesKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Retrofit;

/**
 * Backups kept in the cloud service stand-in and browsed back (the Files tab's jobs). A phone backup: the storage is
 * found through the platform, the archive and backups are made by the app's archive code, the contents are sent
 * through the app's backup API, and browsing reads them back through archive3. A computer backup kept in the cloud
 * (J40): found through the backup console's web-restore link and read through the app's desktop web-restore cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupJobTest {
    private static final String LOGIN = "ann@example.com";

    private CloudServer cloud;
    private BackupApi backupApi;
    private BrowsingService browsing;
    private PlatformUrlResolver platform;
    private OkHttpClient client;
    private Retrofit authorized;

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answers.containsKey(method.getName()) ? answers.get(method.getName())
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(0);
        cloud.register(LOGIN, "s3cret-pass", "en", "US");
        Retrofit plain = new Retrofit.Builder().baseUrl(cloud.baseUrl()).client(new OkHttpClient())
                .addConverterFactory(new ValidatingConverterFactory(new Gson())).build();
        String token = WrmCallsKt.executeAndGetBody(plain.create(AccountApi.class).refreshToken(cloud.baseUrl() + "api/idp/v1/token",
                new LoginData(LOGIN, "s3cret-pass", 0, null, null, 28, null).getFieldMap())).getIdToken();
        client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor(stub(CredentialStore.class, Map.of("getDeviceId", token)))).build();
        // the backup service's Gson, as NetworkModule2 sets it up
        Gson wrmGson = new GsonBuilder()
                .registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter())
                .registerTypeAdapter(MessageStatus.class, new MessageStateAdapter())
                .registerTypeAdapter(RemoteEntityPage.class, new PageDeserializer())
                .registerTypeAdapter(TypeToken.getParameterized(Map.class, String.class, Object.class).getType(), new ObjectTypeAdapter())
                .create();
        Retrofit wrm = new Retrofit.Builder().baseUrl(cloud.baseUrl()).client(client)
                .addConverterFactory(StringConverterFactory.Companion.create())
                .addConverterFactory(new ValidatingConverterFactory(wrmGson)).build();
        backupApi = wrm.create(BackupApi.class);
        browsing = wrm.create(BrowsingService.class);
        authorized = plain.newBuilder().client(client).build();
        platform = new PlatformUrlResolver(stub(ArchiveItemState.class, Map.of("getArchiveName", cloud.baseUrl())),
                authorized.create(TenantApi.class), authorized.create(UserApi.class));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The cloud destination (its password retrier is what browsing runs under); the parts not used here are left out. */
    private static DestinationItem destination() {
        return new DestinationItem("item-1", DestinationType.CLOUD, "phone-archive", Map.of(), "", null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /** The destination's archive cache, as the per-destination component builds it. */
    private CloudArchiveCache archives() {
        DestinationItem destination = destination();
        ArchiveUrlResolver links = new ArchiveUrlResolver("item-1", DestinationType.CLOUD, stub(Authorization.class, Map.of()),
                platform, client, browsing, stub(ServerInfoCallback.class, Map.of()));
        return new CloudArchiveCache(null, null, null, links, backupApi, browsing, "item-1", "", () -> destination, null);
    }

    private static String json(String text) {
        return text.replace('\'', '"');
    }

    @Test
    public void aBackupSentToTheCloudIsBrowsedBackWithItsContents() throws Exception {
        DeviceInfo phone = stub(DeviceInfo.class, Map.of("getName", "Pixel", "getOsVersion", "uuid-1"));
        ArchiveItem archive = archives().createArchive(phone, "archive-pw".toCharArray());

        // the archive password is checked before its backups are reached
        String session = archive.getSessionLink().toString();
        assertThrows(InvalidArchivePasswordException.class,
                () -> WrmCallsKt.executeAndCheck(browsing.postEncryption(session, new EncryptionReq("wrong"))));
        assertThrows(InvalidArchivePasswordException.class, () -> archive.createBackup(true));
        WrmCallsKt.executeAndCheck(browsing.postEncryption(session, new EncryptionReq("archive-pw")));

        BackupResource backup = archive.createBackup(true);
        URI device = backup.getLink("device");
        BareResourceEntity registered = WrmCallsKt.executeAndGetBody(backupApi.registerDevice(device.toString(),
                new DeviceEntity("dev-1", "Pixel", null, "P7", 1, "14", "Android", 31, 1)));
        URI photos = device.resolve(registered.get("photos"));
        URI contacts = device.resolve(registered.get("contacts"));

        // a photo under its storage root, as the app serializes it, its content uploaded to the body link given
        File rootDir = java.nio.file.Files.createTempDirectory("phone").toFile();
        File file = new File(rootDir, "DCIM/a.jpg");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "PHOTO".getBytes(StandardCharsets.UTF_8));
        StorageRoot root = new StorageRoot(rootDir, true);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", "a.jpg");
        values.put("_size", 5L);
        values.put("mime_type", "image/jpeg");
        values.put("date_added", 1700000000L);
        values.put("date_modified", 1700000000L);
        String photoJson = MediaResourceMapper.INSTANCE.toSerializedItem(new com.ralrorel.mobile.provider.media.MediaResource(values,
                com.ralrorel.mobile.desktop.MediaType.PHOTOS, root, android.net.Uri.EMPTY)).toJsonString();
        BareResourceEntity rootEntity = WrmCallsKt.executeAndGetBody(backupApi.fetchResource(photos.toString(), MediaResourceMapper.rootId(root)));
        URI assets = photos.resolve(rootEntity.get("assets"));
        BareResourceEntity photo = WrmCallsKt.executeAndGetBody(backupApi.listResources(assets.toString(),
                EntityJsonKt.toJsonArray(List.of(photoJson)))).iterator().next();
        WrmCallsKt.executeAndCheck(backupApi.putBody(assets.resolve(photo.getContent().getBodyLink()).toString(),
                RequestBody.create(MediaType.parse("application/octet-stream"), "PHOTO".getBytes(StandardCharsets.UTF_8))));
        WrmCallsKt.executeAndCheck(backupApi.performAction(assets.toString(), "complete", List.of(new ResourceId(photo.getId()))));

        // a contact of a phone account
        BareResourceEntity account = WrmCallsKt.executeAndGetBody(backupApi.fetchResource(contacts.toString(),
                AccountUtils.toJson(new com.ralrorel.mobile.serialization.calendar.Account(LOGIN, "com.google"))));
        URI accountContacts = contacts.resolve(account.get("contacts"));
        WrmCallsKt.executeAndGetBody(backupApi.listResources(accountContacts.toString(), EntityJsonKt.toJsonArray(List.of(
                json("{'id':'c1','displayName':'Ann Lee','sourceID':'s1','metadata':{'Platform':'iOS','FirstName':'Ann','LastName':'Lee'}}")))));

        // browsing, from a fresh cache: the archive list, its backup, the device and what was stored in it
        ArchiveItem listed = (ArchiveItem) archives().list(true).get(0);
        assertEquals("Pixel", listed.getPath());
        BackupResource browsed = (BackupResource) listed.getDevices(false).get(0);
        assertEquals(DeviceType.PHONE, browsed.getDevice(RefreshPolicy.REFRESH, false).getStatus());
        List<MediaResource> media = (List) SequencesKt.first(browsed.getMedia(false, false));
        assertEquals(5L, media.get(0).getSize());
        assertEquals("PHOTO", new String(media.get(0).openStream().readAllBytes(), StandardCharsets.UTF_8));
        List<ContactResource> people = (List) SequencesKt.first(browsed.getContacts(false, false));
        assertEquals("Ann Lee", people.get(0).getHost());

        // the next backup inherits the stored contents; a deletion in it (by the item link kept relative to the
        // device, as the app keeps it) leaves the earlier backup as it was
        String kept = EntityJsonKt.relativeItemLink(device, assets, photo.getLink());
        BackupResource next = archive.createBackup(true);
        WrmCallsKt.executeAndCheck(backupApi.deleteEntry(EntityJsonKt.resolveSliceItem(next.getLink("device"), kept)
                .resolve("?action=delete").toString(), new com.google.gson.JsonObject()));
        List<BackupResource> backups = archive.getDevices(true);
        assertEquals(2, backups.size());
        assertEquals(0, ((List) SequencesKt.first(backups.get(0).getMedia(false, false))).size());
        assertEquals(1, ((List) SequencesKt.first(backups.get(1).getMedia(false, false))).size());
    }

    @Test
    public void computerBackupsKeptInTheCloudAreListedAndDownloadedOnceTheArchivePasswordIsGiven() throws Exception {
        String archiveId = cloud.addComputerArchive(LOGIN, "Office PC", "machine-1", "pc-pass");
        String backupId = cloud.addComputerBackup(LOGIN, archiveId,
                Map.of("C/Users/ann/notes.txt", "hello".getBytes(StandardCharsets.UTF_8)));
        DestinationItem destination = destination();
        ResourceCache web = new ResourceCache(new AmsResolver(platform, client, authorized, stub(ServerInfoCallback.class, Map.of())),
                client, authorized, () -> destination);

        com.ralrorel.mobile.desktop.model.ArchiveItem archive = (com.ralrorel.mobile.desktop.model.ArchiveItem)
                SequencesKt.first(web.getBackupTasks(RefreshPolicy.REFRESH)).get(0);
        assertEquals("Office PC", archive.getPath());
        InvalidArchivePasswordException wrong = assertThrows(InvalidArchivePasswordException.class, () -> web.unlockArchive(archive, "wrong"));
        assertEquals(Boolean.FALSE, wrong.getPasswordValid());
        web.unlockArchive(archive, "pc-pass");

        assertEquals(backupId, SequencesKt.first(web.listBackups(archiveId, "machine-1", RefreshPolicy.REFRESH)).get(0).getId());
        assertEquals("C", SequencesKt.first(web.listFiles(archiveId, backupId, "", RefreshPolicy.REFRESH)).get(0).getName());
        assertEquals("notes.txt", SequencesKt.first(web.listFiles(archiveId, backupId, "C/Users/ann", RefreshPolicy.REFRESH)).get(0).getName());
        assertEquals("hello", new String(web.openFile(archiveId, backupId, "C/Users/ann/notes.txt").readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void thePhoneBackupEngineSendsAPhotoThatBrowsingReturns() throws Exception {
        File rootDir = java.nio.file.Files.createTempDirectory("phone").toFile();
        File file = new File(rootDir, "DCIM/b.jpg");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "PIXELS".getBytes(StandardCharsets.UTF_8));
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", 6L);
        values.put("mime_type", "image/jpeg");
        values.put("date_modified", 1700000000L);
        AddedResource<String> analyzed = MediaResourceMapper.INSTANCE.toSerializedRecord(new com.ralrorel.mobile.provider.media.MediaResource(
                values, com.ralrorel.mobile.desktop.MediaType.PHOTOS, new StorageRoot(rootDir, true), android.net.Uri.fromFile(file)));
        // the analysis result as the engine reads it: one new photo; what it marks synced is kept
        Map<Object, String> synced = new java.util.HashMap<>();
        SyncClient analysis = (SyncClient) Proxy.newProxyInstance(SyncClient.class.getClassLoader(), new Class<?>[]{SyncClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "fetchItems":
                            return args[1] == ResourceType.PHOTO ? List.of(analyzed) : List.of();
                        case "fetchDeletedItems":
                            return List.of();
                        case "saveSyncState":
                            synced.putAll((Map<Object, String>) args[1]);
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        ProcessController dashboard = new IdleProcessController() {
            @Override
            public OperationStatistics createProgress(OperationStatistics.OperationType type) {
                return new OperationStatistics(type, this);
            }
        };
        DeviceInfo phone = stub(DeviceInfo.class, Map.of("getName", "Pixel", "getOsVersion", "uuid-2", "getModel", "P7"));
        CloudArchiveCache archives = archives();
        DestinationItem destination = destination();

        new ResourceBackup(dashboard, browsing, backupApi, org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                phone, analysis, archives, () -> destination, null).backUp(ResourceKind.Companion.toInt(java.util.EnumSet.of(ResourceKind.Photos)), null);

        assertEquals(List.of(file.getAbsolutePath()), new java.util.ArrayList<>(synced.keySet()));
        BackupResource browsed = (BackupResource) ((ArchiveItem) archives().list(true).get(0)).getDevices(true).get(0);
        assertEquals(Boolean.TRUE, browsed.getOnline());
        List<MediaResource> media = (List) SequencesKt.first(browsed.getMedia(false, false));
        assertEquals("PIXELS", new String(media.get(0).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
