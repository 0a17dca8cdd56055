package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.RecyclerView;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.widget.BackupCardView;
import com.ralrorel.mobile.ui2.widget.BackupCardState;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.worker.workers.ContinuousBackupWorker;
import com.ralrorel.mobile.util.FeatureFlags;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.EnumSet;
import kotlin.Unit;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.service.job.JobIdRegistry;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;
import com.ralrorel.mobile.service.worker.workers.CheckProtectionWorker;
import com.ralrorel.mobile.storage.Settings2;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;
import com.ralrorel.mobile.ui2.notifications.NotificationsSettingsFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * The background jobs (section 2, parts D and G of the jobs notes): the Settings tab's backup switches reach the works
 * updater (BackupWorkUpdater → WorkScheduler → WorkManager), the notifications screen, the battery-optimisation
 * exemption, and the boot receiver that plans the jobs again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp") // tall enough for the whole settings list
public class BackgroundBackupJobsTest {

    @Test
    public void j23TheDataAnalysisSwitchReschedulesTheProtectionCheck() throws Exception {
        try (AppRun app = settingsTab()) {
            app.click(AppRun.text(R.string.settings_item_continuous_backup_title));
            assertTrue(app.waitFor(() -> app.texts().contains(AppRun.text(R.string.settings_item_analyze_data_title)), 15000));
            String before = checkProtection(app).getId().toString();

            app.click(AppRun.text(R.string.settings_item_analyze_data_title));

            assertTrue(app.waitFor(() -> !settings().isAnalyzeChangesIfContinuousBackupIsOff()
                    && !before.equals(checkProtection(app).getId().toString()), 5000));
            WorkInfo work = checkProtection(app);
            assertEquals(WorkInfo.State.ENQUEUED, work.getState());
            assertTrue(work.getTags().contains(CheckProtectionWorker.class.getName()));

            // the check itself, with no backup made yet: its notification carries the expanded explanation
            new CheckProtectionWorker(app.activity, new androidx.work.WorkerParameters(work.getId(), androidx.work.Data.EMPTY,
                    work.getTags(), new androidx.work.WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null)).doWork();
            android.app.Notification shown = shadowOf((android.app.NotificationManager) app.activity
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            assertEquals(AppRun.text(R.string.status_bar_notification_no_backup_state_big_text),
                    String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT)));
        }
    }

    @Test
    public void j24ChoosesNotificationsFromTheSettingsTab() throws Exception {
        try (AppRun app = settingsTab()) {
            app.click(AppRun.text(R.string.settings_item_notifications_title));
            app.awaitTop(NotificationsSettingsFragment.class);
            assertTrue(settings().isEnableNoProtectionNotification());

            app.click(AppRun.text(R.string.notifications_item_protection_status_title));

            assertTrue(app.waitFor(() -> !settings().isEnableNoProtectionNotification()
                    && checkProtection(app).getState() == WorkInfo.State.CANCELLED, 5000));
        }
    }

    @Test
    public void j27AsksForTheBatteryOptimisationExemptionFromTheSettingsTab() throws Exception {
        try (AppRun app = settingsTab()) {
            app.click(AppRun.text(R.string.settings_item_backup_on_power_only_title));
            app.click(AppRun.text(R.string.settings_item_backup_on_power_only_title)); // off again: backups may run on battery

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("no battery dialog", dialog);
            click(dialog.getWindow().getDecorView(), AppRun.text(R.string.battery_optimization_got_it));
            app.idle();

            ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
            assertEquals("package:" + app.activity.getPackageName(), request.intent.getDataString());
        }
    }

    @Test
    public void j48TheBootBroadcastSchedulesTheBackupJobsAgain() throws Exception {
        try (AppRun app = AppRun.start()) {
            JobScheduler jobs = (JobScheduler) app.activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobs.cancel(JobIdRegistry.FILE_JOB_ID);
            jobs.cancel(JobIdRegistry.MOBILE_JOB_ID);

            app.activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            app.idle();

            JobInfo file = jobs.getPendingJob(JobIdRegistry.FILE_JOB_ID);
            JobInfo mobile = jobs.getPendingJob(JobIdRegistry.MOBILE_JOB_ID);
            assertNotNull(file);
            assertNotNull(mobile);
            assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, file.getNetworkType());
            assertEquals(JobInfo.NETWORK_TYPE_ANY, mobile.getNetworkType());
            assertEquals("com.ralrorel.mobile.service.job.JobRunner", mobile.getService().getClassName());
        }
    }

    @Test
    public void j19TheContinuousBackupSwitchPlansTheTriggerWork() throws Exception {
        RunningBackupJobsTest.phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            RunningBackupJobsTest.signedInBackupsTab(app);
            app.click(AppRun.text(R.string.card_action_button_backup)); // the first backup, by hand
            assertTrue(app.waitFor(() -> app.wifiAnswers() && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
            app.tab(R.id.action_settings);
            app.awaitTop(SettingsFragment.class);

            app.click(AppRun.text(R.string.settings_item_continuous_backup_title)); // off
            assertTrue(app.waitFor(() -> !settings().isContinuousBackup() && !pending(UniqueWorkName.TRIGGER_BACKUP), 15000));

            app.click(AppRun.text(R.string.settings_item_continuous_backup_title)); // on again

            assertTrue(app.waitFor(() -> settings().isContinuousBackup() && pending(UniqueWorkName.TRIGGER_BACKUP), 15000));
            WorkInfo trigger = AppRun.work(UniqueWorkName.TRIGGER_BACKUP);
            assertTrue(trigger.getTags().contains(ContinuousBackupWorker.class.getName()));
            Constraints constraints = spec(trigger).constraints;
            assertTrue(constraints.hasContentUriTriggers());
            assertTrue(constraints.getContentUriTriggers().getTriggers().stream()
                    .anyMatch(uri -> ContactsContract.AUTHORITY.equals(uri.getUri().getAuthority())));
        }
    }

    @Test
    public void j20TheBackupConditionsBecomeTheWorkConstraints() throws Exception {
        try (AppRun app = settingsTab()) {
            cloudBackupOfContacts(app);
            assertTrue(settings().isBackupOnWifiOnly()); // the first start's choice

            app.click(AppRun.text(R.string.settings_item_internet_type_title));
            app.click(AppRun.text(R.string.settings_item_backup_on_power_only_title));
            app.click(AppRun.text(R.string.settings_item_backup_no_on_low_battery_title));

            assertTrue(app.waitFor(() -> settings().isBackupOnPowerOnly() && pending(UniqueWorkName.TRIGGER_BACKUP)
                    && spec(AppRun.work(UniqueWorkName.TRIGGER_BACKUP)).constraints.requiresCharging(), 5000));
            assertFalse(settings().isBackupOnWifiOnly());
            Constraints constraints = spec(AppRun.work(UniqueWorkName.TRIGGER_BACKUP)).constraints;
            assertEquals(NetworkType.CONNECTED, constraints.getRequiredNetworkType());
            assertEquals(settings().isBackupNoOnLowBattery(), constraints.requiresBatteryNotLow());
        }
    }

    @Test
    public void j22TheBackupsTabShowsTheCardOfTheBackup() throws Exception {
        RunningBackupJobsTest.phoneWithAContact();
        try (AppRun app = AppRun.start()) {
            RunningBackupJobsTest.signedInBackupsTab(app);
            CompositeBackupsFragment backups = app.awaitTop(CompositeBackupsFragment.class);
            RecyclerView list = backups.getView().findViewById(R.id.res_list);
            BackupCardView card = AppRun.find(list, BackupCardView.class);
            assertNotNull("no backup card", card);

            long start = System.currentTimeMillis() / 60000 * 60000; // the card shows minutes
            app.click(AppRun.text(R.string.card_action_button_backup));
            assertTrue(app.waitFor(() -> app.wifiAnswers() && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
            assertEquals(WorkInfo.State.SUCCEEDED, AppRun.work(UniqueWorkName.MANUAL_BACKUP).getState());

            // the list's card follows the backup to its end: no longer running, its button backs up again
            assertTrue(app.texts().toString(), app.waitFor(() -> card.getBackupCardState() == BackupCardState.IDLE, 15000));
            assertTrue(app.texts().toString(), app.texts().contains(AppRun.text(R.string.card_action_button_backup)));
            assertFalse(app.texts().toString(), app.texts().contains(AppRun.text(R.string.card_action_button_pause)));
            Destination destination = App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0);
            assertEquals(destination.getAddress(), ((TextView) card.findViewById(R.id.source_name)).getText().toString());
            assertEquals(View.VISIBLE, card.findViewById(R.id.backup_state_caption).getVisibility());
            // its date is the backup's, read back: today, not later than now
            TextView date = card.findViewById(R.id.date);
            assertTrue(date.getText().toString(), app.waitFor(() -> {
                long shown = com.ralrorel.mobile.util.DateFormatter.INSTANCE.parseTimestamp(date.getText().toString(), 0L);
                return shown >= start && shown <= System.currentTimeMillis();
            }, 15000));
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** The program from its start to the Settings tab (welcome screen's Continue, then the tab). */
    private static AppRun settingsTab() throws Exception {
        AppRun app = AppRun.start();
        app.awaitTop(OnboardingFragment.class);
        app.click("Continue");
        app.tab(R.id.action_settings);
        app.awaitTop(SettingsFragment.class);
        return app;
    }

    /**
     * What signing in to the cloud (J03) and the first backup of the contacts (J15, J17) leave: the app's cloud
     * destination, made by its factory, with the account's platform and login, whose backup plan (contacts) has started.
     */
    private static Destination cloudBackupOfContacts(AppRun app) {
        Context context = RuntimeEnvironment.getApplication();
        DestinationRepository destinations = App.Companion.getInfrastructureComponent().getAuthApi();
        Destination destination = Single.fromCallable(() -> new DestinationItemFactory(context, destinations)
                        .findCloudDestination(null, true, FeatureFlags.INSTANCE.getBaseUrlOrDefault()).blockingGet().getSecond())
                .subscribeOn(Schedulers.io()).blockingGet();
        Single.fromCallable(() -> { // the account's platform and login, as the sign-in keeps them
            destination.getDatabase().setArchiveName(app.cloud.baseUrl());
            destination.getDatabase().setOrigin("ann@example.com"); // the login: setOrigin keeps it as the user name
            return destination;
        }).subscribeOn(Schedulers.io()).blockingGet();
        long end = System.currentTimeMillis() + 5000;
        do { // again until stored: the plan's row may not exist yet, or the start may still write it
            assertTrue("the backup plan was not stored", System.currentTimeMillis() < end);
            destination.getLocalStorage().getAsync(info -> {
                info.setDesiredResources(ResourceKind.Companion.toInt(EnumSet.of(ResourceKind.Contacts)));
                info.setFirstBackupStarted(true);
                return Unit.INSTANCE;
            });
            app.idle();
        } while (!Single.fromCallable(() -> java.util.Optional.ofNullable(destination.getLocalStorage().find()))
                .subscribeOn(Schedulers.io()).blockingGet().map(info -> info.isActive()).orElse(false));
        return destination;
    }

    private static boolean pending(UniqueWorkName name) {
        WorkInfo work = AppRun.work(name);
        return work != null && !work.getState().isFinished();
    }

    /** The work's stored spec (its constraints), as WorkManager keeps it. */
    private static WorkSpec spec(WorkInfo work) {
        return WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                .getWorkSpec(work.getId().toString());
    }


    private static Settings2 settings() {
        return App.Companion.getInfrastructureComponent().getDatabase();
    }

    private static WorkInfo checkProtection(AppRun app) {
        return AppRun.work(UniqueWorkName.CHECK_PROTECTION);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\"", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
