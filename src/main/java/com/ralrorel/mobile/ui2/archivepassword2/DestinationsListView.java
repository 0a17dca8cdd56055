/*
 * Callbacks the presenter drives: progress shown and hidden for loading, for opening with a
 * password and for removal, plus one row per destination, its menu, and the load-finished and
 * archive-removed events.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import com.ralrorel.mobile.ui2.MvpView;

public interface DestinationsListView extends MvpView {
    void hideLoading();

    void onFinishGet();

    void hideRemoveProgress();

    void onArchiveRemoved();

    void showDestinationItem(DestinationsListItem destinationsListItem);

    void showDestinationMenu(DestinationsListItem destinationsListItem);

    void showPasswordProgress();

    void showProgress();

    void showRemoveProgress();
}
