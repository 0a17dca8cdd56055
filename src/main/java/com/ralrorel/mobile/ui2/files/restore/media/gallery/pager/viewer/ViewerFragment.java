/*
 * Shows one media item of a paged viewer for a destination. newInstance packs the item's id,
 * description and type, read from a pager data holder at a position, into the arguments.
 * injectPresenter pairs the fragment with a ViewerDestinationFragment for the same destination id.
 * On view creation the presenter resolves its destination item first, then the controls are
 * refreshed and content is loaded from getContentUrl(); reloadState repeats that load with the
 * reloading flag set.
 */
package com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer;

import android.os.Bundle;
import android.view.View;

import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.ControllerType;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.DisplayMode;
import com.ralrorel.mobile.ui2.media.device.MediaBaseFragment;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerFragment;

import java.util.HashMap;

public final class ViewerFragment extends MediaBaseFragment<ViewerDestinationFragment, Object>
        implements MvpView {

    public static final Companion factory = new Companion();
    private HashMap _$_findViewCache;

    @Override
    public void onModeReady() {
        // Controls are toggled only in CONTROLLER mode; any other mode leaves them as they are.
        if (DisplayMode.getCurrentMode() == ControllerType.CONTROLLER) {
            toggleControls();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // runWhenReady runs synchronously, so the destination item is resolved and injected before
        // updateControls and loadContent; the callback itself does nothing.
        getPresenter()
                .runWhenReady(ViewerReadyCallback.INSTANCE);
        updateControls();
        loadContent(getContentUrl());
    }


    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // Only becoming visible refreshes the controls; becoming hidden does nothing.
        if (isVisibleToUser) {
            updateControls();
        }
    }


    @Override
    public void reloadState() {
        setReloading(true);
        loadContent(getContentUrl());
    }

    @Override
    public void injectPresenter() {
        // The presenter is built for the same destination id this fragment holds, and gets a
        // navigator created from the current context and fragment navigation.
        ViewerDestinationFragment presenter =
                ViewerDestinationFragment.factory.newInstance(getDiId());
        presenter.setNavigator(getNavigation().create(DesktopNavigator.class,
                            getContext(), getFragmentNavigation()));
        setPresenter(presenter);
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

    @Override
    public boolean isRetained() {
        return false;
    }

    public static final class Companion {

        /**
         * position must be a valid index into dataHolder. The item id goes under the thumbnail
         * key, the description under the content key and the type under the media-type key, and
         * the position itself is kept under "EXTRA_POSITION".
         */
        public final ViewerFragment newInstance(String destinationId,
                                                int position, MediaViewerFragment.PagerDataHolder dataHolder) {
            ViewerFragment f = new ViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Companion.ARG_DESTINATION_ID, destinationId);
            bundle.putString(Companion.ARG_THUMBNAIL, dataHolder.getItemId(position));
            bundle.putString(Companion.ARG_CONTENT, dataHolder.getItemDescription(position));
            bundle.putSerializable(Companion.ARG_MEDIA_TYPE, dataHolder.getItemType(position));
            bundle.putInt("EXTRA_POSITION", position);
            f.setArguments(bundle);
            return f;
        }

        private Companion() {
        }

        /**
         * Same key that ViewerDestinationFragment.newInstance uses for the destination id.
         */
        static final String ARG_DESTINATION_ID = "di_id";

        static final String ARG_THUMBNAIL = "EXTRA_THUMBNAIL";

        static final String ARG_CONTENT = "EXTRA_CONTENT";

        static final String ARG_MEDIA_TYPE = "EXTRA_MEDIA_TYPE";
    }
}
