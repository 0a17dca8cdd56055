/*
 * Resolves the destination item named by the "di_id" argument and injects this object from a
 * component built around that item. runWhenReady reloads and re-injects only when no item is held
 * or the held id differs from the argument, then runs the callback synchronously on the calling
 * thread. ViewerFragment uses it as its presenter.
 */
package com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer;

import android.os.Bundle;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.di.modules.DestinationItemHolder;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.BaseDestinationFragment;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewerDestinationFragment
        extends BaseDestinationFragment<MvpView, DesktopNavigator> {

    public static final Companion factory = new Companion();
    private HashMap _$_findViewCache;

    public final void runWhenReady(Function0<Unit> func) {
        // Null-safe id comparison. The item is stored first because the holder passed to
        // createComponent reads getDestinationItem().
        if (!hasDestinationItem()
                || !Intrinsics.areEqual(getDestinationItem().getId(), getDiId())) {
            setDestinationItem(getDestinationManager().getItemById(getDiId()));
            App.Companion.getAppComponent().createComponent(new DestinationItemHolder(getDestinationItem())).inject(this);
        }
        func.invoke();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap map = _$_findViewCache;
        if (map != null) {
            map.clear();
        }
    }

    public static final class Companion {

        /**
         * The key matches ViewerFragment's ARG_DESTINATION_ID.
         */
        public final ViewerDestinationFragment newInstance(String destinationId) {
            ViewerDestinationFragment f = new ViewerDestinationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id",
                    destinationId);
            f.setArguments(bundle);
            return f;
        }

        private Companion() {
        }
    }
}
