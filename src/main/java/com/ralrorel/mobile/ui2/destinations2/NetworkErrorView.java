/*
 * View contract for a screen that can report a NetworkException; LocalLoginView builds on it.
 */
package com.ralrorel.mobile.ui2.destinations2;

import com.ralrorel.mobile.exception.NetworkException;
import com.ralrorel.mobile.ui2.MvpView;

public interface NetworkErrorView
extends MvpView {
    void showNetworkException(NetworkException exception);
}
