package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.ui2.FragmentNavigator;
import com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListFragment;
import com.ralrorel.mobile.ui2.settings.SettingsFragment;

import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** J01: the start lands on the welcome screen, whose "Continue" opens the Backups list; J49: the tabs are reported. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void j01TheFirstStartWelcomesAndContinuesToTheBackupsList() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.awaitTop(OnboardingFragment.class);
            assertTrue(app.texts().toString(), app.texts().contains("Continue"));

            app.click("Continue");

            app.awaitTop(CompositeBackupsFragment.class);
        }
    }

    @Test
    public void j49TheBottomBarOpensEachTabAndReportsItToAnalytics() throws Exception {
        try (AppRun app = AppRun.start()) {
            app.tab(R.id.action_files);
            assertTrue(app.top(FragmentNavigator.Tab.FILES) instanceof CompositeArchivesListFragment);
            app.tab(R.id.action_settings);
            assertTrue(app.top(FragmentNavigator.Tab.SETTINGS) instanceof SettingsFragment);
            app.tab(R.id.action_backups);

            List<String> events = FirebaseAnalytics.getInstance(app.activity).loggedEvents();
            assertEquals(Arrays.asList("tab_browse", "tab_settings", "tab_backups"),
                    events.subList(events.size() - 3, events.size()));
        }
    }
}
