package com.ralrorel.mobile.ui2.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ralrorel.mobile.ui2.FragmentNavigator;
import com.ralrorel.mobile.StartApp;
import com.ralrorel.mobile.provider.contact.TableProvider;
import com.ralrorel.mobile.service.schedule.UniqueWorkName;
import com.ralrorel.mobile.ui2.TheMainActivity;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.stubs.cloud.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the job tests: starts the program as StartApp does (the cloud stand-in on loopback, the app's server
 * setting pointed at it, then the launcher's main activity) and reads or clicks what the screens show.
 */
public final class AppRun implements AutoCloseable {
    public final CloudServer cloud;
    public final ActivityController<TheMainActivity> controller;
    public final TheMainActivity activity;
    private final java.util.Set<ConnectivityManager.NetworkCallback> answered = new java.util.HashSet<>();

    private AppRun(CloudServer cloud) {
        this.cloud = cloud;
        FeatureFlags.INSTANCE.setBaseUrl(cloud.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(TheMainActivity.class, launch).setup();
        activity = controller.get();
        idle();
    }

    public static AppRun start() throws Exception {
        return new AppRun(CloudServer.start(0));
    }

    /** Runs the main looper until the background work that it waits on has answered (300 ms). */
    public void idle() {
        waitFor(() -> false, 300);
    }

    /** Runs the main looper until the condition holds; false when it did not within the time. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis);
        do {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.nanoTime() < end);
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** The top screen of the current tab (or of the tab given). */
    public Fragment top(FragmentNavigator.Tab tab) {
        return activity.getTopFragment(tab);
    }

    /** Waits until the current tab's top screen is of the type given, and returns it. */
    public <T extends Fragment> T awaitTop(Class<T> type) {
        if (!waitFor(() -> type.isInstance(top(null)), 15000)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, found " + top(null)
                    + " showing " + texts());
        }
        return type.cast(top(null));
    }

    /** The visible texts of the window, in order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        StartApp.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Clicks the visible view showing the text (or its nearest clickable parent). */
    public void click(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Selects a tab of the bottom bar as the user does. */
    public void tab(int itemId) {
        activity.findViewById(itemId).performClick();
        idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the view's tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id in the top screen. */
    public View view(int id) {
        Fragment top = top(null);
        View view = top.requireView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + id + " in " + top + " showing " + texts());
        }
        return view;
    }

    public void press(int id) {
        view(id).performClick();
        idle();
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    /** Runs the main looper with a layout pass of the window per frame (lists lay out their rows) until the condition holds. */
    public boolean settle(BooleanSupplier condition, long millis) {
        return waitFor(() -> {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 4000);
            return condition.getAsBoolean();
        }, millis);
    }

    public static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The latest work enqueued under the unique name (null when none). */
    public static WorkInfo work(UniqueWorkName name) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosForUniqueWork(name.getWorkName()).get();
            return infos.isEmpty() ? null : infos.get(infos.size() - 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static boolean finished(WorkInfo work) {
        return work != null && work.getState().isFinished();
    }

    /** The phone is on Wi-Fi (the app backs up on Wi-Fi only by default). */
    public static void onWifi() {
        Shadows.shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The Wi-Fi answers the network requests registered so far, as the platform does when one is registered. */
    public boolean wifiAnswers() {
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(connectivity()).getNetworkCallbacks()) {
            if (answered.add(callback)) {
                callback.onAvailable(connectivity().getActiveNetwork());
            }
        }
        return true;
    }

    /** "Back up now" on the Backups tab's card; returns the manual backup's work once it has finished. */
    public WorkInfo backUpNow() {
        tab(com.ralrorel.acronistrueimage.R.id.action_backups);
        awaitTop(com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment.class);
        String backUp = text(com.ralrorel.acronistrueimage.R.string.card_action_button_backup);
        if (!waitFor(() -> texts().contains(backUp), 10000)) {
            throw new AssertionError("no \"" + backUp + "\" in " + texts());
        }
        WorkInfo before = work(UniqueWorkName.MANUAL_BACKUP);
        click(backUp);
        if (!waitFor(() -> wifiAnswers() && work(UniqueWorkName.MANUAL_BACKUP) != null && finished(work(UniqueWorkName.MANUAL_BACKUP))
                && (before == null || !before.getId().equals(work(UniqueWorkName.MANUAL_BACKUP).getId())), 30000)) {
            throw new AssertionError("the backup did not finish: " + work(UniqueWorkName.MANUAL_BACKUP));
        }
        return work(UniqueWorkName.MANUAL_BACKUP);
    }

    /** The phone's data, which the app may read (as granted on the plan screen): a contact, a calendar with two events, an
     *  SMS thread of two messages, and two photos in the media store on the phone's shared storage volume. */
    public static void phoneWithData() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(application).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.READ_SMS",
                "android.permission.READ_EXTERNAL_STORAGE");
        TableProvider contacts = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        contacts.columns.put("/raw_contact_entities", new String[]{"_id", "account_name", "account_type", "version",
                "sourceid", "deleted", "contact_id", "dirty", "data_id", "mimetype", "is_primary", "is_super_primary",
                "data_version", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10",
                "data11", "data12", "data13", "data14", "data15", "data_sync1", "data_sync2", "data_sync3", "data_sync4"});
        contacts.addRow("/raw_contact_entities", "_id", 1L, "account_name", "me@example.com", "account_type", "com.google",
                "version", 3L, "deleted", 0L, "contact_id", 11L, "dirty", 0L, "data_id", 21L,
                "mimetype", "vnd.android.cursor.item/name", "data2", "Bob", "data3", "Lee");
        contacts.addRow("/raw_contact_entities", "_id", 1L, "account_name", "me@example.com", "account_type", "com.google",
                "version", 3L, "deleted", 0L, "contact_id", 11L, "dirty", 0L, "data_id", 22L,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+100", "data2", 2L);
        contacts.addRow("/raw_contacts", "_id", 1L, "version", 3L, "account_name", "me@example.com",
                "account_type", "com.google", "deleted", 0L);
        contacts.tables.put("/groups", new ArrayList<>());

        TableProvider calendar = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
        calendar.addRow("/calendar_entities", "_id", 3L, "account_name", "me@example.com", "account_type", "com.google",
                "name", "work", "calendar_displayName", "Work", "calendar_color", -16776961,
                "calendar_access_level", 700, "ownerAccount", "me@example.com", "deleted", 0L);
        calendar.addRow("/event_entities", "_id", 1L, "calendar_id", 3L, "title", "Standup", "dtstart", 1000L,
                "dtend", 2000L, "account_name", "me@example.com", "account_type", "com.google", "deleted", 0L);
        calendar.addRow("/event_entities", "_id", 2L, "calendar_id", 3L, "title", "Lunch", "dtstart", 5000L,
                "dtend", 6000L, "account_name", "me@example.com", "account_type", "com.google", "deleted", 0L);
        calendar.tables.put("/attendees", new ArrayList<>());
        calendar.tables.put("/reminders", new ArrayList<>());
        calendar.tables.put("/extendedproperties", new ArrayList<>());

        TableProvider mmsSms = Robolectric.setupContentProvider(TableProvider.class, "mms-sms");
        TableProvider sms = Robolectric.setupContentProvider(TableProvider.class, "sms");
        mmsSms.addRow("/conversations?simple=true", "_id", 5L, "recipient_ids", "3", "snippet", "see you", "date", 900L);
        mmsSms.addRow("/canonical-address", "_id", 3L, "address", "+100");
        mmsSms.columns.put("/canonical-address", new String[]{"address"});
        sms.addRow("", "_id", 1L, "thread_id", 5L, "address", "+100", "body", "lunch?", "date", 800L, "type", 1, "read", 1);
        sms.addRow("", "_id", 2L, "thread_id", 5L, "address", "+100", "body", "see you", "date", 900L, "type", 2, "read", 1);

        File storage = phoneStorage();
        TableProvider media = Robolectric.setupContentProvider(TableProvider.class, "media");
        for (long id = 1; id <= 2; id++) {
            File photo = new File(storage, "DCIM/Camera/p" + id + ".jpg");
            photo.getParentFile().mkdirs();
            java.nio.file.Files.write(photo.toPath(), ("PHOTO-" + id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            media.addRow("/external/images/media", "_id", id, "_data", photo.getAbsolutePath(), "_display_name", photo.getName(),
                    "_size", photo.length(), "mime_type", "image/jpeg", "date_added", 1700000000L, "date_modified", 1700000000L + id);
        }
        media.tables.put("/external/video/media", new ArrayList<>());
    }

    /** The phone's shared storage as a volume, as a phone has it (the media are found under their volume's root). */
    public static File phoneStorage() {
        // the app's external files folder is <volume>/Android/data/<package>
        File storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().getParentFile().getParentFile();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // the file provider keeps its roots statically, from an earlier test's folders
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("primary", storage, "Internal storage", android.os.Process.myUserHandle(),
                        android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        return storage;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void close() throws Exception {
        controller.pause().stop().destroy();
        cloud.close();
    }
}
