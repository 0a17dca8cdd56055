/*
 * Wires a metered-connection checker into a presenter by writing it straight into the presenter's
 * noSuitableConnectionQuickFix field.
 */
package com.ralrorel.mobile.ui2.permissions;

import com.ralrorel.mobile.ui2.backupdialogs.MeteredConnectionChecker;

public final class PresenterBinder {
    public static void bindPresenter(PermissionsPresenter permissionsPresenter, MeteredConnectionChecker meteredConnectionChecker) {
        permissionsPresenter.noSuitableConnectionQuickFix = meteredConnectionChecker;
    }
}
