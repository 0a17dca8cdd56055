package com.ralrorel.mobile.ui2.archivepassword;

import android.content.DialogInterface;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.ui2.MvpView;

/**
 * Also the dialog's cancel listener, so an implementing view receives the dialog's onCancel as
 * well as the calls below.
 */
public interface BackupDialogView extends MvpView, DialogInterface.OnCancelListener {

    void showCredentials(String dlgReqKey, String stgDpd, Credentials cr, String tag);

    void showProgress();
    void hideProgress();
    void showPasswordError();

    void closeDialog();
    /** Leaves the password screen (the host activity's back action). */
    void onBackPressed();

    /** Asks for the archive's password: the activity opens its password dialog, the password screen is the request itself. */
    void startBackup(String destinationId, String archiveId, Credentials repositoryObjectId, String password);

    /** The entered password is being checked. */
    void showDialog();

    /** The entered password was wrong. */
    void dismissDialog();

    /** The password check's progress, where the view shows it as a cancellable message. */
    default void showError() {
    }
}
