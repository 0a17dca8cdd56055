/*
 * Callbacks a cloud sign-in dialog offers beyond NetworkErrorView: closing, errors, two-factor,
 * completion and passing credentials on with their LoginType.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud;

import com.ralrorel.mobile.ui2.destinations2.NetworkErrorView;

public interface CloudSignInDialogView extends NetworkErrorView {
	void dismissDialog();
	void showConnectionError(Throwable throwable);
	void showTwoFactor();
	void openLoginFlow(String login, String password, LoginType type);
	void onLoginCompleted();
	void showServerError();
}
