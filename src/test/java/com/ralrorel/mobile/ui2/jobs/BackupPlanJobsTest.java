package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;



import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.backups.choose.ChooseDestinationFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterFragment;
import com.ralrorel.mobile.ui2.backupfound.BackupFoundFragment;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;
import com.ralrorel.mobile.ui2.f1.backup.encrypt.EncryptBackupFragment;
import com.ralrorel.mobile.ui2.permissions.PermissionsFragment;
import com.ralrorel.mobile.util.PermissionsUtils;
import com.ralrorel.stubs.cloud.WrmStore;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J14-J16: the backup plan of a new cloud backup (what to back up and the permissions, the encryption password) and a
 * backup of this phone already on the cloud, from the app's start against the cloud service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupPlanJobsTest {
    private static final String LOGIN = "bob@example.com";
    private static final String PASSWORD = "s3cret-pass";

    @Before
    public void setUp() {
        // the user allows the data to back up when Android asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_PHONE_STATE");
    }

    @Test
    public void j15ChoosesWhatToBackUpAndStartsTheFirstBackup() throws Exception {
        try (AppRun app = AppRun.start()) {
            toPlan(app);
            Destination cloud = destination();
            String videos = app.activity.getString(PermissionsUtils.getResourceKindTitle(ResourceKind.Videos));
            assertTrue(app.texts().toString(), app.settle(() -> app.texts().contains(videos), 10000));

            app.click(videos); // off: no videos in this backup
            assertTrue(app.waitFor(() -> !plannedKinds(cloud).contains(ResourceKind.Videos), 15000));
            AppRun.onWifi(); // on a metered network the app (Wi-Fi only by default) answers "no suitable connection" instead
            app.view(R.id.btn_allow).performClick();
            app.idle();

            app.awaitTop(CompositeBackupsFragment.class);
            assertTrue(plannedKinds(cloud).contains(ResourceKind.Contacts));
            assertTrue(app.waitFor(() -> AppRun.work(UniqueWorkName.MANUAL_BACKUP) != null, 15000));
        }
    }

    @Test
    public void j14ConnectsToTheBackupOfThisPhoneFoundOnTheCloud() throws Exception {
        try (AppRun app = AppRun.start()) {
            toPlan(app);
            Destination cloud = destination();
            firstBackup(app, cloud);
            app.activity.onBackPressed(); // the plan screen; the account signed out in the Settings tab
            app.idle();
            app.awaitTop(CompositeBackupsFragment.class);
            app.tab(R.id.action_settings);
            app.awaitTop(com.ralrorel.mobile.ui2.settings.SettingsFragment.class);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(LOGIN), 15000));
            app.press(R.id.button_sign_out);
            assertTrue(app.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(app.texts().toString(), app.waitFor(() -> !app.texts().contains(LOGIN), 15000));
            // Backups tab -> "add backup" -> Cloud: the register screen, whose "sign in" link opens the sign-in screen
            app.tab(R.id.action_backups);
            app.awaitTop(CompositeBackupsFragment.class);
            ((CompositeBackupsFragment) app.top(null)).getPresenter().onAddBackupClick();
            app.idle();
            app.awaitTop(ChooseDestinationFragment.class);
            assertTrue(app.texts().toString(), app.settle(() -> app.texts().contains("Cloud"), 10000));
            app.click("Cloud");
            app.awaitTop(CloudRegisterFragment.class);
            tapLink(app, (android.widget.TextView) app.view(R.id.cloud_register_sign_in));
            app.awaitTop(com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment.class);
            app.type(R.id.email, LOGIN);
            app.type(R.id.password, PASSWORD);
            app.press(R.id.button_sign_in);

            app.awaitTop(BackupFoundFragment.class);
            String connect = app.activity.getString(R.string.fragment_backup_found_item_connect_title);
            assertTrue(app.texts().toString(), app.settle(() -> app.texts().containsAll(List.of(connect,
                    app.activity.getString(R.string.fragment_backup_found_item_overwrite_title),
                    app.activity.getString(R.string.fragment_backup_found_item_browse_title))), 10000));

            app.click(connect); // back up into the phone's existing backup: its plan

            PermissionsFragment plan = app.awaitTop(PermissionsFragment.class);
            assertEquals(destination().getId(), plan.requireArguments().getString("di_id")); // the one signed in again
        }
    }

    @Test
    public void j16SetsTheEncryptionPasswordOfTheBackup() throws Exception {
        RunningBackupJobsTest.phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            toPlan(app);
            Destination cloud = destination();
            onlyContacts(app);
            app.view(R.id.sw_encryption).performClick();
            app.awaitTop(EncryptBackupFragment.class);
            // an empty password and unequal copies are refused on the screen
            app.type(R.id.password, "  ");
            app.type(R.id.password_copy, "  ");
            app.press(R.id.button_encrypt);
            assertEquals(app.activity.getString(R.string.error_empty_password),
                    String.valueOf(((TextInputLayout) app.view(R.id.password_layout)).getError()));
            app.type(R.id.password, "arch-pass");
            app.type(R.id.password_copy, "arch-pas");
            app.press(R.id.button_encrypt);
            assertEquals(app.activity.getString(R.string.error_unequals_password),
                    String.valueOf(((TextInputLayout) app.view(R.id.password_copy_layout)).getError()));
            app.awaitTop(EncryptBackupFragment.class);

            encryptedFirstBackup(app, "arch-pass");

            // the first backup created the archive encrypted with that password, which the phone keeps
            WrmStore storage = app.cloud.storage(LOGIN);
            WrmStore.Entry archive = storage.archives().get(cloud.getUrl());
            assertEquals("arch-pass", archive.password());
            assertTrue(storage.usedBytes() > 0); // the contact's vCard
            assertEquals("arch-pass", cloud.getStorage().getArchivePassword(cloud.getUrl()));
        }
    }

    /** On the plan: every kind but the contacts turned off (the phone's other data has no provider here). */
    static void onlyContacts(AppRun app) {
        Destination destination = destination();
        for (ResourceKind kind : List.of(ResourceKind.Calendars, ResourceKind.Messages, ResourceKind.Photos, ResourceKind.Videos)) {
            String title = app.activity.getString(PermissionsUtils.getResourceKindTitle(kind));
            assertTrue(app.texts().toString(), app.settle(() -> app.texts().contains(title), 10000));
            app.click(title);
            assertTrue(app.waitFor(() -> !plannedKinds(destination).contains(kind), 15000));
        }
    }

    /**
     * On the plan's encryption screen: the password given twice and saved, back to the plan; "allow"
     * runs the first backup, which WorkManager finishes (the phone on Wi-Fi from the start: {@link AppRun#onWifi}).
     */
    static void encryptedFirstBackup(AppRun app, String password) {
        app.type(R.id.password, password);
        app.type(R.id.password_copy, password);
        ((android.widget.CheckBox) app.view(R.id.cb_save_password)).setChecked(true);
        app.press(R.id.button_encrypt);

        app.awaitTop(PermissionsFragment.class);
        app.press(R.id.btn_allow);
        assertTrue(app.waitFor(() -> app.wifiAnswers() && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
        assertTrue(app.waitFor(() -> destination().getLocalStorage().find().isBackedUp(), 20000));
    }

    /** The archive of this phone on the destination, as the first backup's engine makes it (ResourceBackup.backUp). */
    private static void firstBackup(AppRun app, Destination destination) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                com.ralrorel.mobile.archive3.ArchiveItem archive = ((com.ralrorel.mobile.archive2.DestinationItem) destination)
                        .getArchiveRepository().createArchive(App.Companion.getInfrastructureComponent().getDevice(), null);
                archive.createBackup(false);
                destination.getSecurity().find(destination.getUrl(), true)
                        .getLastBackup(com.ralrorel.mobile.desktop.RefreshPolicy.REFRESH);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        assertTrue(app.waitFor(() -> !worker.isAlive(), 20000));
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    // ---- the path's steps

    /** Taps the text view's link as a finger does (down and up on the link's text). */
    private static void tapLink(AppRun app, android.widget.TextView view) {
        app.settle(() -> view.getLayout() != null, 5000);
        android.text.Spanned text = (android.text.Spanned) view.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertTrue(text.toString(), links.length == 1);
        int offset = (text.getSpanStart(links[0]) + text.getSpanEnd(links[0])) / 2;
        android.text.Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }

    /** Welcome -> Backups tab "Let's go" -> Cloud -> a new account -> the backup plan screen. */
    static PermissionsFragment toPlan(AppRun app) {
        app.awaitTop(OnboardingFragment.class);
        app.click("Continue");
        app.awaitTop(CompositeBackupsFragment.class);
        app.view(R.id.bt_lets_go).performClick();
        app.idle();
        app.awaitTop(ChooseDestinationFragment.class);
        assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains("Cloud"), 10000));
        app.click("Cloud");
        app.awaitTop(CloudRegisterFragment.class);
        app.type(R.id.email, LOGIN);
        app.type(R.id.password, PASSWORD);
        app.view(R.id.button_register).performClick();
        app.idle();
        return app.awaitTop(PermissionsFragment.class);
    }

    private static Destination destination() {
        List<Destination> destinations = App.Companion.getInfrastructureComponent().getAuthApi().getItems();
        assertEquals(1, destinations.size());
        return destinations.get(0);
    }

    private static java.util.Set<ResourceKind> plannedKinds(Destination destination) {
        return ResourceKind.Companion.fromInt(destination.getLocalStorage().find().getDesiredResources());
    }

}
