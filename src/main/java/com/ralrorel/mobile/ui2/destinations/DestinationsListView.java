/*
 * Contract for the destinations list screen: show a built list of items and end the progress
 * indicator.
 */
package com.ralrorel.mobile.ui2.destinations;

import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

public interface DestinationsListView extends MvpView {
    void showDestinations(List<DestinationsListItem> items);

    void hideProgress();
}
