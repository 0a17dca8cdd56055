package com.ralrorel.mobile.ui2.slices;

import com.ralrorel.mobile.ui2.DialogCallbacks;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;

import java.util.List;

public interface SlicesListView extends MvpView, FilesView, DialogCallbacks {
    void onItemsLoaded(List<SlicesListItem> list);

    void onLoadFinished();

    void onLoadStarted();

    void refresh();

    /** Asks whether to delete the backup (slice) [id] of that size and date. */
    void showDeleteConfirmation(Long id, Long size, String date);

    void showDeleteProgress();

    void hideDeleteProgress();

    /**
     * The fragment also calls this for delete progress, so one overlay covers both.
     */
    void showProgress();

    void hideProgress();
}
