/*
 * Lifecycle contract that BaseMvpFragment drives: attachView, then ready, paused, stopped and
 * refresh events.
 */
package com.ralrorel.mobile.ui2;

public interface Presenter<V> {
    void attachView(V view);

    String getTag();

    void onRefreshRequested(boolean isActive);

    void onViewPaused();

    void onViewReady();

    void onViewStopped();
}
