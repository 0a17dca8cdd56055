package com.ralrorel.mobile.ui2.backupfound;

import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

/**
 * View interface used to trigger user interface operations.
 */
public interface BackupFoundView extends MvpView {
    /**
     * Shows the backup found items.
     *
     * @param items the backup found items.
     */
    void showItems(List<BackupFoundItem> items);

    /**
     * Navigates to the browse screen.
     */
    void navigateToBrowse();

    /**
     * Show empty list.
     */
    void showEmptyView();

    /**
     * Show error.
     */
    void showError();

    /**
     * Show loading view.
     */
    void showLoading();

    /**
     * Hides loading view.
     */
    void hideLoading();

    /**
     * Hides the progress shown while a backup is deleted or opened.
     */
    void hideProgress();
}
