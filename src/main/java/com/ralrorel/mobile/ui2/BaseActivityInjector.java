/*
 * Writes the given ScenarioRegistry straight into a BaseActivity's public navigation field.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.navigation.ScenarioRegistry;

public final class BaseActivityInjector {
    public static final void injectNavigation(BaseActivity injector, ScenarioRegistry navigation) {
        injector.navigation = navigation;
    }
}
