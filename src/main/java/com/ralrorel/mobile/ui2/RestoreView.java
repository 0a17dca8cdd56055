/*
 * View contract for a restore screen. It adds progress, refresh, scroll, title and download-state
 * display, and restore and dismiss listeners, to MvpView's error display; BaseMvpFragment takes
 * this role from its hosting context.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.backupstate.ProgressData;

public interface RestoreView extends MvpView {
    void hideProgress();

    void scrollToPosition(int position, boolean smooth, boolean highlight);

    void setDismissListener(RestoreParams restoreParams);

    void setProgress(boolean inProgress);

    void setRestoreListener(RestoreParams restoreParams);

    void setRefreshing(boolean refreshing);

    void showProgress();

    void hideTitle();

    void showDownloadState(ProgressData progressData);
}
