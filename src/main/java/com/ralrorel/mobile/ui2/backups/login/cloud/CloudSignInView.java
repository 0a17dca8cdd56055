/*
 * Callbacks for a cloud sign-in screen beyond NetworkErrorView: web login, coded error dialog,
 * loading state and dismissal.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud;

import com.ralrorel.mobile.ui2.destinations2.NetworkErrorView;

public interface CloudSignInView extends NetworkErrorView {

	void showWebLogin();

	void showErrorDialog(Integer errorCode);

	void hideDialog();

	void showLoginError(Throwable throwable);

	void dismiss();

	void showLoadingState();

}
