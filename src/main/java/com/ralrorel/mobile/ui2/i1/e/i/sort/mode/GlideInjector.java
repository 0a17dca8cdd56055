/*
 * Assigns a RequestManager to a fragment's public glide field, after which getImageLoader returns
 * it instead of throwing.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

import com.ralrorel.mobile.navigation.ScenarioBase;
import com.ralrorel.mobile.ui2.MvpView;
import com.bumptech.glide.RequestManager;

public final class GlideInjector {
    public static <V extends MvpView, S extends ScenarioBase> void setGlide(
            BaseDestinationFragment<V, S> fragment, RequestManager glide) {
        fragment.glide = glide;
    }
}
