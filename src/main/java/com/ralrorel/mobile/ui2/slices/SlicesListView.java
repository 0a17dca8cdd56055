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
}
