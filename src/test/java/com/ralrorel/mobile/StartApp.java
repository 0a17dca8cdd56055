package com.ralrorel.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.stubs.agent.BackupAgent;
import com.ralrorel.stubs.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as its users do: the cloud service stand-in on loopback (the app's server setting points at
 * it) and the paired computer's backup agent stand-in (its pairing QR text printed), then the application and the activity that the launcher opens (the manifest's MAIN/LAUNCHER activity, the
 * main activity). Prints what the first screen shows, its visible texts in order, and saves a screenshot to
 * target/first-screen.png when Robolectric can draw on this machine.
 *
 * <p>Run: {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (CloudServer cloud = CloudServer.start(0); BackupAgent agent = new BackupAgent(0)) {
            FeatureFlags.INSTANCE.setBaseUrl(cloud.baseUrl());
            System.out.println("Cloud service stand-in at " + cloud.baseUrl());
            System.out.println("Computer's backup agent stand-in at " + agent.url() + ", pairing QR text:");
            System.out.println(agent.qrText());

            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) {
                System.out.println("The manifest names no launcher activity");
                return;
            }
            Class<? extends Activity> activityClass =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
            ShadowLooper.idleMainLooper();

            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("First screen (" + activityClass.getSimpleName() + "):");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            saveScreenshot(root, new File("target/first-screen.png"));
        }
    }

    /** The visible texts of the view's tree, in order (the job tests' AppRun reads the screens with it too). */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void saveScreenshot(View root, File file) {
        try {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("No screenshot on this machine: " + t);
        }
    }
}
