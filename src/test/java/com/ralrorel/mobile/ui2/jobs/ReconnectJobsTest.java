package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.backups.choose.ChooseDestinationFragment;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;
import com.ralrorel.mobile.ui2.permissions.PermissionsFragment;
import com.ralrorel.mobile.ui2.qrscan.LocalLoginGuideFragment;
import com.ralrorel.mobile.ui2.qrscan.QrCodeScannerFragment;
import com.ralrorel.stubs.agent.BackupAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * J12: reconnecting to the paired computer when it cannot be reached: the failed backup's card opens the reconnect
 * dialog, whose buttons open the pairing guide or the QR scanner again, from the app's start against the paired
 * computer's backup agent stand-in (stopped after pairing).
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectJobsTest {
    private static final String COMPUTER = "Destination type local pc name";

    private final Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();
    private BackupAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new BackupAgent(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_PHONE_STATE");
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        agent.close();
    }

    @Test
    public void j12ReconnectsToThePairedComputerThatCannotBeReached() throws Exception {
        try (AppRun app = AppRun.start()) {
            Destination computer = pair(app);
            agent.close(); // the computer is switched off
            view(app, R.id.btn_allow).performClick(); // the plan's first backup
            app.idle();
            app.awaitTop(CompositeBackupsFragment.class);
            assertTrue(app.waitFor(() -> wifiAnswers() && finished(work(UniqueWorkName.MANUAL_BACKUP)), 30000));
            assertTrue(String.valueOf(computer.getLocalStorage().find().getError()),
                    app.waitFor(() -> computer.getLocalStorage().find().getError() == FailureReason.NO_CONNECTION, 5000));

            reconnectDialog(app).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "reconnect"
            app.idle();
            LocalLoginGuideFragment guide = app.awaitTop(LocalLoginGuideFragment.class);
            assertEquals("FOR_RELOGIN", String.valueOf(guide.requireArguments().getSerializable("login_type")));

            app.activity.onBackPressed();
            app.idle();
            app.awaitTop(CompositeBackupsFragment.class);
            reconnectDialog(app).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "scan QR code again"
            app.idle();
            QrCodeScannerFragment scanner = app.awaitTop(QrCodeScannerFragment.class);
            assertEquals(computer.getId(), scanner.requireArguments().getString("di_id"));
        }
    }

    /** The card's error bar (the computer cannot be reached) -> the reconnect dialog. */
    private static AlertDialog reconnectDialog(AppRun app) {
        String disconnected = text(R.string.card_description_disconnect_local);
        assertTrue(app.texts().toString(), settle(app, () -> app.texts().contains(disconnected), 10000));
        view(app, R.id.bottom_frame_error_clickable).performClick();
        app.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(text(R.string.card_description_info_disconnect_reconnect_button),
                String.valueOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        return dialog;
    }

    /** Backups tab -> "Let's go" -> Computer -> guide -> scan the agent's QR code -> the plan screen (as J11). */
    private Destination pair(AppRun app) throws Exception {
        app.awaitTop(OnboardingFragment.class);
        app.click("Continue");
        app.awaitTop(CompositeBackupsFragment.class);
        view(app, R.id.bt_lets_go).performClick();
        app.idle();
        app.awaitTop(ChooseDestinationFragment.class);
        assertTrue(app.texts().toString(), settle(app, () -> app.texts().contains(COMPUTER), 10000));
        app.click(COMPUTER);
        app.awaitTop(LocalLoginGuideFragment.class);
        view(app, R.id.button_scan_qr_code).performClick();
        app.idle();
        QrCodeScannerFragment scanner = app.awaitTop(QrCodeScannerFragment.class);
        CompoundBarcodeView camera = scanner.requireView().findViewById(R.id.barcode_scanner);
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(camera.getBarcodeView()))
                .barcodeResult(new BarcodeResult(new Result(agent.qrText(), null, null, BarcodeFormat.QR_CODE), null));
        app.awaitTop(PermissionsFragment.class);
        List<Destination> destinations = App.Companion.getInfrastructureComponent().getAuthApi().getItems();
        assertEquals(1, destinations.size());
        return destinations.get(0);
    }

    /** The Wi-Fi answers the network requests registered so far, as the platform does when one is registered. */
    private boolean wifiAnswers() {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks()) {
            if (answered.add(callback)) {
                callback.onAvailable(connectivity().getActiveNetwork());
            }
        }
        return true;
    }

    /** Runs the main looper with a layout pass of the window per frame (lists lay out their rows) until the condition holds. */
    private static boolean settle(AppRun app, java.util.function.BooleanSupplier condition, long millis) {
        return app.waitFor(() -> {
            View decor = app.activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 4000);
            return condition.getAsBoolean();
        }, millis);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean finished(WorkInfo work) {
        return work != null && work.getState().isFinished();
    }

    private static WorkInfo work(UniqueWorkName name) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosForUniqueWork(name.getWorkName()).get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View view(AppRun app, int id) {
        Fragment top = app.top(null);
        View view = top.requireView().findViewById(id);
        assertNotNull("no view " + id + " in " + top + " showing " + app.texts(), view);
        return view;
    }
}
