package com.ralrorel.mobile.ui2.backups.switchmaps;

import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.ui2.MvpView;

/**
 * The view of the screen that confirms a backup's deletion with the account password
 * (ConfirmDeleteBackupFragment, driven by ConfirmDeleteBackupPresenter).
 */
public interface BackupsView extends MvpView {
    /** The deletion is over (or was not started): the form is usable again. */
    void onBackupsLoaded();

    /** The deletion runs: the form waits. */
    void hideBackups();

    /** The password was not accepted. */
    void showEmpty();

    /** Names the account whose password is asked for. */
    void withLogin(String from);

    void showNetworkException(NetworkException exception);
}
