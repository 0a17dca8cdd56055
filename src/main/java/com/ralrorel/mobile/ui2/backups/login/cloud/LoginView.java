/*
 * Callbacks a login presenter can drive beyond NetworkErrorView: progress, messages, navigation to
 * backups, sign-in or migration, starting intents, and filling or clearing credential fields.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud;

import android.content.Intent;

import com.ralrorel.mobile.ui2.destinations2.NetworkErrorView;

public interface LoginView extends NetworkErrorView{

	void showProgress();

	void hideProgress();

	void showMessage(String message, boolean error);

	void onLoginSuccess();

	void showLoginScreen();

	void showBackupList();

	void navigateBack();

	void showSignIn();

	void showMigrationScreen();

	void showError(Throwable error);

	void startIntent(Intent intent);

	void clearFields();

	void showCredentials(String login, boolean saveCredentials, boolean autoFill);
}
