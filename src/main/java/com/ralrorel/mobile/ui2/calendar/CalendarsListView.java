package com.ralrorel.mobile.ui2.calendar;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.files.FilesView;

import java.util.List;

/**
 * View for the calendar list. showLoading2 and hideLoading2 bracket a list load, and showTitle
 * follows the destination lookup.
 */
public interface CalendarsListView extends MvpView, FilesView {

    /**
     * Show lists item on view
     * @param items items to show
     */
    void showItems(List<CalendarsListItem> items);

    /**
     * Show loading progress for list
     */
    void showLoading2();

    /**
     * Hide Loading progress of list
     */
    void hideLoading2();

    /**
     * Show title
     */
    void showTitle();
}
