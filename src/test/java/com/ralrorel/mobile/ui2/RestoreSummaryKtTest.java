package com.ralrorel.mobile.ui2;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestoreSummaryKtTest {

    @Test
    public void summaryCountsRestoredItemsAndAddsOnlyTheSkippedAndFailedParts() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("3 items restored, 1 skipped", RestoreSummaryKt.formatRestoreResult(resources, false, 3, 1, 0));
        assertEquals("1 item downloaded, 2 failed", RestoreSummaryKt.formatRestoreResult(resources, true, 1, 0, 2));
    }
}
