package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.archive2.DestinationItem;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.ui2.backupdetails.BackupDetailsFragment;
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment;
import com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;
import com.ralrorel.mobile.ui2.widget.BackupCardView;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import java.util.EnumSet;
import java.util.Optional;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J25, J26: a cloud backup's details, opened from its card on the Backups tab after the Settings tab's sign-in (J03):
 * rename the backup, delete it (the account password again; the archive goes from the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class BackupDetailsJobsTest {
    private static final String LOGIN = "ann@example.com", PASSWORD = "s3cret-pass";

    @Test
    public void j25RenamesABackupFromItsDetails() throws Exception {
        try (AppRun app = AppRun.start()) {
            Destination cloud = signedInWithAPlan(app);
            BackupDetailsFragment details = openDetails(app);
            String name = cloud.getAddress();
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(AppRun.text(R.string.detail_item_name_title))
                    && app.texts().contains(AppRun.text(R.string.detail_item_delete_title)), 5000));

            app.click(AppRun.text(R.string.detail_item_name_title)); // the name row opens its edit field
            EditText field = AppRun.find(details.requireView().findViewById(R.id.res_list), EditText.class);
            assertNotNull("no name field in " + app.texts(), field);
            assertEquals(name, field.getText().toString());
            field.setText("Ann's phone");
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            app.idle();

            TextView source = details.requireView().findViewById(R.id.backup_card_view).findViewById(R.id.source_name);
            assertTrue(app.texts().toString(), app.waitFor(() -> "Ann's phone".contentEquals(source.getText()), 15000));
            assertEquals("Ann's phone", io(cloud::getAddress));
            assertEquals(app.cloud.baseUrl(), io(() -> cloud.getDatabase().getArchiveName())); // the platform URL kept
        }
    }

    @Test
    public void j26DeletesABackupFromItsDetails() throws Exception {
        try (AppRun app = AppRun.start()) {
            Destination cloud = signedInWithAPlan(app);
            CloudArchiveCache archives = (CloudArchiveCache) cloud.getSecurity();
            // this phone's archive in the account, as its first backup makes it (named by the device id, the destination's url)
            io(() -> archives.createArchive(((DestinationItem) cloud).getDevice(), null));
            assertTrue(io(() -> Optional.ofNullable(archives.fetchArchive(cloud.getUrl(), true))).isPresent());
            openDetails(app);
            assertTrue(app.texts().toString(), app.waitFor(() -> app.texts().contains(AppRun.text(R.string.detail_item_delete_title)), 15000));

            app.click(AppRun.text(R.string.detail_item_delete_title));
            ConfirmDeleteBackupFragment confirm = app.awaitTop(ConfirmDeleteBackupFragment.class);
            assertTrue(app.texts().toString(), app.texts().contains(AppRun.text(R.string.fragment_confirm_delete_backup_caption, LOGIN)));
            ((EditText) confirm.requireView().findViewById(R.id.confirm_delete_backup_password)).setText(PASSWORD);
            confirm.requireView().findViewById(R.id.confirm_delete_backup_button).performClick();

            app.awaitTop(CompositeBackupsFragment.class); // deleted: back to the Backups list
            assertFalse(io(() -> Optional.ofNullable(archives.fetchArchive(cloud.getUrl(), true))).isPresent());
        }
    }

    /** The Settings tab's sign-in to the cloud (J03), then this phone's backup plan (contacts) started on it. */
    private static Destination signedInWithAPlan(AppRun app) {
        app.cloud.register(LOGIN, PASSWORD, "en", "US");
        app.click("Continue");
        app.tab(R.id.action_settings);
        View settings = app.awaitTop(SettingsFragment.class).getView();
        settings.findViewById(R.id.button_sign_in).performClick();
        app.idle();
        View login = app.awaitTop(CloudLoginFragment.class).getView();
        ((EditText) login.findViewById(R.id.email)).setText(LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.button_sign_in).performClick();
        app.awaitTop(SettingsFragment.class);
        assertTrue(app.waitFor(() -> app.texts().contains(LOGIN), 15000));
        Destination cloud = App.Companion.getInfrastructureComponent().getAuthApi().getItems().get(0);
        long end = System.currentTimeMillis() + 5000;
        do { // again until stored: the plan's row may not exist yet
            assertTrue("the backup plan was not stored", System.currentTimeMillis() < end);
            cloud.getLocalStorage().getAsync(info -> {
                info.setDesiredResources(ResourceKind.Companion.toInt(EnumSet.of(ResourceKind.Contacts)));
                info.setFirstBackupStarted(true);
                return Unit.INSTANCE;
            });
            app.idle();
        } while (!io(() -> Optional.ofNullable(cloud.getLocalStorage().find())).map(info -> info.isActive()).orElse(false));
        return cloud;
    }

    /** The Backups tab, then the backup's card. */
    private static BackupDetailsFragment openDetails(AppRun app) {
        app.tab(R.id.action_backups);
        CompositeBackupsFragment backups = app.awaitTop(CompositeBackupsFragment.class);
        RecyclerView list = backups.getView().findViewById(R.id.res_list);
        assertTrue(app.texts().toString(), app.waitFor(() -> list.getChildCount() == 1, 15000));
        BackupCardView card = AppRun.find(list, BackupCardView.class);
        assertNotNull("no backup card", card);
        card.performClick();
        app.idle();
        return app.awaitTop(BackupDetailsFragment.class);
    }


    private static <T> T io(java.util.concurrent.Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }
}
