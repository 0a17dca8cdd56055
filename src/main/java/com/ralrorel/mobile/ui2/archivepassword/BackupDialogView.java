package com.ralrorel.mobile.ui2.archivepassword;

import android.content.DialogInterface;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.ui2.MvpView;

public interface BackupDialogView extends MvpView, DialogInterface.OnCancelListener {

    void showCredentials(String dlgReqKey, String stgDpd, Credentials cr, String tag);

    void showProgress();
    void hideProgress();
    void showPasswordError();

    void closeDialog();
    /** Leaves the password screen (the host activity's back action). */
    void onBackPressed();
}
