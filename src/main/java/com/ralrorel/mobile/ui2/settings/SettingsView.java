/*
 * Declares what a settings screen can be told to show: item and destination lists, account quotas,
 * user and server names, messages, errors and alerts, toggle states, and several sub-screens. Four
 * default methods map alternative call names onto these abstract ones, so an implementation gets
 * them without writing them.
 */
package com.ralrorel.mobile.ui2.settings;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;
import com.ralrorel.mobile.ui2.widget.AccountView;
import com.ralrorel.mobile.util.ErrorInfo;

import java.util.List;

public interface SettingsView extends MvpView {
  void showItems(List<SettingsListItem> items);

  void showUserName(String username);

  void showServerName(String serverName);

  void showAlertMessage(String message, String action);

  void showMessage2(String message);

  void showError(Exception e);

  void showAlert(ErrorInfo alertInfo);

  void showDestinations(List<SettingsListItem> settings, List<SettingsListItem> options);

  void showAccounts(List<AccountView.QuotaData> items);

  void showDestinationDetails(SettingsListItem listItem);

  void showChangeServer();

  void showContactProvider();

  void showDestination(SettingsListItem listItem);

  void setItemChecked(String itemType, boolean isChecked);

  void setNotificationsEnabled(boolean notificationsEnabled);

  void showPasscodeSetup();

  void setContinuousBackup(boolean continuousBackup);

  void showAbout();

  void showSendFeedback();

  void showLoading();

  void onSignOutViewVisibilityChanged();

  void showClearPasswords();

  // The names SettingsPresenter calls its view's members by
  default void showHttpError(com.ralrorel.mobile.exception.HttpResponseException e) {
    // HTTP errors take the general showError path, since the exception is passed on as an
    // Exception.
    showError(e);
  }

  default void onBatchUpdateStarted() {
    // Starting a batch update opens the server-change screen through the no-argument overload.
    showChangeServer();
  }

  default void showChangeServer(String currentServer, boolean analyticsEnabled) {
    // The server name goes in as setItemChecked's itemType, and the analytics flag goes in as
    // isChecked.
    setItemChecked(currentServer, analyticsEnabled);
  }

  default void onPasswordsCleared() {
    // Delegates to showClearPasswords.
    showClearPasswords();
  }
}
