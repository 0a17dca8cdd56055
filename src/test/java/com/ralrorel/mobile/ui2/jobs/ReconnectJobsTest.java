package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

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

import java.lang.reflect.Field;
import java.util.List;

/**
 * J12: reconnecting to the paired computer when it cannot be reached: the failed backup's card opens the reconnect
 * dialog, whose buttons open the pairing guide or the QR scanner again, from the app's start against the paired
 * computer's backup agent stand-in (stopped after pairing).
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectJobsTest {
    private static final String COMPUTER = "Computer";

    private BackupAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new BackupAgent(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_PHONE_STATE");
        AppRun.onWifi();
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
            app.view(R.id.btn_allow).performClick(); // the plan's first backup
            app.idle();
            app.awaitTop(CompositeBackupsFragment.class);
            assertTrue(app.waitFor(() -> app.wifiAnswers() && AppRun.finished(AppRun.work(UniqueWorkName.MANUAL_BACKUP)), 30000));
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
        String disconnected = AppRun.text(R.string.card_description_disconnect_local);
        assertTrue(app.texts().toString(), app.settle(() -> app.texts().contains(disconnected), 10000));
        app.view(R.id.bottom_frame_error_clickable).performClick();
        app.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(AppRun.text(R.string.card_description_info_disconnect_reconnect_button),
                String.valueOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        return dialog;
    }

    /** Backups tab -> "Let's go" -> Computer -> guide -> scan the agent's QR code -> the plan screen (as J11). */
    private Destination pair(AppRun app) throws Exception {
        app.awaitTop(OnboardingFragment.class);
        app.click("Continue");
        app.awaitTop(CompositeBackupsFragment.class);
        app.view(R.id.bt_lets_go).performClick();
        app.idle();
        app.awaitTop(ChooseDestinationFragment.class);
        assertTrue(app.texts().toString(), app.settle(() -> app.texts().contains(COMPUTER), 10000));
        app.click(COMPUTER);
        app.awaitTop(LocalLoginGuideFragment.class);
        app.view(R.id.button_scan_qr_code).performClick();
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

}
