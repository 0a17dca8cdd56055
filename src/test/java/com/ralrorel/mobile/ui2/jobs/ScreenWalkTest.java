package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListFragment;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.backups.choose.ChooseDestinationFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudResetPasswordFragment;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;
import com.ralrorel.mobile.ui2.cloud.about.AboutFragment;
import com.ralrorel.mobile.ui2.cloud.about.followus.FollowUsFragment;
import com.ralrorel.mobile.ui2.feedback.FeedbackFragment;
import com.ralrorel.mobile.ui2.notifications.NotificationsSettingsFragment;
import com.ralrorel.mobile.ui2.qrscan.LocalLoginGuideFragment;
import com.ralrorel.mobile.ui2.qrscan.QrCodeScannerFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens within three touches of the start, on a phone of 360 x 740 dp, walked by touch from the first screen: each
 * touch lands where the control it aims at is drawn and opens what that control opens, and every control and text that a
 * screen shows has a size and lies on the screen (or in a list or scroll view that is on it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachScreenWithinThreeTouchesOfTheStartIsUsableOnAPhone() throws Exception {
        try (AppRun app = AppRun.start()) {
            on(app, OnboardingFragment.class);
            touch(app, "Continue");
            on(app, CompositeBackupsFragment.class);
            touch(app, app.view(R.id.bt_lets_go));
            on(app, ChooseDestinationFragment.class);
            touch(app, "Cloud");
            on(app, CloudRegisterFragment.class);
            back(app, ChooseDestinationFragment.class);
            touch(app, "Computer");
            on(app, LocalLoginGuideFragment.class);
            touch(app, app.view(R.id.button_scan_qr_code));
            on(app, QrCodeScannerFragment.class);

            touch(app, app.activity.findViewById(R.id.action_files));
            on(app, CompositeArchivesListFragment.class);
            touch(app, app.activity.findViewById(R.id.action_settings));
            on(app, SettingsFragment.class);
            touch(app, app.view(R.id.button_sign_in));
            on(app, CloudLoginFragment.class);
            touch(app, app.view(R.id.button_forgot));
            on(app, CloudResetPasswordFragment.class);
            back(app, CloudLoginFragment.class);
            back(app, SettingsFragment.class);
            touch(app, AppRun.text(R.string.settings_item_notifications_title));
            on(app, NotificationsSettingsFragment.class);
            back(app, SettingsFragment.class);
            touch(app, "Send feedback");
            on(app, FeedbackFragment.class);
            back(app, SettingsFragment.class);
            touch(app, AppRun.text(R.string.settings_item_about_title));
            on(app, AboutFragment.class);
            touch(app, AppRun.text(R.string.about_item_follow_us));
            on(app, FollowUsFragment.class);
            back(app, AboutFragment.class);
            back(app, SettingsFragment.class);

            // on and off again: the battery dialog
            touch(app, AppRun.text(R.string.settings_item_backup_on_power_only_title));
            touch(app, AppRun.text(R.string.settings_item_backup_on_power_only_title));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull("no battery dialog", dialog);
            View window = dialog.getWindow().getDecorView();
            usable(window);
            touch(app, AppRun.find(window, AppRun.text(R.string.battery_optimization_got_it)));
            assertTrue("the battery dialog stays", !dialog.isShowing());
        }
    }

    /** Waits for the screen, then checks what it shows. */
    private static void on(AppRun app, Class<? extends Fragment> screen) {
        app.awaitTop(screen);
        app.idle();
        usable(app.activity.getWindow().getDecorView());
    }

    private static void back(AppRun app, Class<? extends Fragment> screen) {
        app.activity.onBackPressed();
        app.awaitTop(screen);
    }

    private static void touch(AppRun app, String text) {
        View view = AppRun.find(app.activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + app.texts(), view);
        touch(app, view);
    }

    /** A tap at the middle of the view, dispatched to its window as the screen does. */
    private static void touch(AppRun app, View view) {
        assertTrue(describe(view) + " is not drawn where it can be touched", onScreen(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle();
    }

    /** Every control and every text that the window shows has a size and lies on the screen. */
    private static void usable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        if (text || view.hasOnClickListeners()) {
            assertTrue(describe(view) + " is not on the screen", onScreen(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                usable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The view has a size and lies within its window, or within a list or scroll view that does. */
    private static boolean onScreen(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight()) {
            return true;
        }
        for (View parent = view; parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            if (parent instanceof RecyclerView || parent instanceof ScrollView || parent instanceof AbsListView
                    || parent instanceof androidx.core.widget.NestedScrollView) {
                return onScreen(parent);
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + " " + id + text + " (" + view.getWidth() + "x" + view.getHeight() + ")";
    }
}
