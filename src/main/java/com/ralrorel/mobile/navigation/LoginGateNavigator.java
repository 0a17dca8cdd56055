/*
 * Routes the outcome of a login gate. A result that carries a destination status and a destination
 * opens the cloud login as a mandatory login. A null result, or a result with no value, clears the
 * fragment back stack and switches on the loading state. The fragment navigation and the
 * cloud-login opener come from BaseLoginPresenter.
 */
package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.backup.DestinationItemFactory;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.ui2.FragmentNavigator;
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;
import com.ralrorel.mobile.util.Result;

public final class LoginGateNavigator extends BaseLoginPresenter {

    public LoginGateNavigator(ScenarioRegistry navigation) {
        super(navigation);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(navigation, "navigation");
    }

    /**
     * Обработать результат.
     *
     * @param result pair of create type and destination, may be null or hold no data.
     */
    public final void handleLoginResult(Result<? extends kotlin.Pair<? extends DestinationItemFactory.DestinationStatus, ? extends Destination>> result) {
        // A null result and a result whose value is null are handled the same way, because both
        // leave pair null.
        kotlin.Pair<? extends DestinationItemFactory.DestinationStatus, ? extends Destination> pair = (result != null) ? result.getValue() : null;

        if (pair != null) {
            // The pair's first item is the status and its second is the destination, and they are
            // passed to the mandatory-login opener in that order.
            openCloudLogin(LoginSourceScreen.MANDATORY_LOGIN, pair.getFirst(), pair.getSecond());
        } else {
            // With no destination to log in to, the stack is cleared first and only then is
            // loading switched on.
            FragmentNavigator.ViewDefaults.clearStack$default(getFragmentNavigation(), null, 1, null);
            getFragmentNavigation().setLoading(true);
        }
    }
}
