/*
 * Contract for the desktop list screen: show or hide the loading indicator and display
 * DesktopListItem rows.
 */
package com.ralrorel.mobile.ui2.desktop.list;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;

import java.util.List;

public interface DesktopListView extends MvpView, FilesView {
    void hideListLoading();

    void showItems(List<DesktopListItem> list);

    void showListLoading();
}
