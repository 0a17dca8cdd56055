package com.ralrorel.mobile.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.ralrorel.mobile.ams.Loopback;
import com.ralrorel.mobile.ams.PlatformUrlResolver;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.archive3.ItemType;
import com.ralrorel.mobile.archive3.RemoteResource;
import com.ralrorel.mobile.archive3.ResourceKey;
import com.ralrorel.mobile.auth.Authorization;
import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.backup.storage.ArchiveUrlResolver;
import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.cloudinfrastructure.api.TenantApi;
import com.ralrorel.mobile.cloudinfrastructure.api.UserApi;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.provider.contact.TableProvider;
import com.ralrorel.mobile.server.ServerInfoCallback;
import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.storage.ArchiveItemState;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.Settings2;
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

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * J34/J38, restore a backup's calendars: the destination's restorer (RestorerFactory -> RestoreController) reads a
 * calendar and its events from the cloud's WRM on a loopback server and writes them into the phone's calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RestoreBackupJobTest {
    private final Loopback server = new Loopback();

    public RestoreBackupJobTest() throws Exception {
    }

    @After
    public void close() throws Exception {
        server.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answers.get(method.getName()));
    }

    /** A dashboard that keeps the operation's statistics and the errors it is told of. */
    private static final class Dashboard extends IdleProcessController {
        final List<Throwable> errors = new ArrayList<>();
        OperationStatistics progress;
        boolean finished;

        @Override public OperationStatistics createProgress(OperationStatistics.OperationType type) {
            progress = new OperationStatistics(type, this);
            return progress;
        }

        @Override public void onCancelled(Throwable throwable) {
            errors.add(throwable);
        }

        @Override public void onFailed(Throwable throwable) {
            errors.add(throwable);
        }

        @Override public void onFinished() {
            finished = true;
        }
    }

    /** The destination's Retrofit, as NetworkModule2 builds it. */
    private Retrofit retrofit(OkHttpClient client) {
        NetworkModule2 module = new NetworkModule2(server.url("/"), null, false, false);
        return module.buildRetrofit(client, module.createGson(), server.url("/"));
    }

    private static String page(String... items) {
        return "{'data':[" + String.join(",", items) + "]}";
    }

    @Test
    public void calendarsAndTheirEventsAreWrittenBackIntoThePhone() {
        TableProvider calendar = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
        calendar.tables.put("/calendars", new ArrayList<>());

        Context context = RuntimeEnvironment.getApplication();
        OkHttpClient client = new OkHttpClient();
        Retrofit retrofit = retrofit(client);
        BrowsingService browsing = retrofit.create(BrowsingService.class);
        ArchiveItemState serverStorage = fake(ArchiveItemState.class, Map.of("getArchiveName", server.url("/"), "getPassword", "me@example.com"));
        PlatformUrlResolver platform = new PlatformUrlResolver(serverStorage, retrofit.create(TenantApi.class), retrofit.create(UserApi.class));
        ArchiveUrlResolver links = new ArchiveUrlResolver("d1", DestinationType.CLOUD, fake(Authorization.class, Map.of()),
                platform, client, browsing, fake(ServerInfoCallback.class, Map.of()));
        Dashboard dashboard = new Dashboard();
        AtomicReference<DestinationItem> item = new AtomicReference<>();
        CloudArchiveCache archives = new CloudArchiveCache(fake(AnalysisRepository.class, Map.of()),
                fake(ArchivePasswordStore.class, Map.of()), fake(InfoProvider.class, Map.of()), links,
                retrofit.create(BackupApi.class), browsing, "d1", "this-phone", item::get, dashboard);
        DestinationSettings settings = new DestinationSettings(fake(DestinationRepository.class, Map.of()), fake(Settings2.class, Map.of()));
        Provider<Context> contexts = () -> context;
        RestorerFactory restorers = RestorerFactory.create(() -> archives, () -> fake(DesktopWebRestoreRepository.class, Map.of()),
                contexts, () -> dashboard, () -> settings);
        item.set(new DestinationItem("d1", DestinationType.CLOUD, "this-phone", Collections.emptyMap(), server.url("/"),
                null, null, null, null, archives, null, null, null, null, client, null, null, null, restorers.get(), dashboard,
                null, null, null, null, null, null, null, null, null));

        String wrm = "/wrm/v2/archives/", backup = wrm + "a1/backups/b1/";
        server.on("GET /api/1/groups/self", 200, "{'id':7,'storage':{'id':1}}")
                .on("GET /api/1/groups/self/storages", 200, "{'items':[{'id':1,'content_mobile_url':'" + server.url("/wrm/") + "'}]}")
                .on("GET /wrm/", 200, "{'links':{'archives':'archives/'},'version':{'server':'1'},"
                        + "'versions':[{'version':2,'links':[{'name':'root','href':'v2/'}]}]}")
                .on("GET " + wrm + "?mobile=true&embed=lastBackup.device", 200,
                        page("{'id':'a1','link':'a1/','links':{'backups':'a1/backups/'}}"))
                .on("GET " + wrm + "a1/backups/", 200, page("{'id':'b1','link':'b1/','links':{'device':'b1/device'},'creationTime':'2024-03-01T10:00:00Z'}"))
                .on("GET " + backup + "device", 200, "{'id':'d1','link':'device','displayName':'Old phone','type':1,"
                        + "'links':{'calendars':'calendars/'}}")
                .on("GET " + backup + "calendars/?show_deleted=true", 200, page("{'id':'acc','link':'acc/','links':{'calendars':'acc/cals/'}}"))
                .on("GET " + backup + "calendars/acc/cals/?show_deleted=true", 200, page("{'id':'cal1','link':'cal1/',"
                        + "'links':{'events':'cal1/events/'},'sourceID':'s1','metadata':{'account_name':'me@example.com',"
                        + "'account_type':'LOCAL','ownerAccount':'me@example.com','name':'work','calendar_displayName':'Work',"
                        + "'calendar_color':-16776961,'calendar_access_level':700}}"))
                .on("GET " + backup + "calendars/acc/cals/cal1/events/?show_deleted=false", 200, page(
                        "{'id':'e1','link':'e1','calendarID':'cal1','metadata':{'title':'Standup','dtstart':1000,'dtend':2000,"
                                + "'eventTimezone':'UTC','atendees':[],'reminders':[]}}",
                        "{'id':'e2','link':'e2','calendarID':'cal1','metadata':{'title':'Lunch','dtstart':5000,'dtend':6000,"
                                + "'eventTimezone':'UTC','atendees':[],'reminders':[]}}"));

        RemoteResource archive = (RemoteResource) archives.list(false).get(0);
        // not skipping deleted items, so the lists are asked for with show_deleted
        RestoreResult result = item.get().getNetworkInfo().restoreBackup(
                archive.getCredentials().withEntityId(new ResourceKey("b1", ItemType.BACKUP)),
                EnumSet.of(ResourceKind.Calendars), false, false);

        assertTrue(dashboard.errors.toString(), dashboard.errors.isEmpty());
        assertTrue(dashboard.finished);
        List<ContentValues> calendars = calendar.insertedAt("/calendars");
        assertEquals(1, calendars.size());
        assertEquals("Work", calendars.get(0).getAsString("calendar_displayName"));
        long calendarId = calendar.tables.get("/calendars").get(0).getAsLong("_id");
        List<ContentValues> events = calendar.insertedAt("/events");
        assertEquals(2, events.size());
        assertEquals("Standup", events.get(0).getAsString("title"));
        assertEquals("Lunch", events.get(1).getAsString("title"));
        assertEquals(calendarId, (long) events.get(1).getAsLong("calendar_id"));
        assertEquals(3, result.getItemsRestored());
        assertEquals(0, result.getItemsFailed());
        // the totals pass counted the three items before they were written
        assertEquals(3, dashboard.progress.getDuration());
    }
}
