/*
 * Dagger factory that builds a new ScenarioRegistry on every get(). The factory itself is one
 * shared instance, and calling createNavigation directly gives the same kind of fresh registry.
 */
package com.ralrorel.mobile.navigation;

/**
 * Фабрика для создания {@link ScenarioRegistry}
 */
public final class NavigationFactory implements dagger.internal.Factory<ScenarioRegistry> {
    private static final NavigationFactory INSTANCE = new NavigationFactory();

    public static NavigationFactory getInstance() {
        return INSTANCE;
    }

    public static ScenarioRegistry createNavigation() {
        return new ScenarioRegistry();
    }

    @Override
    public ScenarioRegistry get() {
        return createNavigation();
    }
}
