package com.ralrorel.mobile.archive3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.exception.MissingEntityFieldException;
import com.ralrorel.mobile.exception.MissingRemoteEntityLinkException;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.wrm.entity.BackupEntity;
import com.ralrorel.mobile.wrm.entity.MobileArchiveEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntity;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing a cloud backup as the Files tab does: archive -> backups -> device -> calendars/contacts/messages/media. */
@RunWith(RobolectricTestRunner.class)
public class BackupBrowsingTest {
    private static final String B2 = "archives/a1/backups/b2/";

    private FakeWrm wrm;
    private final AtomicInteger locks = new AtomicInteger();
    /** Runs each call as the archive password lock would, counting the calls. */
    private final SafeRunner runner = new SafeRunner() {
        @Override
        public <R> R executeWithLock(boolean readLock, Function0<? extends R> func) {
            locks.incrementAndGet();
            return func.invoke();
        }
    };
    private final Destination destination = (Destination) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{Destination.class}, (proxy, method, args) -> method.getName().equals("openConnection") ? runner : null);
    private ArchiveItem archive;

    private static String page(String next, String... items) {
        return "{'data':[" + String.join(",", items) + "]" + (next == null ? "" : ",'paging':{'next':'" + next + "'}") + "}";
    }

    private static String backup(String id, String created) {
        return "{'id':'" + id + "','link':'" + id + "/','links':{'device':'" + id + "/device'},'creationTime':'" + created + "'}";
    }

    @Before
    public void setUp() throws Exception {
        wrm = new FakeWrm();
        archive = new ArchiveItem(new RemoteEntity("a1", "archives/a1/", Map.of("backups", "archives/a1/backups/")),
                wrm.base, destination, null, wrm.api);
        wrm.on("archives/a1/backups/", page("?page=2", backup("b1", "2024-01-01T10:00:00Z")))
                .on("archives/a1/backups/?page=2", page(null, backup("b2", "2024-03-01T10:00:00.000Z"), backup("b3", "2024-02-01T10:00:00Z")))
                .on(B2 + "device", "{'id':'d1','link':'device','displayName':'Pixel','type':1,'possibleResources':31,"
                        + "'links':{'calendars':'calendars/','contacts':'contacts/','photos':'photos/','messages':'messages/'}}")
                // calendars of two accounts, events paged
                .on(B2 + "calendars/?show_deleted=false", page(null,
                        "{'id':'acc1','link':'acc1/','links':{'calendars':'acc1/cals/'}}",
                        "{'id':'acc2','link':'acc2/','links':{'calendars':'acc2/cals/'}}"))
                .on(B2 + "calendars/?show_deleted=true", page(null, "{'id':'acc1','link':'acc1/','links':{'calendars':'acc1/cals/'}}"))
                .on(B2 + "calendars/acc1/cals/?show_deleted=false", page(null, "{'id':'cal1','link':'cal1/','links':{'events':'cal1/events/'},"
                        + "'displayName':'Work','sourceID':'s1','metadata':{'account_name':'ann@example.com'}}"))
                .on(B2 + "calendars/acc1/cals/?show_deleted=true", page(null, "{'id':'cal1','link':'cal1/','sourceID':'s1'}"))
                .on(B2 + "calendars/acc2/cals/?show_deleted=false", page(null, "{'id':'cal2','link':'cal2/','sourceID':'s2'}"))
                .on(B2 + "calendars/acc1/cals/cal1/events/?show_deleted=false",
                        page("?page=2", "{'id':'e1','link':'e1','calendarID':'cal1','metadata':{'title':'Standup'}}"))
                .on(B2 + "calendars/acc1/cals/cal1/events/?page=2&show_deleted=false", page(null, "{'id':'e2','link':'e2','calendarID':'cal1'}"))
                .on(B2 + "calendars/acc1/cals/cal1/events/?show_deleted=true", page(null,
                        "{'id':'e2','link':'e2','calendarID':'cal1'}", "{'id':'e3','link':'e3','calendarID':'cal1','deleted':true}"))
                // contacts and their groups
                .on(B2 + "contacts/?show_deleted=false", page(null,
                        "{'id':'acc','link':'acc/','links':{'contacts':'acc/contacts/','groups':'acc/groups/'}}"))
                .on(B2 + "contacts/acc/contacts/?show_deleted=false", page(null, "{'id':'c1','link':'c1','displayName':'Ann Lee',"
                        + "'groups':[5],'image':{'links':{'body':'c1/image'},'size':12},'sourceID':'x',"
                        + "'metadata':{'Platform':'iOS','FirstName':'Ann','LastName':'Lee','PersonPhonesName':[{'_$!<Home>!$_':'111'}]}}"))
                .on(B2 + "contacts/acc/groups/?show_deleted=false", page(null, "{'id':'5','link':'g5','sourceID':'g','metadata':{}}"))
                // message threads and messages
                .on(B2 + "messages/?show_deleted=false", page(null, "{'id':'acc','link':'acc/','links':{'threads':'acc/threads/'}}"))
                .on(B2 + "messages/acc/threads/?show_deleted=false", page(null, "{'id':'t1','link':'t1/','links':{'messages':'t1/messages/'},"
                        + "'sourceID':'s','metadata':{'android_specific':{'_id':4,'recipient_numbers':'+15550100 +15550111',"
                        + "'snippet':'see you','date':1700000000000}}}"))
                .on(B2 + "messages/acc/threads/t1/messages/?show_deleted=false", page(null,
                        "{'id':'m1','link':'m1','type':1,'body':'hi','dateReceived':'r','dateSent':'s','sourceID':'x'}"))
                // media roots and their assets
                .on(B2 + "photos/?show_deleted=false", page(null,
                        "{'id':'r1','link':'r1/','links':{'assets':'r1/assets/'},'metadata':{'storage':'sd'}}",
                        "{'id':'r2','link':'r2/','links':{'assets':'r2/assets/'}}"))
                .on(B2 + "photos/r1/assets/?show_deleted=false", page(null,
                        "{'id':'p1','link':'p1','kind':2,'sourceID':'/DCIM/a.mp4','content':{'links':{'body':'p1/body'},'size':100,'hash':'h1'},"
                                + "'thumbnail':{'links':{'body':'p1/thumb'}}}"))
                .on(B2 + "photos/r2/assets/?show_deleted=false", page(null,
                        "{'id':'p2','link':'p2','kind':1,'deleted':true,'content':{'links':{'body':'p2/body'},'size':5}}"))
                .on(B2 + "photos/r1/assets/p1/body", "VIDEO")
                .deletes(B2);
    }

    @After
    public void tearDown() {
        wrm.close();
    }

    private BackupResource b2() {
        return (BackupResource) ((List<?>) archive.getDevices(false)).get(0);
    }

    private static List<String> ids(List<? extends RemoteResource> resources) {
        return resources.stream().map(RemoteResource::getHostname).collect(Collectors.toList());
    }

    private static <T> List<T> first(kotlin.sequences.Sequence<List<T>> lists) {
        return SequencesKt.first(lists);
    }

    @Test
    public void backupsAreCollectedOverPagesNewestFirstAndCachedUntilReload() {
        List<BackupResource> backups = archive.getDevices(false);
        assertEquals(List.of("b2", "b3", "b1"), ids(backups));
        assertEquals(List.of("/api/archives/a1/backups/", "/api/archives/a1/backups/?page=2"), wrm.requests());
        assertSame(backups, archive.getDevices(false));
        assertEquals(2, wrm.requests().size());
        assertEquals(List.of("b2", "b3", "b1"), ids(archive.getDevices(true)));
        assertEquals(4, wrm.requests().size());
        assertEquals(archive.getCredentials().withEntityId(new ResourceKey("b2", ItemType.BACKUP)), backups.get(0).getCredentials());
    }

    @Test
    public void calendarsOfEveryAccountAndTheirPagedEventsAreReachedThroughTheDeviceLinks() {
        BackupResource backup = b2();
        DeviceResource device = backup.getDevice(RefreshPolicy.CACHED_REFRESH_IF_NULL, false);
        assertEquals(DeviceType.PHONE, device.getStatus());
        assertEquals(URI.create(wrm.base + B2 + "photos/"), device.getPhotosUri());

        List<CalendarResource> calendars = (List) first(backup.getFiles(false, false));
        assertEquals(List.of("cal1", "cal2"), ids(calendars));
        CalendarResource work = calendars.get(0);
        assertEquals("ann@example.com", work.getPath());
        assertEquals("Work", work.getName());

        List<EventResource> events = first(work.eventsFlow(false, false));
        assertEquals(List.of("e1", "e2"), ids(events));
        assertEquals("cal1", events.get(0).getCalendarId());
        assertEquals(Map.of("title", "Standup"), events.get(0).getMetadata());
        assertEquals(backup.getCredentials().withEntityId(new ResourceKey("cal1", ItemType.CALENDAR))
                .withEntityId(new ResourceKey("e2", ItemType.EVENT)), events.get(1).getObjectId());
        assertEquals(1, wrm.count(B2 + "device"));
    }

    @Test
    public void listsAreCachedPerTypeAndDeletedFlagUnderThePasswordLockUntilRefreshed() {
        BackupResource backup = b2();
        List<?> calendars = first(backup.getFiles(false, false));
        int locked = locks.get();
        assertSame(calendars, first(backup.getFiles(false, false)));
        assertEquals(locked, locks.get());
        assertEquals(1, wrm.count(B2 + "calendars/?show_deleted=false"));

        assertEquals(List.of("cal1"), ids((List) first(backup.getFiles(false, true))));
        assertEquals(1, wrm.count(B2 + "calendars/?show_deleted=true"));
        assertEquals(List.of("c1"), ids((List) first(backup.getContacts(false, false))));

        first(backup.getFiles(true, false));
        assertEquals(2, wrm.count(B2 + "calendars/?show_deleted=false"));
        assertTrue(locks.get() > locked);

        backup.refresh(); // deletes the backup on the server and drops what was read of it
        assertEquals(1, wrm.count(B2));
        assertNull(backup.getDevice(RefreshPolicy.ONLY_CACHED_WITH_NULL, false));
        first(backup.getContacts(false, false));
        assertEquals(2, wrm.count(B2 + "contacts/acc/contacts/?show_deleted=false"));
        assertEquals(2, wrm.count(B2 + "device"));
    }

    @Test
    public void contactsMapTheirMetadataAndPointToTheirGroups() {
        BackupResource backup = b2();
        ContactResource contact = (ContactResource) first(backup.getContacts(false, false)).get(0);
        assertEquals("Ann Lee", contact.getHost());
        assertEquals("default", contact.getLabel());
        assertEquals(List.of("111"), contact.getAddresses());
        assertEquals(12L, contact.getSize());
        assertEquals(URI.create(wrm.base + B2 + "contacts/acc/contacts/c1/image"), contact.getUri());

        EntityPath groupPath = backup.getCredentials().withEntityId(new ResourceKey("5", ItemType.CONTACT_GROUP));
        assertEquals(List.of(groupPath), contact.getGroupObjectIds());
        ContactGroupResource group = (ContactGroupResource) backup.openSession(groupPath, false);
        assertEquals(groupPath, group.getObjectId());
    }

    @Test
    public void messageThreadsReadThreadMetadataAndListTheirMessages() {
        MessageThreadResource thread = (MessageThreadResource) first(b2().getAlbums(false, false)).get(0);
        assertEquals(List.of("+15550100", "+15550111"), thread.getTags());
        assertEquals("see you", thread.getTitle());
        assertEquals(1700000000000L, thread.getCreatedTime());

        List<MessageResource> messages = (List) first(thread.getItems(false, false));
        assertEquals(List.of("m1"), ids(messages));
        assertEquals(1, messages.get(0).getType());
        assertEquals("hi", messages.get(0).getPath());
        assertEquals(ItemType.MESSAGE_THREAD, messages.get(0).getObjectId().getNextOfType(ItemType.BACKUP).getEntityType());
    }

    @Test
    public void mediaComeFromEveryRootKeepTheirRootMetadataAndDownloadTheirContent() throws Exception {
        List<MediaResource> media = (List) first(b2().getMedia(false, false));
        assertEquals(List.of("p1", "p2"), ids(media));
        MediaResource video = media.get(0);
        MediaResource deletedPhoto = media.get(1);
        assertEquals(MediaType.VIDEOS, video.getMediaType());
        assertEquals(MediaType.PHOTOS, deletedPhoto.getMediaType());
        assertEquals(Map.of("storage", "sd"), video.getRootMetadata());
        assertEquals(Map.of(), deletedPhoto.getRootMetadata());
        assertEquals(100L, video.getSize());
        assertEquals("h1", video.getContentHash());
        String assets = wrm.base + B2 + "photos/";
        assertEquals(URI.create(assets + "r1/assets/p1/body"), video.getThumbnailUri());
        assertEquals(URI.create(assets + "r1/assets/p1/thumb"), video.getOriginalUri());
        // deleted items are asked for with show_deleted
        assertEquals(URI.create(assets + "r2/assets/p2/body?show_deleted=true"), deletedPhoto.getThumbnailUri());

        assertEquals("VIDEO", new String(video.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void resourcesAreFoundByTheirEntityPathTryingDeletedItemsLast() {
        EntityPath calendarPath = archive.getCredentials().withEntityId(new ResourceKey("b2", ItemType.BACKUP))
                .withEntityId(new ResourceKey("cal1", ItemType.CALENDAR));
        assertEquals("Work", ((CalendarResource) archive.openSession(calendarPath, false)).getName());

        EntityPath deletedEvent = calendarPath.withEntityId(new ResourceKey("e3", ItemType.EVENT));
        EventResource event = (EventResource) archive.openSession(deletedEvent, false);
        assertEquals(deletedEvent, event.getObjectId());
        assertEquals(1, wrm.count(B2 + "calendars/acc1/cals/cal1/events/?show_deleted=true"));

        assertNull(archive.openSession(calendarPath.withEntityId(new ResourceKey("e9", ItemType.EVENT)), false));
        assertNull(archive.openSession(archive.getCredentials().withEntityId(new ResourceKey("b9", ItemType.BACKUP)), false));
        assertNull(b2().openSession(b2().getCredentials(), false));
    }

    @Test
    public void lastBackupIsTheEmbeddedOneUntilRefreshedAndNullWhenTheServerHasNone() {
        MobileArchiveEntity entity = FakeWrm.GSON.fromJson(("{'id':'a2','link':'archives/a2/','links':{'backups':'archives/a2/backups/'},"
                + "'lastBackup':{'id':'b9','link':'b9/','creationTime':'2024-01-01T10:00:00Z',"
                + "'device':{'id':'d9','link':'b9/device','displayName':'Old phone','type':2}}}").replace('\'', '"'), MobileArchiveEntity.class);
        ArchiveItem item = new ArchiveItem(entity, wrm.base, destination, null, wrm.api);
        BackupResource embedded = item.getLastBackup(RefreshPolicy.ONLY_CACHED_WITH_NULL);
        assertEquals("b9", embedded.getHostname());
        assertEquals(DeviceType.TABLET, embedded.getDevice(RefreshPolicy.ONLY_CACHED_WITH_NULL, false).getStatus());
        assertSame(embedded, item.getLastBackup(RefreshPolicy.CACHED_REFRESH_IF_NULL));
        assertTrue(wrm.requests().isEmpty());

        wrm.on("archives/a2/backups/", "{'id':'b10','link':'b10/','creationTime':'2024-05-01T10:00:00Z'}");
        assertEquals("b10", item.getLastBackup(RefreshPolicy.REFRESH).getHostname());
        wrm.on("archives/a2/backups/", "{'link':'b10/'}");
        assertNull(item.getLastBackup(RefreshPolicy.REFRESH));
        wrm.on("archives/a2/backups/", "{'id':'b10'}");
        MissingEntityFieldException e = assertThrows(MissingEntityFieldException.class, () -> item.getLastBackup(RefreshPolicy.REFRESH));
        assertEquals("link", e.getFieldName());
    }

    @Test
    public void brokenServerDataIsReported() {
        BackupEntity entity = FakeWrm.GSON.fromJson("{\"id\":\"bx\",\"link\":\"bx/\",\"links\":{\"device\":\"bx/device\"}}", BackupEntity.class);
        BackupResource backup = new BackupResource(entity, wrm.base, EntityPathUtils.getEmptyPath(), null, wrm.api, runner);
        wrm.on("bx/device", "{'id':'dx','link':'device','links':{'calendars':'calendars/'}}")
                .on("bx/calendars/?show_deleted=false", page(null, "{'id':'acc','link':'acc/','links':{'calendars':'cals/'}}"))
                .on("bx/calendars/cals/?show_deleted=false", page(null,
                        "{'id':'calx','link':'calx/','sourceID':'s','links':{'events':'calx/events/'}}",
                        "{'id':'caly','link':'caly/','sourceID':'s'}"))
                .on("bx/calendars/cals/calx/events/?show_deleted=false", page(null, "{'id':'e1','link':'e1'}"));

        assertThrows(MissingRemoteEntityLinkException.class, () -> backup.getMedia(false, false));
        List<CalendarResource> calendars = (List) first(backup.getFiles(false, false));
        MissingEntityFieldException missing = assertThrows(MissingEntityFieldException.class, () -> calendars.get(0).eventsFlow(false, false));
        assertEquals("calendarId", missing.getFieldName());
        assertThrows(MissingRemoteEntityLinkException.class, () -> calendars.get(1).eventsFlow(false, false));

        wrm.on("bx/device", "{'id':'dx','link':'device','links':{'photos':'photos/'}}")
                .on("bx/photos/?show_deleted=false", page(null, "{'id':'r','link':'r/','links':{'assets':'r/assets/'}}"))
                .on("bx/photos/r/assets/?show_deleted=false", page(null, "{'id':'p','link':'p','content':{'links':{}}}"))
                .deletes("bx/");
        backup.refresh();
        assertThrows(MissingRemoteEntityLinkException.class, () -> backup.getMedia(false, false));
    }
}
