/*
 * View contract the notifications presenter uses to pass its built settings rows to the screen.
 */
package com.ralrorel.mobile.ui2.notifications;

import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;

import java.util.List;

public interface NotificationsView extends MvpView {

    void showItems(List<SettingsListItem> settingsListItem);
}
