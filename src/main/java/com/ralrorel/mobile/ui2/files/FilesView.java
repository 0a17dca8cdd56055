package com.ralrorel.mobile.ui2.files;

import android.app.Activity;
import android.net.Uri;

import com.ralrorel.mobile.ui2.RestoreParams;

import java.util.Collection;
import java.util.List;

/**
 * Display contract for the files screen.
 */
public interface FilesView {
    void showLoading();

    void hideLoading();

    void showException(Throwable th);

    void showError(RestoreParams parameters);

    void setRefreshing(boolean refreshing);

    void showItems(Collection<? extends SelectableItem> items);

    void showItem(SelectableItem item);

    void showPaths(List<String> paths);

    default void showSummary(Long fileCount, Long folderCount, String totalSize) {}

    void showEmpty();

    /**
     * Reports the selection state and the selected, total and backup counts for the header.
     */
    void showCounters(boolean selectionMode, int selectedCount, int allCount, int backupCount);

    void finishView();

    void startRestore(Activity activity, RestoreParams parameters, boolean needDestination);

    void openLink(Activity activity, com.tbruyelle.rxpermissions2.RxPermissions fragmentManager, RestoreParams parameters, Uri uri);

    void openFile(Activity activity, com.tbruyelle.rxpermissions2.RxPermissions fragmentManager, RestoreParams parameters, Uri uri);

    // Default implementation of showSummary: does nothing.
    final class DefaultImpls {
        public static void showSummary(FilesView instance, Long fileCount, Long folderCount, String totalSize) {
        }
    }

    // Messages can't be restored on this device (no telephony): the view asks whether to restore the other items.
    default void showNoTelephonyWarning(boolean isFullRestore) {
    }

    // The SD card dialog under the name the main activity calls on the restore screens.
    default void showSelectSdCardDialog(RestoreParams parameters) {
        // Views that don't override this fall back to showError with the same parameters.
        showError(parameters);
    }
}
