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
import com.ralrorel.mobile.provider.contact.TableProvider;
import com.ralrorel.mobile.provider.media.MediaResource;
import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.calendar.Account;
import com.ralrorel.mobile.serialization.calendar.AccountUtils;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListFragment;
import com.ralrorel.mobile.ui2.archivepassword2.ArchivePasswordFragment;
import com.ralrorel.mobile.ui2.archivepassword2.DestinationsForArchiveFragment;
import com.ralrorel.mobile.ui2.calendar.CalendarsListFragment;
import com.ralrorel.mobile.ui2.contacts.ContactsListFragment;
import com.ralrorel.mobile.ui2.desktop.list.DesktopBrowseFragment;
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaListFragment;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerFragment;
import com.ralrorel.mobile.ui2.media.device.MediaBaseFragment;
import com.ralrorel.mobile.ui2.providers.ProvidersListFragment;
import com.ralrorel.mobile.ui2.slices.SlicesListFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;
import com.ralrorel.mobile.wrm.entity.DeviceEntity;
import com.ralrorel.mobile.wrm.entity.EntityJsonKt;
import com.ralrorel.mobile.wrm.entity.ResourceId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * J28-J41, the Files tab: every job starts the program, signs in to the cloud stand-in from the Files tab's empty state
 * (J41's path) and, where it browses a phone backup, finds one that another phone of the account left there; then it
 * walks its path from the Files tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRestoreJobsTest {
    private static final String LOGIN = "ann@example.com", PASSWORD = "s3cret-pass", ARCHIVE_PW = "archive-pw", PHONE = "Old Pixel",
            PC = "Office PC", THIS_PHONE = "Ann's Pixel", CLOUD_ITEM = "Your cloud account";
    /** The photos of the phone backup that putPhoneBackup put: their collection and the phone's storage root. */
    private static URI photos;
    private static File photoRoot;

    @Test
    public void j41AddsACloudDestinationFromTheFilesTab() throws Exception {
        try (AppRun app = signInFromTheFilesTab()) {
            List<Destination> destinations = App.Companion.getInfrastructureComponent().getAuthApi().getItems();
            assertEquals(1, destinations.size());
            assertEquals(DestinationType.CLOUD, destinations.get(0).getType());
            assertTrue(destinations.get(0).isActive());
            // the Files tab now lists what the account holds
            await(app, PC);
        }
    }

    @Test
    public void j28SeesEveryBackupThisPhoneCanReach() throws Exception {
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().setName(THIS_PHONE); // the phone's name, as the user set it
        RunningBackupJobsTest.phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            // this phone's first backup (signed in from Settings, backed up from its card), then a computer backup in the account
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            app.click("Continue");
            app.tab(R.id.action_settings);
            app.awaitTop(com.ralrorel.mobile.ui2.settings.SettingsFragment.class);
            app.press(R.id.button_sign_in);
            app.awaitTop(CloudLoginFragment.class);
            app.type(R.id.email, LOGIN);
            app.type(R.id.password, PASSWORD);
            app.press(R.id.button_sign_in);
            app.awaitTop(com.ralrorel.mobile.ui2.settings.SettingsFragment.class);
            assertTrue(app.waitFor(() -> app.texts().contains(LOGIN), 15000));
            app.tab(R.id.action_backups);
            app.awaitTop(com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment.class);
            String backUp = AppRun.text(R.string.card_action_button_backup);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(backUp), 15000));
            assertTrue(app.texts().toString(), app.texts().contains(LOGIN)); // the card names the destination by its account
            app.click(backUp);
            assertTrue(app.waitFor(() -> app.wifiAnswers()
                    && AppRun.finished(AppRun.work(com.ralrorel.mobile.service.schedule.UniqueWorkName.MANUAL_BACKUP)), 30000));
            // the backup's device is stored under the phone's name (the app's record of it reads it back)
            Destination cloud = App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0);
            assertTrue(app.waitFor(() -> THIS_PHONE.equals(cloud.getLocalStorage().find().getDeviceName()), 20000));
            String pc = app.cloud.addComputerArchive(LOGIN, PC, "machine-1", "pc-pass");
            app.cloud.addComputerBackup(LOGIN, pc, Map.of("C/Users/ann/notes.txt", "hello".getBytes(StandardCharsets.UTF_8)));

            // the Files tab, first opened now: this phone's backup by the phone's name, and the computer's
            app.tab(R.id.action_files);
            app.awaitTop(CompositeArchivesListFragment.class);
            await(app, THIS_PHONE);
            await(app, PC); // the computer backups load after the phone's
            List<String> texts = texts(app);
            assertTrue(texts.toString(), texts.containsAll(List.of(THIS_PHONE, "Computer backups", PC)));
        }
    }

    @Test
    public void j29OpensAPhoneBackupAndPicksItsDestination() throws Exception {
        try (AppRun app = withPhoneBackup()) {
            click(app, PHONE);
            app.awaitTop(DestinationsForArchiveFragment.class);
            await(app, "Cloud");

            click(app, "Cloud");

            // the backup is encrypted: its password is asked for next
            app.awaitTop(ArchivePasswordFragment.class);
        }
    }

    @Test
    public void j30UnlocksAnEncryptedBackupWithItsPassword() throws Exception {
        new BackupPlanJobsTest().setUp();
        RunningBackupJobsTest.phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            // this phone's first backup, encrypted on its plan with the password saved (J16)
            BackupPlanJobsTest.toPlan(app);
            BackupPlanJobsTest.onlyContacts(app);
            app.view(R.id.sw_encryption).performClick();
            app.awaitTop(com.ralrorel.mobile.ui2.f1.backup.encrypt.EncryptBackupFragment.class);
            BackupPlanJobsTest.encryptedFirstBackup(app, ARCHIVE_PW);
            Destination cloud = App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0);
            // Settings: the saved passwords forgotten
            app.tab(R.id.action_settings);
            app.awaitTop(com.ralrorel.mobile.ui2.settings.SettingsFragment.class);
            assertTrue(app.texts().toString(), app.settle(() -> app.texts().contains("Clear saved passwords"), 5000));
            app.click("Clear saved passwords");
            assertTrue(app.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 15000));
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            assertTrue(app.waitFor(() -> cloud.getStorage().getArchivePassword(cloud.getUrl()) == null, 15000));

            // Files: the backup, its destination, then its password asked for: a wrong one is refused, the right one opens
            // the versions
            app.tab(R.id.action_files);
            app.awaitTop(CompositeArchivesListFragment.class);
            String phone = App.Companion.getInfrastructureComponent().getDevice().getName();
            await(app, phone);
            click(app, phone);
            app.awaitTop(DestinationsForArchiveFragment.class);
            await(app, "Cloud");
            click(app, "Cloud");
            android.view.View password = app.awaitTop(ArchivePasswordFragment.class).getView();
            ((EditText) password.findViewById(R.id.archive_password_password)).setText("wrong-pw");
            password.findViewById(R.id.archive_password_continue_button).performClick();
            org.junit.Assert.assertFalse(app.waitFor(() -> !(app.top(null) instanceof ArchivePasswordFragment), 2000)); // refused: asked again
            password = app.top(null).getView();
            ((EditText) password.findViewById(R.id.archive_password_password)).setText(ARCHIVE_PW);
            password.findViewById(R.id.archive_password_continue_button).performClick();
            app.awaitTop(SlicesListFragment.class);
            await(app, "Latest");
        }
    }

    @Test
    public void j31BrowsesBackupVersions() throws Exception {
        try (AppRun app = thisPhoneBackedUp(2)) {
            SlicesListFragment versions = openThisPhonesVersions(app);
            // the two versions this phone made
            assertTrue(app.waitFor(() -> versionRows(versions).size() == 2, 10000));
            com.ralrorel.stubs.cloud.WrmStore.Entry archive = app.cloud.storage(LOGIN).archives().values().stream()
                    .filter(a -> a.collection("backups").size() == 2).findFirst().get();

            // one deleted by its delete action, confirmed: the list and the storage hold the other
            versionRows(versions).get(0).findViewById(R.id.item_side_icon).performClick();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(app.waitFor(() -> versionRows(versions).size() == 1, 10000));
            assertEquals(1, archive.collection("backups").size());
        }
    }

    @Test
    public void j32SeesWhichDataCategoriesAVersionContains() throws Exception {
        try (AppRun app = openCategories()) {
            assertTrue(texts(app).toString(), texts(app).containsAll(List.of("Contacts", "Calendars", "Photos and videos")));
        }
    }

    @Test
    public void j33BrowsesContacts() throws Exception {
        try (AppRun app = openCategories()) {
            click(app, "Contacts");
            app.awaitTop(ContactsListFragment.class);
            await(app, "Ann Lee");
        }
    }

    @Test
    public void j34BrowsesCalendars() throws Exception {
        TableProvider calendars = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
        calendars.tables.put("/calendars", new java.util.ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR");
        try (AppRun app = openCategories()) {
            click(app, "Calendars");
            CalendarsListFragment list = app.awaitTop(CalendarsListFragment.class);
            // the backed-up calendar by its own name, under its account
            await(app, "Work");
            assertEquals(List.of(LOGIN, "Work"), texts(app));

            // selection mode, the calendar selected, then the activity's restore button: the calendar and its event
            list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_selection_mode));
            app.idle();
            click(app, "Work");
            android.view.View restore = app.activity.findViewById(R.id.action_button);
            assertTrue(restore.isShown() && restore.isEnabled());
            restore.performClick();
            assertTrue(app.waitFor(() -> !calendars.insertedAt("/events").isEmpty(), 20000));
            assertEquals("Work", calendars.insertedAt("/calendars").get(0).getAsString("calendar_displayName"));
            assertEquals("Standup", calendars.insertedAt("/events").get(0).getAsString("title"));
            // the restored event replaces the phone's event of its own id, not the events of a calendar of that id
            assertEquals(List.of("/events where _id IN (?) [61]"), calendars.deletes);
        }
    }

    @Test
    public void j35BrowsesTheMessagesOfThisPhonesBackup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        try (AppRun app = thisPhoneBackedUp(1)) {
            openThisPhonesVersions(app);
            await(app, "Latest");
            click(app, "Latest");
            app.awaitTop(ProvidersListFragment.class);
            await(app, "Messages");
            click(app, "Messages");
            app.awaitTop(com.ralrorel.mobile.ui2.files.restore.messages.ThreadsViewFragment.class);
            await(app, "see you"); // the thread, with its last message

            click(app, "see you");
            app.awaitTop(com.ralrorel.mobile.ui2.messages.MessagesListFragment.class);
            await(app, "lunch?");
            assertTrue(texts(app).toString(), texts(app).contains("see you"));
        }
    }

    /** This phone's data backed up from the Backups tab's card (as J17) the given times, then the Files tab lists it. */
    private static AppRun thisPhoneBackedUp(int backups) throws Exception {
        AppRun.onWifi();
        AppRun.phoneWithData();
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().setName(THIS_PHONE);
        AppRun app = signInFromTheFilesTab();
        for (int i = 0; i < backups; i++) {
            assertEquals(androidx.work.WorkInfo.State.SUCCEEDED, app.backUpNow().getState());
        }
        app.tab(R.id.action_files);
        app.awaitTop(CompositeArchivesListFragment.class);
        await(app, THIS_PHONE);
        return app;
    }

    /** This phone's backup on the cloud (not encrypted): its versions. */
    private static SlicesListFragment openThisPhonesVersions(AppRun app) {
        click(app, THIS_PHONE);
        app.awaitTop(DestinationsForArchiveFragment.class);
        await(app, "Cloud");
        click(app, "Cloud");
        return app.awaitTop(SlicesListFragment.class);
    }

    /** The rows of the versions list. */
    private static List<android.view.View> versionRows(SlicesListFragment versions) {
        List<android.view.View> rows = new java.util.ArrayList<>();
        collect(versions.getView(), new java.util.ArrayList<>(), view -> {
            if (view.getId() == R.id.item_first_line_text) {
                rows.add((android.view.View) view.getParent());
            }
        });
        return rows;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j36BrowsesPhotosAndVideos() throws Exception {
        try (AppRun app = openCategories()) {
            // a second photo of the other phone, older and larger than a.jpg: a real picture
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.RED);
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
            putPhoto("b.jpg", jpeg.toByteArray(), 1600000000L);
            click(app, "Photos and videos");
            app.awaitTop(MediaListFragment.class);
            await(app, "b.jpg");
            assertTrue(texts(app).toString(), texts(app).indexOf("a.jpg") < texts(app).indexOf("b.jpg")); // the newest first

            // the toolbar's sort action, then "By size" in its popup: the larger photo comes first
            app.activity.findViewById(R.id.action_sort).performClick();
            app.idle();
            List<android.view.View> bySize = new java.util.ArrayList<>();
            for (android.view.View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                    .extract(app.activity.getWindowManager())).getViews()) {
                collect(window, new java.util.ArrayList<>(), view -> {
                    if (view instanceof android.widget.TextView && "By size".contentEquals(((android.widget.TextView) view).getText())) {
                        bySize.add(view);
                    }
                });
            }
            bySize.get(0).performClick();
            app.idle();
            await(app, "b.jpg");
            assertTrue(texts(app).toString(), texts(app).indexOf("b.jpg") < texts(app).indexOf("a.jpg"));

            // the photo opens in the viewer, whose page shows the picture
            click(app, "b.jpg");
            MediaViewerFragment viewer = app.awaitTop(MediaViewerFragment.class);
            android.widget.ImageView[] photo = new android.widget.ImageView[1];
            assertTrue(app.waitFor(() -> {
                for (androidx.fragment.app.Fragment page : viewer.getChildFragmentManager().getFragments()) {
                    if (page instanceof MediaBaseFragment && ((MediaBaseFragment<?, ?>) page).getPosition() == 0) {
                        photo[0] = ((MediaBaseFragment<?, ?>) page).getPhotoView();
                    }
                }
                return photo[0] != null && photo[0].isShown() && photo[0].getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            }, 8000));
            android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) photo[0].getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            assertEquals(4 * shown.getHeight(), 3 * shown.getWidth());
            assertTrue(Integer.toHexString(pixel), android.graphics.Color.red(pixel) > 0xf0 && android.graphics.Color.green(pixel) < 0x10);
        }
    }

    @Test
    public void j37RestoresAPhotoToThePhone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        File storage = phoneStorage();
        try (AppRun app = openCategories()) {
            click(app, "Photos and videos");
            MediaListFragment list = app.awaitTop(MediaListFragment.class);
            await(app, "a.jpg");

            // selection mode from the toolbar, the photo selected, then the activity's restore button
            list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_selection_mode));
            app.idle();
            click(app, "a.jpg");
            android.view.View restore = app.activity.findViewById(R.id.action_button);
            assertTrue(restore.isShown() && restore.isEnabled());
            restore.performClick();

            File restored = new File(storage, "Restored by Backup");
            assertTrue(app.waitFor(() -> restored.list() != null
                    && new File(restored.listFiles()[0], "Internal storage/DCIM/a.jpg").isFile(), 20000));
        }
    }

    @Test
    public void j38RestoresAWholeVersionWithOptions() throws Exception {
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        TableProvider calendars = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
        calendars.tables.put("/calendars", new java.util.ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File storage = phoneStorage();
        try (AppRun app = openCategories()) {
            app.top(null).getView().findViewById(R.id.providers_recover_all_btn).performClick();

            // the options (skip existing, skip deleted) are offered before the restore starts
            assertTrue(app.waitFor(() -> app.activity.getSupportFragmentManager().findFragmentByTag("RestoreModeDialog") != null, 15000));
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment)
                    app.activity.getSupportFragmentManager().findFragmentByTag("RestoreModeDialog")).getDialog();
            assertTrue(dialog.findViewById(R.id.restore_mode_skip_existing_checkbox) != null);
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

            // the backup's contact, calendar with its event and photo are written into the phone's providers and storage
            File restored = new File(storage, "Restored by Backup");
            assertTrue(app.waitFor(() -> !calendars.insertedAt("/events").isEmpty() && restored.list() != null, 20000));
            assertEquals("Work", calendars.insertedAt("/calendars").get(0).getAsString("calendar_displayName"));
            assertEquals("Standup", calendars.insertedAt("/events").get(0).getAsString("title"));
            assertEquals(1, contacts.insertedAt("/raw_contacts").size());
            assertTrue(app.waitFor(() -> new File(restored.listFiles()[0], "Internal storage/DCIM/a.jpg").isFile(), 15000));
        }
    }

    @Test
    public void j39SharesABackedUpPhotoWithAnotherApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        phoneStorage();
        // another app that takes shared images, as a phone has
        android.content.ComponentName mail = new android.content.ComponentName("com.example.mail", "com.example.mail.Compose");
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mail);
        android.content.IntentFilter takesImages = new android.content.IntentFilter(android.content.Intent.ACTION_SEND, "image/*");
        takesImages.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mail, takesImages);
        try (AppRun app = openCategories()) {
            click(app, "Photos and videos");
            app.awaitTop(MediaListFragment.class);
            await(app, "a.jpg");
            click(app, "a.jpg");
            MediaViewerFragment viewer = app.awaitTop(MediaViewerFragment.class);

            viewer.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_share));

            // the photo is downloaded, then handed to the system's chooser as a SEND of its file provider URI
            android.content.Intent[] started = new android.content.Intent[1];
            assertTrue(app.waitFor(() -> (started[0] = shadowOf(app.activity).getNextStartedActivity()) != null, 20000));
            assertEquals(android.content.Intent.ACTION_CHOOSER, started[0].getAction());
            android.content.Intent send = started[0].getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
            Uri photo = send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
            assertEquals("com.ralrorel.acronistrueimage.fileprovider", photo.getAuthority());
            assertTrue(photo.toString(), photo.getPath().endsWith("a.jpg"));
        }
    }

    @Test
    @Config(shadows = ExternalStorageDocuments.Queries.class)
    public void j40OpensAComputerBackupKeptInTheCloud() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        File storage = phoneStorage();
        ExternalStorageDocuments.install();
        try (AppRun app = signInFromTheFilesTab()) {
            await(app, PC);
            click(app, PC);
            // the computer backup is encrypted: the activity asks for its password
            assertTrue(app.waitFor(() -> app.activity.getSupportFragmentManager().findFragmentByTag("EnterPasswordDialogFragment") != null, 15000));
            android.view.View dialog = app.activity.getSupportFragmentManager().findFragmentByTag("EnterPasswordDialogFragment").getView();
            ((EditText) dialog.findViewById(R.id.password)).setText("pc-pass");
            dialog.findViewById(R.id.accept_button).performClick();

            app.awaitTop(DesktopBrowseFragment.class);
            await(app, "C");

            // down the computer's folders to the file; a click selects it, the activity's button restores it
            for (String folder : List.of("C", "Users", "ann")) {
                click(app, folder);
                await(app, folder.equals("ann") ? "notes.txt" : folder.equals("C") ? "Users" : "ann");
            }
            click(app, "notes.txt");
            app.activity.findViewById(R.id.action_button).performClick();

            // no folder is chosen yet: the app asks for one, then opens the system's folder picker
            assertTrue(app.waitFor(() -> app.activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null, 15000));
            ((androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) app.activity.getSupportFragmentManager()
                    .findFragmentByTag("AlertDialogFragment")).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            app.idle();
            org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
            assertEquals(43, picker.requestCode);

            // the user picks the storage's Download folder: the desktop file's bytes land in that folder
            new File(storage, "Download").mkdirs();
            shadowOf(app.activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new android.content.Intent()
                    .setData(android.provider.DocumentsContract.buildTreeDocumentUri(ExternalStorageDocuments.AUTHORITY, "primary:Download")));
            File saved = new File(storage, "Download/notes.txt");
            app.waitFor(() -> saved.length() == 5, 15000);
            assertEquals("hello", new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        }
    }

    /** The start, then the cloud account signed in from the Files tab's empty state: its chooser, Cloud, the sign-in screen. */
    private static AppRun signInFromTheFilesTab() throws Exception {
        AppRun app = AppRun.start();
        app.cloud.register(LOGIN, PASSWORD, "en", "US");
        String pc = app.cloud.addComputerArchive(LOGIN, PC, "machine-1", "pc-pass");
        app.cloud.addComputerBackup(LOGIN, pc, Map.of("C/Users/ann/notes.txt", "hello".getBytes(StandardCharsets.UTF_8)));
        app.click("Continue");
        app.tab(R.id.action_files);
        await(app, CLOUD_ITEM);
        click(app, CLOUD_ITEM);
        android.view.View login = app.awaitTop(CloudLoginFragment.class).getView();
        ((EditText) login.findViewById(R.id.email)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.button_sign_in).performClick();
        app.awaitTop(CompositeArchivesListFragment.class);
        return app;
    }

    /** Signed in, with the other phone's backup put in the account, and the Files tab's list pulled to refresh. */
    private static AppRun withPhoneBackup() throws Exception {
        AppRun app = signInFromTheFilesTab();
        await(app, PC);
        putPhoneBackup();
        ((CompositeArchivesListFragment) app.top(null)).requestData(true);
        await(app, PHONE);
        return app;
    }

    /** J29 then J30: the phone backup, its destination, its password; the versions screen opens. */
    private static SlicesListFragment openVersions(AppRun app) {
        click(app, PHONE);
        app.awaitTop(DestinationsForArchiveFragment.class);
        await(app, "Cloud");
        click(app, "Cloud");
        android.view.View password = app.awaitTop(ArchivePasswordFragment.class).getView();
        ((EditText) password.findViewById(R.id.archive_password_password)).setText(ARCHIVE_PW);
        password.findViewById(R.id.archive_password_continue_button).performClick();
        return app.awaitTop(SlicesListFragment.class);
    }

    /** J31 then J32: the latest version's categories. */
    private static AppRun openCategories() throws Exception {
        AppRun app = withPhoneBackup();
        openVersions(app);
        await(app, "Latest");
        click(app, "Latest");
        app.awaitTop(ProvidersListFragment.class);
        await(app, "Contacts");
        return app;
    }

    /** The phone's shared storage as a volume, as a phone has it (the restore finds its roots by their volumes). */
    private static File phoneStorage() {
        // the app's external files folder is <volume>/Android/data/<package>
        File storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().getParentFile().getParentFile();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // the file provider keeps its roots statically, from an earlier test's folders
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("primary", storage, "Internal storage", android.os.Process.myUserHandle(),
                        android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        return storage;
    }

    /** Waits until the current screen shows the text (its lists laid out: the main looper's clock moves on). */
    private static void await(AppRun app, String text) {
        if (!app.waitFor(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return texts(app).contains(text);
        }, 8000)) {
            throw new AssertionError("no \"" + text + "\" in " + texts(app));
        }
    }

    /** The visible texts of the current screen. */
    private static List<String> texts(AppRun app) {
        List<String> texts = new java.util.ArrayList<>();
        collect(app.top(null).getView(), texts, null);
        return texts;
    }

    /** Clicks the view of the current screen showing the text (or its nearest clickable parent). */
    private static void click(AppRun app, String text) {
        android.view.View[] found = new android.view.View[1];
        collect(app.top(null).getView(), new java.util.ArrayList<>(), view -> {
            if (found[0] == null && view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
                found[0] = view;
            }
        });
        if (found[0] == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(app));
        }
        android.view.View view = found[0];
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        app.idle();
    }

    private static void collect(android.view.View view, List<String> texts, java.util.function.Consumer<android.view.View> visitor) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (visitor != null) {
            visitor.accept(view);
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString().trim());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts, visitor);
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
        ContentValues calendar = new ContentValues(); // the phone's calendar, stored as the app's serializer stores it
        calendar.put("_id", 1L);
        calendar.put("account_name", LOGIN);
        calendar.put("account_type", "com.google");
        calendar.put("name", "work");
        calendar.put("calendar_displayName", "Work");
        calendar.put("calendar_color", -16776961);
        calendar.put("ownerAccount", LOGIN);
        calendar.put("calendar_access_level", 700);
        URI events = put(api, device.resolve(registered.get("calendars")), account, "calendars", com.ralrorel.mobile.serialization.calendar.CalendarEventSerializer.INSTANCE
                .calendarToJson(new com.ralrorel.mobile.provider.calendar.CalendarResource(calendar)).toJsonString(), "events");
        URI messages = put(api, device.resolve(registered.get("messages")), account, "threads",
                "{'id':'t1','sourceID':'s','metadata':{'android_specific':{'_id':4,'recipient_numbers':'+15550100','snippet':'see you','date':1700000000000}}}", "messages");
        items(api, events, "{'id':'e1','calendarID':'1','sourceID':'e1',"
                + "'metadata':{'_id':61,'calendar_id':1,'title':'Standup','dtstart':1000,'dtend':2000,'eventTimezone':'UTC','atendees':[],'reminders':[]}}");
        items(api, messages,
                "{'id':'m1','type':1,'body':'see you','dateReceived':'2024-01-01T10:00:00Z','dateSent':'2024-01-01T10:00:00Z','sourceID':'x'}");
        // a photo under its storage root, its content uploaded to the body link given
        photos = device.resolve(registered.get("photos"));
        photoRoot = java.nio.file.Files.createTempDirectory("phone").toFile();
        putPhoto("a.jpg", "PHOTO".getBytes(StandardCharsets.UTF_8), 1700000000L);
    }

    /** The other phone's photo (its name, bytes and date, in seconds) under the storage root of its backup's photos. */
    private static void putPhoto(String name, byte[] content, long date) throws Exception {
        BackupApi api = field(App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0).getSecurity(), "backupApi");
        File file = new File(photoRoot, "DCIM/" + name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), content);
        StorageRoot root = new StorageRoot(photoRoot, true);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("_size", (long) content.length);
        values.put("mime_type", "image/jpeg");
        values.put("date_added", date);
        values.put("date_modified", date);
        String photo = MediaResourceMapper.INSTANCE.toSerializedItem(new MediaResource(values, MediaType.PHOTOS, root, Uri.EMPTY)).toJsonString();
        URI assets = photos.resolve(WrmCallsKt.executeAndGetBody(api.fetchResource(photos.toString(), MediaResourceMapper.rootId(root))).get("assets"));
        BareResourceEntity asset = WrmCallsKt.executeAndGetBody(api.listResources(assets.toString(), EntityJsonKt.toJsonArray(List.of(photo)))).iterator().next();
        WrmCallsKt.executeAndCheck(api.putBody(assets.resolve(asset.getContent().getBodyLink()).toString(),
                RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), content)));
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
