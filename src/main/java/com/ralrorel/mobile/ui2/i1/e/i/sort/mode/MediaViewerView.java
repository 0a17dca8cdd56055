/*
 * View contract driven by MediaViewerPresenter: loading spinner, filtered item list with the open
 * item's index or -1, and an empty state.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaItem;

import java.util.List;

public interface MediaViewerView extends MvpView, FilesView {
    void showEmpty();

    void showItems(List<MediaItem> list, int position);

    void hideItemsLoading();

    void showItemsLoading();
}
