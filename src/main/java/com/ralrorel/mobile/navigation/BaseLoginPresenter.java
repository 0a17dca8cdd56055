/*
 * Base navigation presenter for login flows. It ties back navigation and backup deletion to the
 * fragment stack inherited from ScenarioBase. The login callbacks are left as overridable methods
 * that only check their arguments. Default arguments are bridged by onLoginSuccess$default and a
 * two-argument onLoginSuccess, and both end in the three-argument version.
 */
package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.ui2.FragmentNavigator;
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType;

public abstract class BaseLoginPresenter extends ScenarioBase {
    /**
     * Bit 4 of i2 marks openExisting as omitted, so it becomes false; for example, i2 = 4 with z =
     * true still calls onLoginSuccess(info, type, false). A non-null obj is rejected with an
     * exception.
     */
    public static void onLoginSuccess$default(BaseLoginPresenter baseLoginPresenter, CompositeInfo compositeInfo, LoginType loginType, boolean z, int i2, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoginSuccess");
        } else if ((i2 & 4) != 0) {
            z = false;
        }
        baseLoginPresenter.onLoginSuccess(compositeInfo, loginType, z);
    }

    public BaseLoginPresenter(ScenarioRegistry navigation) {
        super(navigation);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navigation, "navigation");
    }

    public final void onDeleteArchiveCancel() {
        timber.log.Timber.v("onDeleteArchiveCancel");
        // Pops the top fragment, passing null with mask 1 so the pop uses its default for that
        // argument.
        FragmentNavigator.ViewDefaults.popFragment$default(getFragmentNavigation(), null, 1, null);
    }

    public void onCompositeChosen(CompositeInfo compositeInfo, LoginSourceScreen fromWhere) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compositeInfo, "compositeInfo");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fromWhere, "fromWhere");
    }

    /**
     * Does nothing beyond null checks here, so subclasses supply the behaviour; openExisting is
     * false when reached through either default path.
     */
    public void onLoginSuccess(CompositeInfo compositeInfo, LoginType loginType, boolean openExisting) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(compositeInfo, "compositeInfo");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loginType, "loginType");
    }

    public void navigateToItem(String destinationItemId, LoginType type) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
    }

    /** Closes the screen on top of this scenario's tab. */
    public void back() {
        removeFragment();
    }

    /** A backup was deleted from one of this scenario's screens: back to the root of its tab. */
    public void onBackupDeleted(CompositeInfo compositeInfo, LoginSourceScreen fromWhere) {
        clearStack(getFragmentNavigationHolder());
    }

    /** {@link #onLoginSuccess(CompositeInfo, LoginType, boolean)} without a backup plan, as its Kotlin callers call it. */
    public final void onLoginSuccess(CompositeInfo compositeInfo, LoginType loginType) {
        onLoginSuccess(compositeInfo, loginType, false);
    }
}
