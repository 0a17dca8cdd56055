package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.archive3.CalendarResource;
import com.ralrorel.mobile.archive3.ContactResource;
import com.ralrorel.mobile.archive3.EventResource;
import com.ralrorel.mobile.archive3.MediaResource;
import com.ralrorel.mobile.archive3.MessageResource;
import com.ralrorel.mobile.archive3.MessageThreadResource;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.provider.contact.TableProvider;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;
import com.ralrorel.mobile.service.worker.workers.ContinuousBackupWorker;
import com.ralrorel.mobile.service.worker.workers.ManualBackupWorker;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;
import com.ralrorel.mobile.ui2.widget.BackupCardState;
import com.ralrorel.mobile.ui2.widget.BackupCardView;
import com.ralrorel.stubs.cloud.WrmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * J17 and J21: the backup card's "back up now" enqueues the manual backup work, which WorkManager runs (its worker made
 * by WorkManager, injected by App's component) through the backup engine into the cloud service stand-in; a running
 * backup is paused (the card shows the stored pause and resumes it) or stopped from the card's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningBackupJobsTest {
    private static final String LOGIN = "ann@example.com";
    private static final String PASSWORD = "s3cret-pass";


    @Test
    @SuppressWarnings("unchecked")
    public void j17BacksUpNowToTheCloud() throws Exception {
        AppRun.onWifi();
        AppRun.phoneWithData();
        try (AppRun app = AppRun.start()) {
            signedInBackupsTab(app);

            app.click(AppRun.text(R.string.card_action_button_backup));

            assertTrue(app.waitFor(() -> app.wifiAnswers() && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
            WorkInfo work = AppRun.work(UniqueWorkName.MANUAL_BACKUP);
            assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
            assertTrue(work.getTags().contains(ManualBackupWorker.class.getName()));
            WrmStore storage = app.cloud.storage(LOGIN); // the archive, its backup and the contact's vCard
            assertEquals(1, storage.archives().size());
            assertNotNull(storage.latestBackup(storage.archives().values().iterator().next()));
            assertTrue(storage.usedBytes() > 0);
            Destination destination = destination();
            assertTrue(app.waitFor(() -> info(destination).isBackedUp(), 15000)); // the app's record of it
            assertEquals(storage.archives().keySet().iterator().next(), info(destination).getArchiveId());
            assertTrue(info(destination).getCommitted());
            // what the backup holds, read back as the app browses it: the contact, the events, the messages, the photos
            CloudArchiveCache archives = (CloudArchiveCache) destination.getSecurity();
            BackupResource backup = archives.fetchArchive(info(destination).getArchiveId(), true).getLastBackup(RefreshPolicy.REFRESH);
            List<ContactResource> contacts = BackupResource.getContacts(backup, true, false);
            assertEquals(1, contacts.size());
            assertTrue(contacts.get(0).getMetadata().toString(), contacts.get(0).getMetadata().toString().contains("Lee"));
            List<String> titles = new ArrayList<>();
            for (CalendarResource calendar : (List<CalendarResource>) BackupResource.getCalendars(backup, true, false)) {
                for (EventResource event : (List<EventResource>) CalendarResource.callLoadEvents(calendar, true, false)) {
                    titles.add(String.valueOf(event.getMetadata().get("title")));
                }
            }
            assertEquals(Set.of("Standup", "Lunch"), new HashSet<>(titles));
            List<String> bodies = new ArrayList<>();
            for (MessageThreadResource thread : (List<MessageThreadResource>) BackupResource.getMessageThreads(backup, true, false)) {
                for (MessageResource message : (List<MessageResource>) MessageThreadResource.fetchMessages(thread, true, false)) {
                    bodies.add(message.getPath());
                }
            }
            assertEquals(Set.of("lunch?", "see you"), new HashSet<>(bodies));
            Set<String> photos = new HashSet<>();
            for (MediaResource photo : (List<MediaResource>) BackupResource.getMedia(backup, true, false)) {
                try (InputStream content = photo.openStream()) {
                    photos.add(new String(content.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            assertEquals(Set.of("PHOTO-1", "PHOTO-2"), photos);
        }
    }

    @Test
    public void j21PausesTheRunningBackupForAnHour() throws Exception {
        phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            signedInBackupsTab(app);
            app.click(AppRun.text(R.string.card_action_button_backup));
            // the backup runs and waits for the Wi-Fi to answer its network request; the card's button pauses it now
            String pause = AppRun.text(R.string.card_action_button_pause);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(pause), 15000));

            app.click(pause);
            Dialog sheet = ShadowDialog.getLatestDialog(); // 1 hour, 1 day, stop, cancel
            sheet.findViewById(R.id.pause_to_hours).performClick();
            app.idle();

            assertTrue(app.waitFor(() -> AppRun.work(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE) != null
                    && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 10000));
            WorkInfo resume = AppRun.work(UniqueWorkName.RESUME_MANUAL_BACKUP_AFTER_PAUSE);
            assertTrue(resume.getTags().contains(ContinuousBackupWorker.class.getName()));
            assertTrue(app.cloud.storage(LOGIN).archives().isEmpty()); // the backup stopped before it sent anything
            BackupCardView card = AppRun.find(app.activity.getWindow().getDecorView(), BackupCardView.class);
            String paused = AppRun.text(R.string.backup_card_info_paused);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(paused), 15000));
            assertEquals(BackupCardState.PAUSED, card.getBackupCardState());

            String before = AppRun.work(UniqueWorkName.MANUAL_BACKUP).getId().toString();
            card.findViewById(R.id.bottom_frame_error_clickable).performClick(); // "resume"
            assertTrue(app.waitFor(() -> app.wifiAnswers() && !before.equals(AppRun.work(UniqueWorkName.MANUAL_BACKUP).getId().toString())
                    && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
            assertEquals(WorkInfo.State.SUCCEEDED, AppRun.work(UniqueWorkName.MANUAL_BACKUP).getState());
            assertEquals(1, app.cloud.storage(LOGIN).archives().size());
        }
    }

    @Test
    public void j21StopsTheFirstBackupAndStartsANewOne() throws Exception {
        phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            signedInBackupsTab(app);
            app.click(AppRun.text(R.string.card_action_button_backup));
            String pause = AppRun.text(R.string.card_action_button_pause);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(pause), 15000));

            app.click(pause);
            ShadowDialog.getLatestDialog().findViewById(R.id.pause_at_all).performClick();
            app.idle();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                    .performClick(); // "Stop backup"
            app.idle();

            assertTrue(app.waitFor(() -> AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 10000));
            BackupCardView card = AppRun.find(app.activity.getWindow().getDecorView(), BackupCardView.class);
            String backup = AppRun.text(R.string.card_action_button_backup);
            // after the stop the card is not in an error state: its button starts a new backup
            assertTrue(app.texts().toString(), app.waitFor(() -> card.getBackupCardState() == BackupCardState.IDLE
                    || card.getBackupCardState() == BackupCardState.EMPTY, 5000));
            app.idle();
            String before = AppRun.work(UniqueWorkName.MANUAL_BACKUP).getId().toString();

            app.click(backup);

            // a new manual backup work is enqueued and backs up to the cloud
            assertTrue(app.waitFor(() -> app.wifiAnswers() && !before.equals(AppRun.work(UniqueWorkName.MANUAL_BACKUP).getId().toString())
                    && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
            assertEquals(WorkInfo.State.SUCCEEDED, AppRun.work(UniqueWorkName.MANUAL_BACKUP).getState());
            assertEquals(1, app.cloud.storage(LOGIN).archives().size());
        }
    }

    /** The phone's Wi-Fi, and one contact in its address book that the app may read (as granted on the plan screen). */
    static void phoneWithAContact() {
        Application application = RuntimeEnvironment.getApplication();
        AppRun.onWifi();
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        contacts.columns.put("/raw_contact_entities", new String[]{"_id", "account_name", "account_type", "version",
                "sourceid", "deleted", "contact_id", "dirty", "data_id", "mimetype", "is_primary", "is_super_primary",
                "data_version", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10",
                "data11", "data12", "data13", "data14", "data15", "data_sync1", "data_sync2", "data_sync3", "data_sync4"});
        contacts.addRow("/raw_contact_entities", "_id", 1L, "account_name", LOGIN, "account_type", "com.google",
                "version", 3L, "deleted", 0L, "contact_id", 11L, "dirty", 0L, "data_id", 21L,
                "mimetype", "vnd.android.cursor.item/name", "data2", "Bob", "data3", "Lee");
        contacts.addRow("/raw_contact_entities", "_id", 1L, "account_name", LOGIN, "account_type", "com.google",
                "version", 3L, "deleted", 0L, "contact_id", 11L, "dirty", 0L, "data_id", 22L,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+100", "data2", 2L);
        contacts.addRow("/raw_contacts", "_id", 1L, "version", 3L, "account_name", LOGIN,
                "account_type", "com.google", "deleted", 0L);
        contacts.tables.put("/groups", new ArrayList<>());
    }

    /** Signs in to the cloud from the Settings tab (as J03), then opens the Backups tab with the account's card. */
    static void signedInBackupsTab(AppRun app) {
        app.cloud.register(LOGIN, PASSWORD, "en", "US");
        app.click("Continue");
        app.tab(R.id.action_settings);
        app.awaitTop(SettingsFragment.class);
        app.press(R.id.button_sign_in);
        app.awaitTop(CloudLoginFragment.class);
        app.type(R.id.email, LOGIN);
        app.type(R.id.password, PASSWORD);
        app.press(R.id.button_sign_in);
        app.awaitTop(SettingsFragment.class);
        assertTrue(app.waitFor(() -> app.texts().contains(LOGIN), 15000));
        app.tab(R.id.action_backups);
        app.awaitTop(CompositeBackupsFragment.class);
        assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(AppRun.text(R.string.card_action_button_backup)), 15000));
    }

    /** The signed-in account's cloud destination, from App's component. */
    private static Destination destination() {
        return App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0);
    }

    private static com.ralrorel.mobile.storage.BackupInfo info(Destination destination) {
        return destination.getLocalStorage().find();
    }

}
