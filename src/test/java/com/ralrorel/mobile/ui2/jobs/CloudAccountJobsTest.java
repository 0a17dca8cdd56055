package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.ui2.accountprovider.AccountProvidersFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudResetPasswordFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;
import com.ralrorel.mobile.ui2.settings2.SettingsItem;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;
import com.ralrorel.mobile.ui2.widget.AccountView;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.stubs.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J03-J09: the cloud account from the Settings tab, against the cloud service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountJobsTest {
    private static final String LOGIN = "ann@example.com";
    private static final String PASSWORD = "s3cret-pass";

    @Test
    public void j03SignsInToTheCloudFromTheSettingsTab() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            settings(app);
            app.press(R.id.button_sign_in);
            app.awaitTop(CloudLoginFragment.class);
            app.type(R.id.email, LOGIN);
            app.type(R.id.password, "wrong-pass");

            app.press(R.id.button_sign_in);

            // a wrong password: the wrong-credentials dialog, once, and no other error over the screen
            String wrong = app.activity.getString(R.string.dialog_wrong_credentials_cloud_account_message);
            assertTrue(app.waitFor(() -> shown(wrong) == 1, 15000));
            app.idle();
            assertEquals(1, shown(wrong));
            assertFalse(app.texts().toString(), app.texts().contains("Platform URL is null"));
            answer(app, DialogInterface.BUTTON_NEUTRAL); // OK: back on the sign-in screen
            app.awaitTop(CloudLoginFragment.class);
            app.type(R.id.password, PASSWORD);
            app.press(R.id.button_sign_in);

            app.awaitTop(SettingsFragment.class);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(LOGIN), 15000));
        }
    }

    @Test
    public void j04CreatesACloudAccountFromTheSettingsTab() throws Exception {
        try (AppRun app = AppRun.start()) {
            settings(app);
            app.press(R.id.button_register);
            app.awaitTop(CloudRegisterFragment.class);
            app.type(R.id.email, LOGIN);
            app.type(R.id.password, PASSWORD);

            app.press(R.id.button_register);

            app.awaitTop(SettingsFragment.class);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(LOGIN), 15000));
        }
    }

    @Test
    public void j05AsksToResetAForgottenPassword() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            settings(app);
            app.press(R.id.button_sign_in);
            app.awaitTop(CloudLoginFragment.class);
            app.type(R.id.email, LOGIN);
            app.press(R.id.button_forgot);
            app.awaitTop(CloudResetPasswordFragment.class);
            app.type(R.id.email, LOGIN);

            app.press(R.id.button_recover);

            assertTrue(app.waitFor(() -> app.cloud.passwordResets(LOGIN).size() == 1, 15000));
            answer(app, DialogInterface.BUTTON_POSITIVE);

            app.awaitTop(CloudLoginFragment.class); // the success dialog's OK: back to the sign-in screen
        }
    }

    @Test
    public void j06PointsTheAppAtAnotherCloudServer() throws Exception {
        try (AppRun app = AppRun.start(); CloudServer other = CloudServer.start(0)) {
            other.register(LOGIN, PASSWORD, "en", "US");
            SettingsFragment settings = settings(app);
            // the settings' CHANGE_SERVER row, as a build with the debug settings lists it
            settings.getPresenter().onItemClick(new SettingsListItem(SettingsItem.CHANGE_SERVER));
            app.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText address = AppRun.find(dialog.getWindow().getDecorView(), EditText.class);
            address.setText(other.baseUrl());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.idle();

            assertEquals(other.baseUrl(), FeatureFlags.INSTANCE.getBaseUrl());
            signIn(app);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(LOGIN), 15000));
        }
    }

    @Test
    public void j07SignsOutOfTheCloudAccount() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            settings(app);
            signIn(app);
            assertTrue(app.waitFor(() -> app.texts().contains(LOGIN), 15000));

            app.press(R.id.button_sign_out);
            answer(app, DialogInterface.BUTTON_POSITIVE);

            assertTrue(app.texts().toString(), app.waitFor(() -> !app.texts().contains(LOGIN), 15000));
        }
    }

    @Test
    public void j08ShowsTheAccountUsageInTheSettingsTab() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            settings(app);
            signIn(app);

            // the account's login as the platform's users/me answers it; the quota frames stay off in this build
            // (FeatureFlags.isDeviceFeature/isStorageFeature are false: the branding's unsupportedLocales is null)
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(LOGIN), 15000));
            AccountView account = (AccountView) app.view(R.id.account_view);
            assertEquals(LOGIN, account.getAccountName());
            assertTrue(account.getQuotas().isEmpty());
        }
    }

    @Test
    public void j09ShowsTheServiceProviderContactsAndDialsItsPhone() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.cloud.register(LOGIN, PASSWORD, "en", "US");
            app.cloud.setBrandContact(LOGIN, "phone", "+1 555 0100");
            app.cloud.setBrandContact(LOGIN, "support_url", "https://support.provider.example/");
            SettingsFragment settings = settings(app);
            signIn(app);
            assertTrue(app.waitFor(() -> app.texts().contains(LOGIN), 15000));
            // the settings' CONTACT_PROVIDER row of the account (the blocked-account dialog's "contact" opens the same)
            SettingsListItem contact = new SettingsListItem(SettingsItem.CONTACT_PROVIDER);
            contact.setDestinationId(((AccountView) app.view(R.id.account_view)).getDestinationId());
            ((SettingsFragment) app.top(null)).getPresenter().onItemClick(contact);

            app.awaitTop(AccountProvidersFragment.class);
            assertTrue(app.texts().toString(), app.texts().contains("Service provider"));
            assertTrue(app.texts().toString(), app.settle(() -> app.texts().containsAll(java.util.List.of(
                    "+1 555 0100", "https://support.provider.example/")), 10000));

            installApp("tel", "org.example.dialer");
            installApp("https", "org.example.browser");
            app.click("+1 555 0100");
            Intent dial = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, dial.getAction());
            Intent call = dial.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, call.getAction());
            assertEquals("tel", call.getData().getScheme());
            assertEquals("+1 555 0100", call.getData().getSchemeSpecificPart());

            app.click("https://support.provider.example/");
            Intent browse = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity();
            assertEquals("https://support.provider.example/",
                    ((Intent) browse.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        }
    }

    /** The Settings tab after the first start's welcome screen. */
    private static SettingsFragment settings(AppRun app) {
        app.click("Continue");
        app.tab(R.id.action_settings);
        return app.awaitTop(SettingsFragment.class);
    }

    /** Settings "Sign in", then the login and password on the sign-in screen, back to the Settings tab. */
    private static void signIn(AppRun app) {
        app.press(R.id.button_sign_in);
        app.awaitTop(CloudLoginFragment.class);
        app.type(R.id.email, LOGIN);
        app.type(R.id.password, PASSWORD);
        app.press(R.id.button_sign_in);
        app.awaitTop(SettingsFragment.class);
    }

    /** How many of the dialogs shown so far showed the text. */
    private static long shown(String text) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> {
            java.util.List<String> texts = new java.util.ArrayList<>();
            com.ralrorel.mobile.StartApp.collectTexts(dialog.getWindow().getDecorView(), texts);
            return texts.contains(text);
        }).count();
    }

    /** An app on the phone that opens the links of the scheme (a dialer for tel, a browser for https). */
    private static void installApp(String scheme, String packageName) {
        android.content.ComponentName opener = new android.content.ComponentName(packageName, packageName + ".Open");
        org.robolectric.shadows.ShadowPackageManager packages = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(opener);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(opener, filter);
    }

    private static void answer(AppRun app, int which) {
        assertTrue("no dialog", app.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        app.idle();
    }

}
