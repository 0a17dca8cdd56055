/*
 * Declares the contract a backup-list presenter drives on its screen, all as void callbacks on an
 * MvpView. It covers loading, empty and error states, item display, dialogs, messages and
 * navigation. The nested DefaultImpls helper lets callers omit disableButton's boolean and then
 * forwards to the view's own disableButton.
 */
package com.ralrorel.mobile.ui2.backupdialogs;

import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

public interface ButtonsView extends MvpView {

    public static final class DefaultImpls {
        // Default-argument bridge for disableButton: the flag defaults to false when bit 2 of the mask is set.
        public static void disableButton$default(ButtonsView buttonsView, String str, boolean flag, int mask, Object superMarker) {
            // A non-null last argument marks a super call, which this helper cannot route, so it
            // fails before touching the view.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: disableButton");
            }
            // Example: mask 2 forwards false whatever flag held, and mask 0 forwards flag
            // unchanged; other mask bits have no effect here.
            if ((mask & 2) != 0) {
                flag = false;
            }
            buttonsView.disableButton(str, flag);
        }
    }

    void disableButton(String text, boolean flag);

    void disableSubmit();

    void finishScreen();

    void hideDialog();

    void hideLoadingState();

    void navigateToNextStep();

    void onRetryClicked();

    void refreshView();

    void setMessageVisible(String text, boolean visible);

    void setProgressVisible(boolean visible);

    void showDialog(PauseType pauseType, String text);

    void showEmptyState();

    void showEmptyView();

    void showErrorDialog(String text);

    void showInfoMessage(String text);

    void showItemDetails(BackupListItem backupListItem);

    void showItems(List<BackupListItem> list);

    void showLoadingState();

    void showRetryButton();

    void showSnackbar(String text);

    void showTitle(String text);

    void showWarning(String text);

    // The list's other dialogs and the cards' refresh (CompositeBackupsFragment, CompositeBackupsListPresenter)

    void showDeviceQuotaExceededError();

    void showAccountDisabledError(String destinationId);

    void refreshItems();
}
