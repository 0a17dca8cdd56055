/*
 * Writes a ScenarioRegistry straight into an ArchiveItemsFragment's navigation field.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.navigation.ScenarioRegistry;

public final class NavigationInjector {
    public static final void injectNavigation(ArchiveItemsFragment injector, ScenarioRegistry navigation) {
        injector.navigation = navigation;
    }
}
