package com.ralrorel.mobile.ui2;

import android.content.Intent;

/**
 * Screen-level navigation and restore callbacks, on top of RestoreView.
 */
public interface Navigator extends RestoreView {
    void finishScreen();

    void goBack();

    void startActivity(Intent intent);

    /**
     * Starts an activity for a result and passes the restore parameters with it.
     */
    void startActivityForResult(Intent intent, RestoreParams restoreParams);

    void setRestoreParams(RestoreParams restoreParams);

    /** Storage access was granted: the screen on top goes on with its restore. */
    void openRestore(RestoreParams restoreParams);

    /** No storage matched the picked folder: the screen on top asks again. */
    void showScreen(RestoreParams restoreParams);

    void cancelRestore();

    void refresh();

    void openSettings();
}
