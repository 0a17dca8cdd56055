/*
 * Callbacks through which FollowUsPresenter pushes list state to the screen; loadItems calls them
 * in declared-below order reversed.
 */
package com.ralrorel.mobile.ui2.cloud.about.followus;

import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

public interface FollowUsView extends MvpView {

    void showLoading();

    void showItems(List<FollowUsListItem> items);

    void hideItems();
}
