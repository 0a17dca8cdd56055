package com.ralrorel.mobile.ui2.f1.backup.encrypt;

import com.ralrorel.mobile.ui2.MvpView;

/**
 * Callbacks EncryptBackupPresenter sends to the encrypt screen; enableEncrypt also follows failed
 * or cancelled attempts.
 */
public interface EncryptBackupView extends MvpView {
    /**
     * Notify that passwords are not equal
     */
    void showPasswordsMismatch();

    /**
     * Notify that the password is empty
     */
    void showEmptyPassword();

    /**
     * Disable encrypt button
     */
    void disableEncrypt();

    /**
     * Enable encrypt button after the operation
     */
    void enableEncrypt();

    /**
     * Clear input errors and texts
     */
    void clearInputs();
}
