package com.ralrorel.mobile.ui2.jobs;

import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment;
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J01: the start lands on the welcome screen, whose "Continue" opens the Backups list. */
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
}
