/*
 * Declares what a permissions screen must offer its presenter: progress, content, empty and error
 * states, lists of PermissionItem rows and selected items, one item's details, switch and
 * save-button state, and a status icon. It also extends the MVP view and dialog callback
 * contracts.
 */
package com.ralrorel.mobile.ui2.permissions;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.ui2.DialogCallbacks;
import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;
import java.util.Set;

public interface PermissionsView extends MvpView, DialogCallbacks {
    void hideProgress();

    void setSwitchesEnabled(boolean enabled, boolean allEnabled);

    void showContent();

    void showEmptyState();

    void showError();

    void showPermissionDetails(PermissionItem permissionItem);

    void showPermissions(List<PermissionItem> list);

    void showPermissionsList();

    void showResourceKinds(Set<? extends ResourceKind> resourceKinds, int count);

    void showSaveButton();

    void showSelectedItems(List<PermissionItem> list);

    void showStatusIcon(boolean visible, int status);

    void updateSwitches(boolean checked, boolean enabled, boolean visible);

    // an item's update has begun: the screen ignores clicks until it is shown
    void onItemUpdateStarted();
}
