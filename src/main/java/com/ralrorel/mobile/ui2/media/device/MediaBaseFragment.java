package com.ralrorel.mobile.ui2.media.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.ui2.BaseMvpFragment;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.Presenter;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.ControllerType;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.DisplayMode;
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.FullscreenView;
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost;

/**
 * A page of the media viewer's pager (MediaViewerFragment): ViewerFragment shows a photo, PlayerFragment a video.
 * The page shows the item's picture (its content URL, loaded through the page presenter's image loader, the thumbnail
 * first), the play overlay, a progress bar and the player's view, and takes the pager's calls. Its arguments are the
 * ones the pages' newInstance put: di_id, EXTRA_THUMBNAIL, EXTRA_CONTENT, EXTRA_MEDIA_TYPE, EXTRA_POSITION.
 * The presenter (a BaseDestinationFragment, the page's ThumbnailHost) is attached with the page as its MvpView; V names
 * the page's own view type.
 */
public abstract class MediaBaseFragment<P extends Presenter<MvpView>, V> extends BaseMvpFragment<P, MvpView>
        implements RequestListener<Bitmap> {

    private ImageView photoView;
    private ImageView overlayImage;
    private ProgressBar progressBar;
    private PlayerView playerView;
    private boolean reloading;
    private boolean itemVisible;

    /** Creates the page's presenter and hands it to setPresenter (called when the page is attached). */
    public abstract void injectPresenter();

    @Override
    public final void initPresenterDependencies() {
        injectPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(isRetained());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        photoView = view.findViewById(R.id.photo_view);
        overlayImage = view.findViewById(R.id.overlay_image);
        progressBar = view.findViewById(R.id.progress_bar);
        playerView = view.findViewById(R.id.player_view);
        super.onViewCreated(view, savedInstanceState);
        // A tap on the picture switches the viewer between its toolbar and the page's controls
        photoView.setOnClickListener(v -> {
            DisplayMode.setCurrentMode(DisplayMode.getCurrentMode() == ControllerType.CONTROLLER
                    ? ControllerType.TOOLBAR_CONTROLLER : ControllerType.CONTROLLER);
            updateControls();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        onVisibilityChanged(false);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        onClose();
        super.onDestroyView();
    }

    public ImageView getPhotoView() {
        return photoView;
    }

    public ImageView getOverlayImage() {
        return overlayImage;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /** The page's place in the pager. */
    public int getPosition() {
        return requireArguments().getInt("EXTRA_POSITION");
    }

    /** The URL of the item's content (the photo, or the video's stream). */
    public String getContentUrl() {
        String url = requireArguments().getString("EXTRA_CONTENT");
        return url != null ? url : "";
    }

    /** Loads the picture at url into the photo view, the thumbnail first; this page hears the result. */
    public void loadContent(String url) {
        progressBar.setVisibility(View.VISIBLE);
        RequestManager loader = ((ThumbnailHost) getPresenter()).getImageLoader();
        loader.asBitmap()
                .load(url)
                .thumbnail(loader.asBitmap().load(requireArguments().getString("EXTRA_THUMBNAIL")))
                .listener(this)
                .into(photoView);
    }

    /** Loads the item's thumbnail alone into the photo view (the video page's picture); this page hears the result. */
    public void loadPreview() {
        progressBar.setVisibility(View.VISIBLE);
        ((ThumbnailHost) getPresenter()).getImageLoader()
                .asBitmap()
                .load(requireArguments().getString("EXTRA_THUMBNAIL"))
                .listener(this)
                .into(photoView);
    }

    public void setReloading(boolean reloading) {
        this.reloading = reloading;
        progressBar.setVisibility(reloading ? View.VISIBLE : View.GONE);
    }

    public boolean isReloading() {
        return reloading;
    }

    /** Loads the content again. */
    public void reloadState() {
        setReloading(true);
        loadContent(getContentUrl());
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                   boolean isFirstResource) {
        setReloading(false);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        setReloading(false);
        if (e != null) {
            showError(e);
        }
        return false;
    }

    /** The player has its content: the page stops showing progress. */
    public void handlePlayerReady() {
        setReloading(false);
    }

    /** Playback has stopped: the picture shows again and the controls follow the viewer's mode. */
    public void setPlaybackVisible() {
        photoView.setVisibility(View.VISIBLE);
        updateControls();
    }

    /** Applies the viewer's display mode (DisplayMode) to this page; called when it may have changed. */
    public void onModeReady() {
    }

    public void updateControls() {
        if (getView() != null) {
            onModeReady();
        }
    }

    /** Shows the page's controls: in the CONTROLLER mode the host leaves its fullscreen. */
    public void toggleControls() {
        if (getActivity() instanceof FullscreenView) {
            ((FullscreenView) getActivity()).hideFullscreen(DisplayMode.getCurrentMode() == ControllerType.CONTROLLER);
        }
    }

    /** The pager's call: this page became the selected one (true) or another one did (false). */
    public void onVisibleChanged(boolean isVisibleToUser) {
    }

    /** The pager's call when the page is shown. */
    public void onItemShown() {
        setItemVisible(true);
        updatePlayback(isCurrentItem());
    }

    /** The pager's call for the pages that are not selected. */
    public void pause() {
        setItemVisible(false);
        onVisibleChanged(false);
    }

    public void setItemVisible(boolean visible) {
        itemVisible = visible;
    }

    /** Whether the pager has shown this page as its selected item. */
    public boolean isCurrentItem() {
        return itemVisible;
    }

    /** Whether the page's view is on screen. */
    public boolean isPageVisible() {
        return isVisible();
    }

    /** Tells the page whether it is the selected item, once its view exists. */
    public void updatePlayback(boolean currentItem) {
        if (getView() != null) {
            onVisibleChanged(currentItem);
        }
    }

    /** The page's own resume (true) and pause (false). */
    public void onVisibilityChanged(boolean visible) {
    }

    /** The page is closing: its view goes away. */
    public void onClose() {
    }

    /** Whether the page used the back key (the viewer asks it before it is dismissed). */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isDismissible() {
        return onBackPressed();
    }

    /** Whether the page is kept over a configuration change. */
    public boolean isRetained() {
        return false;
    }

    public void clearViewCache() {
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
    }
}
