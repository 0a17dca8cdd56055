package com.ralrorel.mobile.ui2.jobs;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.EditText;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.MediaType;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.EncryptionReq;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.calendar.Account;
import com.ralrorel.mobile.serialization.calendar.AccountUtils;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.EntityJsonKt;
import com.ralrorel.mobile.wrm.entity.ResourceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class BrowseRestoreJobsTest {
    private static final String LOGIN = "ann@example.com", PASSWORD = "s3cret-pass", ARCHIVE_PW = "archive-pw", PHONE = "Old Pixel";

    static void dump(androidx.fragment.app.Fragment f, String in) {
        System.out.println("FRAG " + in + f + " added=" + f.isAdded() + " view=" + (f.getView() == null ? null : f.getView().getVisibility()));
        for (androidx.fragment.app.Fragment c : f.getChildFragmentManager().getFragments()) dump(c, in + "  ");
    }

    static void log(AppRun app) throws Exception {
        java.io.File logs = app.activity.getDir("Logs", 0);
        for (java.io.File f : logs.listFiles()) for (String l : java.nio.file.Files.readAllLines(f.toPath()))
            if (!l.contains("TRACE") && !l.contains("OperationScheduler")) System.out.println("LOG " + l);
    }

    static void frame() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void explore() throws Exception {
        try (AppRun app = AppRun.start()) {
            try {
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            String pc = app.cloud.addComputerArchive(LOGIN, "Office PC", "machine-1", "pc-pass");
            app.cloud.addComputerBackup(LOGIN, pc, Map.of("C/Users/ann/notes.txt", "hello".getBytes(StandardCharsets.UTF_8)));
            app.click("Continue");
            app.tab(R.id.action_files);
            frame();
            System.out.println("EXPLORE top=" + app.top(null) + " texts=" + app.texts());
            dump(app.top(null), "");
            app.click("Fragment choose destination destination type cloud info short");
            CloudLoginFragment login = app.awaitTop(CloudLoginFragment.class);
            System.out.println("EXPLORE2 texts=" + app.texts());
            ((EditText) login.getView().findViewById(R.id.email)).setText(LOGIN);
            ((EditText) login.getView().findViewById(R.id.password)).setText(PASSWORD);
            login.getView().findViewById(R.id.button_sign_in).performClick();
            app.waitFor(() -> app.top(null) instanceof CompositeArchivesListFragment, 8000);
            app.waitFor(() -> false, 2000);
            frame();
            System.out.println("EXPLORE3 top=" + app.top(null) + " texts=" + app.texts());
            putPhoneBackup();
            ((CompositeArchivesListFragment) app.top(null)).requestData(true);
            app.waitFor(() -> false, 3000);
            frame();
            System.out.println("EXPLORE4 top=" + app.top(null) + " texts=" + app.texts());
            app.click(PHONE);
            app.waitFor(() -> false, 2000);
            frame();
            System.out.println("EXPLORE5 top=" + app.top(null) + " texts=" + app.texts());
            } finally {
            log(app);
            }
        }
    }

    /** Puts a backup of another phone in the signed-in account, as that phone's app did: its archive (encrypted), one
     *  version, the device, a contact, a calendar event, a text message and a photo (the app's own archive code and API). */
    private static void putPhoneBackup() throws Exception {
        Destination cloud = App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0);
        CloudArchiveCache archives = (CloudArchiveCache) cloud.getSecurity();
        BackupApi api = field(archives, "backupApi");
        BrowsingService browsing = field(archives, "browsingApi");
        DeviceInfo phone = (DeviceInfo) Proxy.newProxyInstance(DeviceInfo.class.getClassLoader(), new Class<?>[]{DeviceInfo.class},
                (proxy, method, args) -> Map.of("getName", PHONE, "getOsVersion", "old-phone-1", "getModel", "P7").get(method.getName()));
        ArchiveItem archive = archives.createArchive(phone, ARCHIVE_PW.toCharArray());
        WrmCallsKt.executeAndCheck(browsing.postEncryption(archive.getSessionLink().toString(), new EncryptionReq(ARCHIVE_PW)));
        URI device = archive.createBackup(true).getLink("device");
        BareResourceEntity registered = WrmCallsKt.executeAndGetBody(api.registerDevice(device.toString(),
                new DeviceEntity("dev-1", PHONE, null, "P7", 1, "14", "Android", 31, 31)));
        Account account = new Account(LOGIN, "com.google");
        put(api, device.resolve(registered.get("contacts")), account, "contacts",
                "{'id':'c1','displayName':'Ann Lee','sourceID':'s1','metadata':{'Platform':'iOS','FirstName':'Ann','LastName':'Lee'}}", null);
        URI events = put(api, device.resolve(registered.get("calendars")), account, "calendars",
                "{'id':'cal1','displayName':'Work','sourceID':'s1','metadata':{'account_name':'" + LOGIN + "','account_type':'com.google',"
                        + "'name':'work','calendar_displayName':'Work','calendar_access_level':700}}", "events");
        URI messages = put(api, device.resolve(registered.get("messages")), account, "threads",
                "{'id':'t1','sourceID':'s','metadata':{'android_specific':{'_id':4,'recipient_numbers':'+15550100','snippet':'see you','date':1700000000000}}}", "messages");
        items(api, events, "{'id':'e1','calendarID':'cal1','sourceID':'e1',"
                + "'metadata':{'title':'Standup','dtstart':1000,'dtend':2000,'eventTimezone':'UTC','atendees':[],'reminders':[]}}");
        items(api, messages,
                "{'id':'m1','type':1,'body':'see you','dateReceived':'2024-01-01T10:00:00Z','dateSent':'2024-01-01T10:00:00Z','sourceID':'x'}");
        // a photo under its storage root, its content uploaded to the body link given
        URI photos = device.resolve(registered.get("photos"));
        File rootDir = java.nio.file.Files.createTempDirectory("phone").toFile();
        File file = new File(rootDir, "DCIM/a.jpg");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "PHOTO".getBytes(StandardCharsets.UTF_8));
        StorageRoot root = new StorageRoot(rootDir, true);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", "a.jpg");
        values.put("_size", 5L);
        values.put("mime_type", "image/jpeg");
        values.put("date_added", 1700000000L);
        values.put("date_modified", 1700000000L);
        String photo = MediaResourceMapper.INSTANCE.toSerializedItem(new MediaResource(values, MediaType.PHOTOS, root, Uri.EMPTY)).toJsonString();
        URI assets = photos.resolve(WrmCallsKt.executeAndGetBody(api.fetchResource(photos.toString(), MediaResourceMapper.rootId(root))).get("assets"));
        BareResourceEntity asset = WrmCallsKt.executeAndGetBody(api.listResources(assets.toString(), EntityJsonKt.toJsonArray(List.of(photo)))).iterator().next();
        WrmCallsKt.executeAndCheck(api.putBody(assets.resolve(asset.getContent().getBodyLink()).toString(),
                RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), "PHOTO".getBytes(StandardCharsets.UTF_8))));
        WrmCallsKt.executeAndCheck(api.performAction(assets.toString(), "complete", List.of(new ResourceId(asset.getId()))));
    }

    /** One item in an account's collection (named) under a device's category; returns the item's child collection. */
    private static URI put(BackupApi api, URI category, Account account, String name, String item, String child) {
        BareResourceEntity entity = WrmCallsKt.executeAndGetBody(api.fetchResource(category.toString(), AccountUtils.toJson(account)));
        URI collection = category.resolve(entity.get(name));
        BareResourceEntity created = items(api, collection, item).iterator().next();
        return child == null ? null : collection.resolve(created.get(child));
    }

    private static Iterable<BareResourceEntity> items(BackupApi api, URI collection, String... items) {
        List<String> json = new java.util.ArrayList<>();
        for (String item : items) {
            json.add(item.replace('\'', '"'));
        }
        return WrmCallsKt.executeAndGetBody(api.listResources(collection.toString(), EntityJsonKt.toJsonArray(json)));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
