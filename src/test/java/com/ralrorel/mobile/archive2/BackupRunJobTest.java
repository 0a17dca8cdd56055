package com.ralrorel.mobile.archive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.analysis.ResourceAnalyzer2;
import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationRepositoryImpl;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.provider.contact.TableProvider;
import com.ralrorel.mobile.provider.sms.MessageThreads;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.CachedInfoRepository;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.Database;
import com.ralrorel.mobile.storage.DatabaseInfoProvider;
import com.ralrorel.mobile.storage.DatabaseResourceStore;
import com.ralrorel.mobile.storage.DestinationItemRepository;
import com.ralrorel.mobile.storage.DestinationStatistics;
import com.ralrorel.mobile.storage.KeyStoreArchivePasswordStore;
import com.ralrorel.mobile.wrm.backup.ResourceBackup;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageStatus;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.ralrorel.mobile.wrm.entity.json.ObjectTypeAdapter;
import com.ralrorel.mobile.wrm.entity.json.PageDeserializer;
import com.ralrorel.mobile.di.modules.NetworkModule2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * J17, back up now: a contact, a calendar with its events and a message thread on the phone go through the destination's backup runner (hash refresh,
 * analysis, then the WRM backuper) into the cloud's WRM on a loopback server, which keeps what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackupRunJobTest {
    private final Loopback server = new Loopback();
    private final String wrm = server.url("/wrm/");

    public BackupRunJobTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private static final DeviceInfo DEVICE = fake(DeviceInfo.class, (name, args) -> {
        switch (name) {
            case "getOsVersion": return "phone-1";
            case "getDeviceId": return "phone-1";
            case "getModel": return "Pixel 8";
            case "getName": return "My phone";
            default: return null;
        }
    });

    /** A dashboard that keeps the operations' statistics and stays idle. */
    private static final class Dashboard extends IdleProcessController {
        final List<Throwable> failures = new ArrayList<>();

        @Override public OperationStatistics createProgress(OperationStatistics.OperationType type) {
            return new OperationStatistics(type, this);
        }

        @Override public ProgressTracker getTracker() {
            return new ProgressTracker(ProcessType.BACKUP, ProcessState.PROGRESS);
        }

        @Override public void onFailure(Throwable throwable) {
            failures.add(throwable);
        }
    }

    /** The destination's Retrofit, as NetworkModule2 builds it. */
    private Retrofit retrofit(OkHttpClient client) {
        NetworkModule2 module = new NetworkModule2(server.url("/"), null, false, false);
        return module.buildRetrofit(client, module.createGson(), server.url("/"));
    }

    @Test
    public void contactsEventsAndMessagesAreUploadedIntoTheArchive() throws Exception {
        TableProvider calendar = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
        calendar.addRow("/calendar_entities", "_id", 3L, "account_name", "me@example.com", "account_type", "com.google",
                "name", "work", "calendar_displayName", "Work", "calendar_color", -16776961,
                "calendar_access_level", 700, "ownerAccount", "me@example.com", "deleted", 0L);
        calendar.addRow("/event_entities", "_id", 1L, "calendar_id", 3L, "title", "Standup", "dtstart", 1000L,
                "dtend", 2000L, "account_name", "me@example.com", "account_type", "com.google", "deleted", 0L);
        calendar.addRow("/event_entities", "_id", 2L, "calendar_id", 3L, "title", "Lunch", "dtstart", 5000L,
                "dtend", 6000L, "account_name", "me@example.com", "account_type", "com.google", "deleted", 0L);
        calendar.tables.put("/attendees", new ArrayList<>());
        calendar.tables.put("/reminders", new ArrayList<>());
        calendar.tables.put("/extendedproperties", new ArrayList<>());

        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        contacts.columns.put("/raw_contact_entities", new String[]{"_id", "account_name", "account_type", "version",
                "sourceid", "deleted", "contact_id", "dirty", "data_id", "mimetype", "is_primary", "is_super_primary",
                "data_version", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10",
                "data11", "data12", "data13", "data14", "data15", "data_sync1", "data_sync2", "data_sync3", "data_sync4"});
        contacts.addRow("/raw_contact_entities", "_id", 1L, "account_name", "me@example.com", "account_type", "com.google",
                "version", 3L, "deleted", 0L, "contact_id", 11L, "dirty", 0L, "data_id", 21L,
                "mimetype", "vnd.android.cursor.item/name", "data2", "Ann", "data3", "Lee");
        contacts.addRow("/raw_contact_entities", "_id", 1L, "account_name", "me@example.com", "account_type", "com.google",
                "version", 3L, "deleted", 0L, "contact_id", 11L, "dirty", 0L, "data_id", 22L,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+100", "data2", 2L);
        contacts.addRow("/raw_contacts", "_id", 1L, "version", 3L, "account_name", "me@example.com",
                "account_type", "com.google", "deleted", 0L);
        contacts.tables.put("/groups", new ArrayList<>());

        MessageThreads.INSTANCE.getConfig();
        TableProvider mmsSms = Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        TableProvider sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        mmsSms.addRow("/conversations?simple=true", "_id", 5L, "recipient_ids", "3", "snippet", "see you", "date", 900L);
        mmsSms.addRow("/canonical-address", "_id", 3L, "address", "+100");
        mmsSms.columns.put("/canonical-address", new String[]{"address"});
        sms.addRow("", "_id", 1L, "thread_id", 5L, "address", "+100", "body", "lunch?", "date", 800L, "type", 1, "read", 1);
        sms.addRow("", "_id", 2L, "thread_id", 5L, "address", "+100", "body", "see you", "date", 900L, "type", 2, "read", 1);

        Context context = RuntimeEnvironment.getApplication();
        Database db = Room.inMemoryDatabaseBuilder(context, Database.class).allowMainThreadQueries().build();
        db.setDbScheduler(Schedulers.trampoline());
        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = retrofit(client);
        BrowsingService browsing = retrofit.create(BrowsingService.class);
        BackupApi backupApi = retrofit.create(BackupApi.class);
        AtomicReference<String> platformUrl = new AtomicReference<>(server.url("/"));
        ArchiveItemState serverStorage = fake(ArchiveItemState.class, (name, args) -> {
            switch (name) {
                case "getArchiveName": return platformUrl.get();
                case "getPassword": return "me@example.com";
                default: return null;
            }
        });
        PlatformUrlResolver platform = new PlatformUrlResolver(serverStorage, retrofit.create(TenantApi.class),
                retrofit.create(UserApi.class));
        Dashboard dashboard = new Dashboard();
        AtomicReference<DestinationItem> item = new AtomicReference<>();
        ArchiveUrlResolver links = new ArchiveUrlResolver("d1", DestinationType.CLOUD, fake(Authorization.class, (n, a) -> null),
                platform, client, browsing, fake(ServerInfoCallback.class, (n, a) -> null));
        DatabaseResourceStore analysisStore = new DatabaseResourceStore(db);
        DatabaseInfoProvider info = new DatabaseInfoProvider("d1", db);
        CloudArchiveCache archives = new CloudArchiveCache(analysisStore, new KeyStoreArchivePasswordStore("d1", db, context),
                info, links, backupApi, browsing, "d1", "phone-1", item::get, dashboard);
        DestinationStatistics syncState = new DestinationStatistics("d1", db);
        ResourceBackup backuper = new ResourceBackup(dashboard, browsing, backupApi, context.getContentResolver(), DEVICE,
                syncState, archives, item::get, "My phone");
        BackupHashCollector hashes = new BackupHashCollector("d1", analysisStore, DEVICE, browsing, dashboard, dashboard,
                archives, item::get);
        PlatformInfoProvider permissions = fake(PlatformInfoProvider.class, (n, a) -> n.equals("isUserAllowed") ? Boolean.TRUE : null);
        DestinationRepository destinations = new DestinationRepositoryImpl(
                new DestinationItemRepository((id, type, origin, meta, nMode) -> item.get(), db));
        item.set(new DestinationItem("d1", DestinationType.CLOUD, "phone-1", Collections.emptyMap(), server.url("/"),
                destinations, DEVICE, null, null, archives, null, null, null, null, client,
                new ResourceAnalyzer2(context, analysisStore), hashes, backuper, null, dashboard, permissions, null,
                analysisStore, syncState, new CachedInfoRepository("d1", db), info, null, null, null));

        destinations.create("d1", DestinationType.CLOUD, server.url("/"), Collections.emptyMap(), null, true);
        String archive = "/wrm/v2/archives/a1/", device = archive + "backups/b1/device/";
        String calendars = device + "calendars/acc/calendars/";
        String people = device + "contacts/acc/contacts/";
        String threads = device + "messages/0/threads/";
        server.on("GET /api/1/groups/self", 200, "{'id':7,'storage':{'id':1}}")
                .on("GET /api/1/groups/self/storages", 200, "{'items':[{'id':1,'content_mobile_url':'" + wrm + "'}]}")
                .on("GET /wrm/", 200, "{'links':{'archives':'archives/'},'version':{'server':'1'},"
                        + "'versions':[{'version':2,'links':[{'name':'root','href':'v2/'}]}]}")
                .on("GET /wrm/v2/archives/?incomplete=1&name=phone-1&embed=lastBackup.device", 200, "{'data':[]}")
                .on("POST /wrm/v2/archives/", 200, "{'id':'a1','link':'a1/','links':{'backups':'a1/backups/','session':'a1/session'}}")
                .on("GET " + archive + "backups/", 200, "{'data':[]}")
                .on("POST " + archive + "backups/", 200, "{'id':'b1','link':'b1/','links':{'device':'b1/device/'}}")
                .on("PUT " + device, 200, "{'id':'phone-1','link':'','links':{'contacts':'contacts/','calendars':'calendars/',"
                        + "'messages':'messages/','photos':'photos/'}}")
                .on("POST " + device + "calendars/", 200, "{'id':'acc','link':'acc/','links':{'calendars':'acc/calendars/'}}")
                .on("POST " + calendars, 200, "[{'id':'3','link':'3/','links':{'events':'3/events/'}}]")
                .on("POST " + calendars + "?action=complete", 204, "")
                .on("POST " + calendars + "3/events/", 200, "[{'id':'1','link':'1/','links':{}},{'id':'2','link':'2/','links':{}}]")
                .on("POST " + calendars + "3/events/?action=complete", 204, "")
                .on("POST " + device + "contacts/", 200, "{'id':'acc','link':'acc/','links':{'contacts':'acc/contacts/','groups':'acc/groups/'}}")
                .on("POST " + people, 200, "[{'id':'1','link':'1/','links':{},'vcard':{'links':{'body':'1/vcard'}}}]")
                .on("PUT " + people + "1/vcard", 204, "")
                .on("POST " + people + "?action=complete", 204, "")
                .on("POST " + device + "messages/", 200, "{'id':'0','link':'0/','links':{'threads':'0/threads/'}}")
                .on("POST " + threads, 200, "[{'id':'5','link':'5/','links':{'messages':'5/messages/'}}]")
                .on("POST " + threads + "?action=complete", 204, "")
                .on("POST " + threads + "5/messages/", 200, "[{'id':'1','link':'1/','links':{}},{'id':'2','link':'2/','links':{}}]")
                .on("POST " + threads + "5/messages/?action=complete", 204, "")
                .on("POST " + archive + "backups/b1/?action=commit", 204, "");
        item.get().getSecureInput().setPinChars(ResourceKind.Companion.toInt(EnumSet.of(ResourceKind.Contacts, ResourceKind.Calendars, ResourceKind.Messages)), null);

        // what the server was sent: this phone's device, then the calendar under its account, then its two events
        String registered = server.matching("PUT " + device).get(0);
        assertTrue(registered, registered.contains("\"displayName\":\"My phone\"") && registered.contains("\"model\":\"Pixel 8\""));
        String calendarList = server.matching("POST " + calendars + " ").get(0);
        assertTrue(calendarList, calendarList.contains("\"calendar_displayName\":\"Work\""));
        String events = server.matching("POST " + calendars + "3/events/ ").get(0);
        assertTrue(events, events.contains("\"title\":\"Standup\"") && events.contains("\"title\":\"Lunch\""));
        assertEquals("POST " + calendars + "3/events/?action=complete [{\"id\":\"1\"},{\"id\":\"2\"}]",
                server.matching("POST " + calendars + "3/events/?").get(0));
        assertEquals(1, server.matching("POST " + archive + "backups/b1/?action=commit").size());
        String vCard = server.matching("PUT " + people + "1/vcard").get(0);
        assertTrue(vCard, vCard.contains("BEGIN:VCARD") && vCard.contains("VERSION:2.1") && vCard.contains("Lee") && vCard.contains("+100"));
        assertEquals(1, server.matching("POST " + people + "?action=complete").size());
        String messages = server.matching("POST " + threads + "5/messages/ ").get(0);
        assertTrue(messages, messages.contains("lunch?") && messages.contains("see you"));
        assertEquals(1, server.matching("POST " + threads + "5/messages/?action=complete").size());
        // and what the phone keeps: nothing of it waits to be uploaded again
        assertTrue(syncState.fetchItems(kotlin.jvm.JvmClassMappingKt.getKotlinClass(Long.class),
                com.ralrorel.mobile.analysis.ResourceType.CALENDAR_EVENT).isEmpty());
        assertTrue(dashboard.failures.isEmpty());
    }
}
