/*
 * View contract for a guide screen that can show a QrCode, a loading screen or a backup prompt, or
 * close the guide.
 */
package com.ralrorel.mobile.ui2.qrscan;

import com.ralrorel.mobile.entity.QrCode;
import com.ralrorel.mobile.ui2.MvpView;

public interface LoginGuideView
extends MvpView {
    void dismissGuide();

    void showBackupPrompt();

    void showEntity(QrCode qrCode);

    void showLoadingScreen();
}
