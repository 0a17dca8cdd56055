/*
 * Contract for the destination chooser screen: the presenter switches it between loading, empty,
 * error, item-list and message states, and it also receives the shared dialog callbacks.
 */
package com.ralrorel.mobile.ui2.backups.choose;

import com.ralrorel.mobile.ui2.DialogCallbacks;
import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

public interface DestinationChooserView extends MvpView, DialogCallbacks {
    void hideLoading();

    void showEmptyState();

    void showError(Throwable error);

    void showItems(List<DestinationItem> items);

    void showLoading();

    void showMessage(String title, String message);

    // the presenter's name for onCancel2 (a task started: progress shown)
    default void onCancel() { onCancel2(); }
}
