package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.navigation.ScenarioBase;

import kotlin.jvm.internal.Intrinsics;

/**
 * getNavigator, getNavigationPresenter and getNavigation all return the same scenario. Every
 * setter goes through setScenario.
 */
public class ScenarioFragment<S extends ScenarioBase> extends ArchiveDestinationFragment {
    public S scenario;

    public final S getScenario() {
        S s = this.scenario;
        if (s != null) {
            return s;
        }
        // Throws UninitializedPropertyAccessException until a scenario has been set. The null
        // return is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("elScenario");
        return null;
    }

    /** The scenario, under the name most presenters and fragments use. */
    public final S getNavigator() {
        return getScenario();
    }

    public final void setNavigator(S s) {
        setScenario(s);
    }

    /** The scenario, under the name the backup screens' presenters use. */
    public final S getNavigationPresenter() {
        return getScenario();
    }

    public final void setNavigationPresenter(S s) {
        setScenario(s);
    }

    public final void setNavigation(S s) {
        setScenario(s);
    }

    public final void setScenario(S s) {
        // A null scenario is rejected with an exception.
        Intrinsics.checkNotNullParameter(s, "<set-?>");
        this.scenario = s;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /** The scenario, under the name the archive screens give it. */
    public final S getNavigation() {
        return getScenario();
    }
}
