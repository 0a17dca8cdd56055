package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.MigrationService;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;
import com.ralrorel.mobile.ui2.cloud.about.AboutFragment;
import com.ralrorel.mobile.ui2.cloud.about.followus.FollowUsFragment;
import com.ralrorel.mobile.ui2.destinations.DestinationsFragment;
import com.ralrorel.mobile.ui2.destinations.details.DetailsFragment;
import com.ralrorel.mobile.ui2.feedback.FeedbackFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;
import com.ralrorel.mobile.ui2.settings2.SettingsItem;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;
import com.ralrorel.mobile.ui2.webview.WebViewFragment;
import com.ralrorel.mobile.util.AppUtils;
import com.ralrorel.stubs.cloud.Feedback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, help and feedback jobs (J42-J47), the migration from the previous app generation (J02) and the device
 * status the sign-in reports (J10), each from the program's start. A tall screen shows the whole settings list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SettingsJobsTest {
    private static final String LOGIN = "ann@example.com";
    private static final String PASSWORD = "s3cret-pass";
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void j02MigratesTheAccountSettingsAndArchivePasswordsOfThePreviousApp() throws Exception {
        try (AppRun app = startWithLegacyData()) {
            Destination cloud = migrate(app);

            assertEquals(DestinationType.CLOUD, cloud.getType());
            assertTrue(cloud.isActive());
            assertEquals("pw-1", cloud.getStorage().getArchivePassword("archive-1"));
            assertTrue(App.Companion.getInfrastructureComponent().getDatabase().isBackupOnPowerOnly());
            assertFalse(App.Companion.getInfrastructureComponent().getDatabase().isBackupOnWifiOnly());
            assertFalse(new File(context.getFilesDir(), "Settings.sqlite").exists());
            assertEquals(0, AccountManager.get(context).getAccountsByType(context.getPackageName()).length);
        }
    }

    @Test
    public void j10TheSignInReportsTheDeviceStatusToTheCloud() throws Exception {
        try (AppRun app = startWithLegacyData()) {
            migrate(app);

            assertTrue(app.waitFor(() -> !app.cloud.deviceStatuses(LOGIN).isEmpty(), 15000));
        }
    }

    @Test
    public void j42ReviewsTheLinkedDestinationsAndTheirDetails() throws Exception {
        try (AppRun app = startWithLegacyData()) {
            Destination cloud = migrate(app);
            openSettings(app);

            app.click("Storages");
            app.awaitTop(DestinationsFragment.class);
            String name = cloud.getName() != null ? cloud.getName() : context.getString(R.string.destination_type_cloud_name);
            app.waitFor(() -> app.texts().contains(name), 5000);
            app.click(name);

            app.awaitTop(DetailsFragment.class);
            String host = app.cloud.baseUrl().replaceAll("^https?://|/$", "");
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().stream().anyMatch(t -> t.contains(host)), 15000));
        }
    }

    @Test
    public void j43ForgetsAllSavedBackupPasswords() throws Exception {
        try (AppRun app = startWithLegacyData()) {
            Destination cloud = migrate(app);
            openSettings(app);
            assertTrue(app.waitFor(() -> app.texts().contains("Clear saved passwords"), 15000));

            app.click("Clear saved passwords");
            clickDialogButton(app, android.R.id.button1);

            assertTrue(app.waitFor(() -> cloud.getStorage().getArchivePassword("archive-1") == null, 15000));
            assertTrue(app.waitFor(() -> !app.texts().contains("Clear saved passwords"), 15000));
        }
    }

    @Test
    public void j44SwitchesTheAppPasscodeFlag() throws Exception {
        try (AppRun app = AppRun.start()) {
            SettingsFragment settings = openSettings(app);
            // the screen shown again while its list still loads starts the load anew
            settings.getPresenter().refreshAll(false);
            settings.getPresenter().onRefreshRequested(false);
            settings.getPresenter().refreshAll(false);
            app.idle();
            // the settings list builds no PASSCODE row: its switch is given to the presenter as the row's adapter does
            SettingsListItem passcode = new SettingsListItem(SettingsItem.PASSCODE);
            passcode.setCheckable(true);
            passcode.setChecked(true);

            settings.getPresenter().onCheckClick(passcode);

            assertTrue(context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("hasPasscodeToEnter", false));
        }
    }

    @Test
    public void j45SendsFeedbackToTheFeedbackService() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.cloud.withTls();
            Map<String, String> old = new HashMap<>();
            app.cloud.clientProperties().forEach((name, value) -> old.put(name, System.setProperty(name, value)));
            try {
                openSettings(app);
                app.click("Send feedback");
                FeedbackFragment feedback = app.awaitTop(FeedbackFragment.class);
                app.idle();
                ((EditText) feedback.requireView().findViewById(R.id.feedback_email)).setText(LOGIN);
                ((EditText) feedback.requireView().findViewById(R.id.feedback_text)).setText("Backup stops at 40%");
                byte[] image = pickImage(app, feedback);

                shadowOf(app.activity).clickMenuItem(R.id.action_send);

                assertTrue(app.waitFor(() -> !app.cloud.feedback().reports().isEmpty()
                        && app.cloud.feedback().reports().get(0).submitted, 10000));
                Feedback.Report report = app.cloud.feedback().reports().get(0);
                assertEquals("Backup stops at 40%", report.fields.get("details").getAsString());
                assertEquals(LOGIN, report.fields.get("reporter").getAsString());
                JsonObject info = report.fields.getAsJsonObject("info");
                assertEquals("Android", info.get("os").getAsString());
                assertEquals(Build.VERSION.RELEASE, info.get("os_version").getAsString());
                assertEquals(Locale.getDefault().toLanguageTag(), info.get("locale").getAsString());
                assertEquals(TimeZone.getDefault().getID(), info.get("time_zone").getAsString());
                assertEquals(context.getPackageName(), info.get("source").getAsString());
                // the image, then the logs: the device information and the app's log file, zipped
                assertEquals(3, report.files.size());
                assertArrayEquals(image, report.files.get(0));
                assertTrue(new String(report.files.get(1)).startsWith("Device info: "));
                assertEquals("PK", new String(report.files.get(2), 0, 2));
                // the success dialog is still open when the app is closed (AppRun.close)
                assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
            } finally {
                old.forEach((name, value) -> {
                    if (value == null) System.clearProperty(name); else System.setProperty(name, value);
                });
            }
        }
    }

    @Test
    public void j46ReadsHelpLegalInformationAndTheLicenceAgreement() throws Exception {
        try (AppRun app = AppRun.start()) {
            openSettings(app);
            app.click("About");
            app.awaitTop(AboutFragment.class);

            app.click("License agreement");
            Intent licence = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, licence.getAction());
            assertEquals(context.getString(R.string.about_license_url), licence.getDataString());

            app.click("Help");
            app.awaitTop(WebViewFragment.class);
            assertTrue(app.texts().toString(), app.texts().contains("Help"));
        }
    }

    @Test
    public void j47FollowsTheVendorInTheBrowser() throws Exception {
        try (AppRun app = AppRun.start()) {
            installBrowser();
            openSettings(app);
            app.click("About");
            app.awaitTop(AboutFragment.class);
            app.click("Follow us");
            app.awaitTop(FollowUsFragment.class);

            app.click("Facebook");

            Intent chooser = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertTrue(browse.getDataString(), browse.getDataString().startsWith("https://"));
        }
    }

    // ---- helpers

    private SettingsFragment openSettings(AppRun app) {
        app.awaitTop(OnboardingFragment.class);
        app.tab(R.id.action_settings);
        return app.awaitTop(SettingsFragment.class);
    }

    /** The previous generation's data where LegacyDataReader reads it: its account and its two property databases. */
    private AppRun startWithLegacyData() throws Exception {
        Bundle userData = new Bundle();
        userData.putString("Records", "{\"archive-1\":{\"Password\":\"pw-1\",\"Restrictions\":0}}");
        AccountManager.get(context).addAccountExplicitly(new Account(LOGIN, context.getPackageName()), "\"" + PASSWORD + "\"", userData);
        properties(new File(context.getFilesDir(), "Settings.sqlite"),
                "Login", "\"" + LOGIN + "\"",
                "ArchiveRecordsKey", "\"Records\"",
                "Settings", "{\"ContinuousBackup\":\"WhenPluggedIn\",\"Protection\":3,\"RequiredNetworkReachability\":\"Cellular\"}");
        properties(new File(context.getNoBackupFilesDir(), "State.sqlite"));
        AppRun app = AppRun.start();
        app.cloud.register(LOGIN, PASSWORD, "en", "US");
        properties(new File(context.getFilesDir(), "Settings.sqlite"),
                "CurrentEntryPoint", "{\"Address\":\"" + app.cloud.baseUrl() + "\",\"Options\":0}");
        return app;
    }

    private static void properties(File file, String... namesAndValues) {
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("create table if not exists Properties (Name text, Value text)");
            for (int i = 0; i < namesAndValues.length; i += 2) {
                db.execSQL("insert into Properties (Name, Value) values (?, ?)", new Object[]{namesAndValues[i], namesAndValues[i + 1]});
            }
        }
    }

    /** Runs the migration service the start asked for (the system would), and waits for the migrated destination. */
    private Destination migrate(AppRun app) {
        app.awaitTop(OnboardingFragment.class);
        Intent start = shadowOf(context).getNextStartedService();
        assertNotNull("the start asks for the migration", start);
        assertEquals(MigrationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MigrationService.class, start).create().startCommand(0, 1);
        assertTrue("migrated", app.waitFor(() -> !new File(context.getFilesDir(), "Settings.sqlite").exists()
                && !destinations().isEmpty() && destinations().get(0).isActive(), 15000));
        return destinations().get(0);
    }

    private static List<Destination> destinations() {
        return App.Companion.getInfrastructureComponent().getAuthApi().getItems();
    }

    private static void clickDialogButton(AppRun app, int buttonId) {
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        dialog.findViewById(buttonId).performClick();
        app.idle();
    }

    /** Picks an image for the feedback as the user does: the add-image item, then the gallery's answer. */
    private byte[] pickImage(AppRun app, FeedbackFragment feedback) {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri uri = Uri.parse("content://org.example.gallery/images/7");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(context).grantPermissions(AppUtils.Companion.toMimeTypes(Collections.singleton(ResourceKind.Photos)).toArray(new String[0]));
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(gallery, filter);

        feedback.requireView().findViewById(R.id.empty_view).performClick();
        app.idle();
        ShadowActivity.IntentForResult pick = shadowOf(app.activity).getNextStartedActivityForResult();
        assertNotNull("the gallery is opened", pick);
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        app.idle();
        return image;
    }

    /** A browser on the device: it opens https links. */
    private void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }
}
