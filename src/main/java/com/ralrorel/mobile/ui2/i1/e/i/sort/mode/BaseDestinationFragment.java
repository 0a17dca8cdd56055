/*
 * Base presenter that holds a destination and a Glide RequestManager and serves them to thumbnail
 * loading through ThumbnailHost. Both fields are public and assigned from outside, glide through
 * GlideInjector. Their getters throw Kotlin's uninitialized-property exception when read before
 * assignment, so callers must set them first. The HTTP client comes from the destination's
 * getRxScheduler. When the view is destroyed, cached view lookups are cleared through an
 * overridable hook.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.navigation.ScenarioBase;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost;
import com.bumptech.glide.RequestManager;

import okhttp3.OkHttpClient;

public abstract class BaseDestinationFragment<V extends MvpView, S extends ScenarioBase>
        extends ViewStatePresenter<V, S> implements ThumbnailHost {
    public RequestManager glide;
    public Destination destinationItem;

    public final Destination getDestinationItem() {
        Destination destination = destinationItem;
        if (destination != null) {
            return destination;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("destinationItem");
        // Unreachable because the helper always throws; the statement only lets the method compile
        // without a return.
        throw null;
    }

    /**
     * Lets callers check for a destination without triggering the exception that
     * getDestinationItem throws when none is set.
     */
    protected final boolean hasDestinationItem() {
        return destinationItem != null;
    }

    public final void setDestinationItem(Destination destination) {
        this.destinationItem = destination;
    }

    @Override
    public RequestManager getImageLoader() {
        RequestManager loader = this.glide;
        if (loader != null) {
            return loader;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("glide");
        throw null;
    }

    @Override
    public OkHttpClient getHttpClient() {
        Destination destination = this.destinationItem;
        if (destination != null) {
            return destination.getRxScheduler();
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("destinationItem");
        throw null;
    }

    public void clearCache() {
        _$_clearFindViewByIdCache();
    }

    /** Clears the page's cached view lookups; the presenters that keep some override it. */
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown, so subclasses overriding the hook see the view
        // already destroyed.
        clearCache();
    }
}
