/*
 * Login-screen contract built on NetworkErrorView; beyond network failures it shows login, server
 * and session errors, and the login and server cases also receive the QrCode.DeviceInfo.
 */
package com.ralrorel.mobile.ui2.qrscan;

import com.ralrorel.mobile.entity.QrCode;
import com.ralrorel.mobile.ui2.destinations2.NetworkErrorView;

public interface LocalLoginView
extends NetworkErrorView {
    void hideProgress();

    void showLoginError(Throwable error, QrCode.DeviceInfo deviceInfo);

    void showLoginRequired();

    void showServerError(Throwable error, QrCode.DeviceInfo deviceInfo);

    void showSessionError(Throwable error);
}
