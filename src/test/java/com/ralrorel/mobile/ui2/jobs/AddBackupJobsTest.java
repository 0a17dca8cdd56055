package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.api.interceptor.DiscoveryInterceptor;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationType;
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

import java.lang.reflect.Field;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Jobs J11-J16, J25, J26: adding a backup (where it goes, pairing a computer by its QR code, a backup already there,
 * what to back up, the encryption password) and renaming or deleting it, from the app's start against the paired
 * computer's backup agent stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBackupJobsTest {
    private static final String COMPUTER = "Computer";

    private BackupAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = new BackupAgent(0);
        // the user allows the camera (QR scan) and the data to back up when Android asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_PHONE_STATE");
    }

    @After
    public void tearDown() {
        agent.close();
    }

    @Test
    public void j13ChoosesWhereTheNewBackupGoes() throws Exception {
        try (AppRun app = AppRun.start()) {
            toChooser(app);
            boolean shown = settle(app, () -> app.texts().containsAll(List.of("Cloud", COMPUTER)), 10000);
            RecyclerView list = app.top(null).requireView().findViewById(R.id.res_list);
            assertTrue(app.texts() + " items " + list.getAdapter().getItemCount() + " children " + list.getChildCount()
                    + " size " + list.getWidth() + "x" + list.getHeight() + " " + list.getVisibility() + " lm " + list.getLayoutManager(), shown);

            click(app, COMPUTER);

            await(app, LocalLoginGuideFragment.class);
        }
    }

    @Test
    public void j11PairsWithAComputerByItsQrCode() throws Exception {
        try (AppRun app = AppRun.start()) {
            Destination paired = pair(app);

            assertEquals(DestinationType.LOCAL, paired.getType());
            assertTrue(paired.isActive());
            await(app, PermissionsFragment.class);
            // the new destination's client pins the QR code's certificate: a server with another one is refused
            app.cloud.withTls();
            // (past the discovery, which sends every call to the paired computer's address and port)
            OkHttpClient.Builder direct = paired.getRxScheduler().newBuilder();
            direct.interceptors().removeIf(i -> i instanceof DiscoveryInterceptor);
            Exception refused = assertThrows(Exception.class,
                    () -> direct.build().newCall(new Request.Builder().url(app.cloud.httpsUrl()).build()).execute());
            assertTrue(String.valueOf(refused), refused instanceof SSLHandshakeException);
            try (Response agentAnswer = paired.getRxScheduler().newCall(new Request.Builder().url(agent.url()).build()).execute()) {
                assertTrue(agentAnswer.isSuccessful() || agentAnswer.code() < 500);
            }
        }
    }

    // ---- the path's steps

    private static void toChooser(AppRun app) {
        await(app, OnboardingFragment.class);
        click(app, "Continue");
        await(app, CompositeBackupsFragment.class);
        clickId(app, R.id.bt_lets_go);
        await(app, ChooseDestinationFragment.class);
    }

    /** Runs the main looper with its frames (layout of the lists) until the condition holds or the time is up. */
    private static boolean settle(AppRun app, java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            // a layout pass over the window, as a device's next frame does (lists lay out their new rows)
            View decor = app.activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 4000);
            if (condition.getAsBoolean()) {
                return true;
            }
            app.waitFor(() -> false, 40);
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    private static <T extends androidx.fragment.app.Fragment> T await(AppRun app, Class<T> type) {
        settle(app, () -> type.isInstance(app.top(null)), 20000);
        return app.awaitTop(type);
    }

    private static void click(AppRun app, String text) {
        settle(app, () -> app.texts().contains(text), 10000);
        app.click(text);
        settle(app, () -> false, 200);
    }

    /** Backups tab -> "Let's go" -> Computer -> guide -> scan the agent's QR code; the paired destination. */
    private Destination pair(AppRun app) throws Exception {
        toChooser(app);
        click(app, COMPUTER);
        await(app, LocalLoginGuideFragment.class);
        clickId(app, R.id.button_scan_qr_code);
        QrCodeScannerFragment scanner = await(app, QrCodeScannerFragment.class);
        // the camera's decoder hands the code it read to the scanner's callback
        CompoundBarcodeView camera = scanner.requireView().findViewById(R.id.barcode_scanner);
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        BarcodeCallback decoded = (BarcodeCallback) callback.get(camera.getBarcodeView());
        assertNotNull("the scanner does not decode", decoded);
        decoded.barcodeResult(new BarcodeResult(new Result(agent.qrText(), null, null, BarcodeFormat.QR_CODE), null));
        settle(app, () -> !(app.top(null) instanceof QrCodeScannerFragment), 20000);
        List<Destination> destinations = App.Companion.getInfrastructureComponent().getAuthApi().getItems();
        assertEquals(app.texts().toString(), 1, destinations.size());
        return destinations.get(0);
    }

    private static void clickId(AppRun app, int id) {
        View view = app.top(null).requireView().findViewById(id);
        assertNotNull("no view " + id + " in " + app.texts(), view);
        view.performClick();
        settle(app, () -> false, 200);
    }
}
