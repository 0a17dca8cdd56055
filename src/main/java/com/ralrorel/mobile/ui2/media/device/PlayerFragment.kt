/*
 * Shows one video item of a media pager: a thumbnail preview with a play overlay first, then an
 * ExoPlayer view that streams the item's content URL over the presenter's OkHttp client. Two
 * opposing 550 ms crossfades swap between preview and player and move the shared transition name
 * with them. initializePlayer creates the player lazily, and releasePlayerInstance frees it and
 * records play-when-ready and position in the resume fields. Those fields also pass through the
 * saved-instance bundle, so a recreated view can seek back. Lifecycle, visibility, close and back
 * callbacks all lead to stopPlayback, which releases the player and snaps back to the preview.
 */
package com.ralrorel.mobile.ui2.media.device

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.MvpView
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost as GlideHolder
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.ControllerType
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.DisplayMode
import com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.device.PlayerDestinationFragment as PlayerPresenter
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerFragment.PagerDataHolder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import kotlin.math.max

class PlayerFragment : MediaBaseFragment<PlayerPresenter, Any>(), MvpView {
    override fun injectPresenter() {
        // The presenter is built for this fragment's diId and gets its navigator before
        // setPresenter hands it to the base class.
        val presenter = PlayerPresenter.factory.newInstance(diId)
        presenter.setNavigator(
            navigation.create(
                DesktopNavigator::class.java,
                context,
                fragmentNavigation
            )
        )
        setPresenter(presenter)
    }

    /**
     * Non-null only between initializePlayer and releasePlayerInstance; every check for a live
     * player in this class tests this field.
     */
    private var player: SimpleExoPlayer? = null
    private var autoPlay = false
    /**
     * Resume point: C.INDEX_UNSET and C.TIME_UNSET mean none. The initial values 0 and -1 match
     * what onViewCreated falls back to without a saved state.
     */
    private var resumeWindow: Int = 0
    private var resumePosition: Long = -1

    /**
     * Returns true only when a player existed and was stopped, and onBackPressed uses that as its
     * result; with no player nothing happens and it returns false.
     */
    private fun stopPlayerIfPresent(): Boolean {
        return player?.let {
            stopPlayback(it)
            true
        } ?: false
    }

    fun setErrorState(
        error: Boolean
    ) {
    }

    private fun saveResumeState() {
        player?.let {
            resumeWindow = it.currentWindowIndex
            // Clamped so a negative content position is stored as 0.
            resumePosition = max(0L, it.contentPosition)
        }
    }

    /**
     * Pausing before the release makes releasePlayerInstance record autoPlay as false, so the next
     * player does not start by itself until the overlay click sets playWhenReady. setDuration(0)
     * stays on the animator, so every later showAnimator run is instant too.
     */
    private fun stopPlayback(player: SimpleExoPlayer?) {
        player?.playWhenReady = false
        releasePlayerInstance()
        showAnimator.setDuration(0).start()
        setPlaybackVisible()
    }

    private fun createMediaSourceFactory() = DefaultDataSourceFactory(context, BANDWIDTH_METER, dataSourceFactory)

    /**
     * A new OkHttp factory is built on each read, using the presenter's HTTP client and passing
     * versionInfo as the user agent; the cast requires the presenter to be a GlideHolder.
     */
    private val dataSourceFactory: HttpDataSource.Factory
        get() = OkHttpDataSourceFactory(
            (presenter as GlideHolder).httpClient,
            presenter.versionInfo,
            BANDWIDTH_METER
        )

    /**
     * Lazy, so the fragment must be attached on first use; the same meter is given to the player
     * and to both data source factories.
     */
    private val BANDWIDTH_METER by lazy {
        DefaultBandwidthMeter.Builder(requireContext()).build()
    }

    /**
     * Runs 0 to 1: the preview and overlay fade in while the player view fades out. At the end the
     * player view is invisible and the transition name belongs to photoView.
     */
    private val showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
        duration = 550L
        addUpdateListener { animator ->
            photoView.alpha = animator.animatedValue as Float
            overlayImage.alpha = animator.animatedValue as Float
            playerView.alpha = 1.0f - animator.animatedValue as Float
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                progressBar.visibility = View.GONE
                playerView.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                photoView.visibility = View.VISIBLE
                overlayImage.visibility = View.VISIBLE
                overlayImage.setImageResource(R.drawable.ic_play_64px)
                ViewCompat.setTransitionName(photoView, getString(R.string.transition_item))
                ViewCompat.setTransitionName(playerView, "")
            }
        })
    }
    /**
     * Mirror of showAnimator: the preview fades out, the player view fades in, and the transition
     * name moves to playerView when the animation starts.
     */
    private val hideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
        duration = 550L
        addUpdateListener { animator ->
            photoView.alpha = 1.0f - animator.animatedValue as Float
            overlayImage.alpha = 1.0f - animator.animatedValue as Float
            playerView.alpha = animator.animatedValue as Float
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                photoView.visibility = View.INVISIBLE
                overlayImage.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                progressBar.visibility = View.GONE
                playerView.visibility = View.VISIBLE
                ViewCompat.setTransitionName(photoView, "")
                ViewCompat.setTransitionName(playerView, getString(R.string.transition_item))
            }
        })
    }

    /**
     * Builds a progressive single-file source read through the OkHttp-backed factory created on
     * each call.
     */
    private fun buildMediaSource(uriString: String): MediaSource {
        return ProgressiveMediaSource.Factory(createMediaSourceFactory(), DefaultExtractorsFactory()).createMediaSource(Uri.parse(uriString))
    }

    /**
     * Clears the resume point, so the next initializePlayer skips the seek and prepares from the
     * default start.
     */
    private fun resetPlaybackState() {
        resumeWindow = C.INDEX_UNSET
        resumePosition = C.TIME_UNSET
    }

    private inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> overlayImage.setImageResource(R.drawable.ic_play_64px)
                Player.STATE_READY -> {
                    handlePlayerReady()
                    progressBar.visibility = View.GONE
                    // Crossfades only on the first ready state; later READY transitions find the
                    // player view visible and leave the views alone.
                    if (playerView.visibility != View.VISIBLE) {
                        hideAnimator.start()
                    }
                }
                Player.STATE_BUFFERING -> {
                    progressBar.visibility = View.VISIBLE
                    overlayImage.setImageResource(R.drawable.exo_controls_play)
                }
                Player.STATE_ENDED -> {
                    // Order matters: stopPlayback saves the end position through
                    // releasePlayerInstance, and this reset then clears it so a replay starts from
                    // the beginning.
                    stopPlayback(player)
                    resetPlaybackState()
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Stays the ExoPlaybackException itself when it has no cause.
            var cause: Throwable = error
            setErrorState(true)
            releasePlayerInstance()
            showAnimator.setDuration(0).start()
            // For an HTTP failure, report what caused it
            error.cause
                ?.let { inner ->
                    inner.cause
                        ?.takeIf { inner is HttpDataSource.HttpDataSourceException }
                        ?: inner
                }
                ?.let {
                    cause = it
                }
            // Example: an ExoPlaybackException wrapping an HttpDataSourceException that wraps an
            // IOException shows the IOException; any other wrapped exception is shown as it is.
            showError(cause)
        }
    }

    private fun initializePlayer() {
        // Otherwise, when a player already exists or the URL is empty, only the crossfade to the
        // player view runs, and only if the preview is showing.
        if (player == null && contentUrl.isNotEmpty()) {
            val renderersFactory = DefaultRenderersFactory(requireContext())
            // EXTENSION_RENDERER_MODE_ON allows extension decoders alongside the built-in ones,
            // with the built-in ones preferred.
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
            val player = ExoPlayerFactory.newSimpleInstance(
                requireContext(),
                renderersFactory,
                DefaultTrackSelector(AdaptiveTrackSelection.Factory()),
                DefaultLoadControl.Builder().createDefaultLoadControl(),
                null,
                BANDWIDTH_METER,
                AnalyticsCollector.Factory(),
                Util.getLooper()
            )
            // autoPlay comes from the saved state or from the last released player.
            player.playWhenReady = autoPlay
            player.addListener(PlayerEventListener())
            val haveResumePosition = resumeWindow != C.INDEX_UNSET
            // The seek happens before prepare, and prepare is told not to reset the position, so
            // the saved window and position survive. With no resume point, prepare resets to the
            // default start.
            if (haveResumePosition) player.seekTo(resumeWindow, resumePosition)
            player.prepare(
                buildMediaSource(contentUrl),
                !haveResumePosition,
                false
            )
            playerView.setPlayer(player)
            this.player = player
        } else if (photoView.visibility == View.VISIBLE)
            hideAnimator.start()
    }

    private fun releasePlayerInstance() {
        player?.let {
            // Recorded before release so a rebuilt player starts playing or paused as this one
            // was.
            autoPlay = it.playWhenReady
            saveResumeState()
            it.release()
        }
        // Nulled even when no player existed, so initializePlayer's null check stays the one sign
        // that a new player is needed.
        player = null
    }

    override fun onModeReady() {
        // Acts only while the preview shows and the mode is CONTROLLER; once the player view has
        // replaced the preview this does nothing.
        if (photoView.visibility == View.VISIBLE && DisplayMode.getCurrentMode() === ControllerType.CONTROLLER) {
            toggleControls()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Refreshes the resume fields from a live player first; the keys must match the ones read
        // in onViewCreated.
        saveResumeState()
        outState.putBoolean("shouldAutoPlay", player?.playWhenReady ?: false)
        outState.putInt("resumeWindow", resumeWindow)
        outState.putLong("resumePosition", resumePosition)
    }

    override fun onStop() {
        super.onStop()
        // onStop covers SDK above 23 and onVisibilityChanged covers 23 and below, so exactly one
        // of them stops playback on any device.
        if (Util.SDK_INT > 23) {
            stopPlayback(player)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without saved state these give autoPlay false, window 0 and position -1.
        autoPlay = savedInstanceState?.getBoolean("shouldAutoPlay") ?: false
        resumeWindow = savedInstanceState?.getInt("resumeWindow") ?: 0
        resumePosition = savedInstanceState?.getLong("resumePosition") ?: -1

        // View setup waits for the presenter. The overlay stays gone until the thumbnail loads and
        // onResourceReady shows it.
        presenter.runWhenReady {
            playerView.setControllerAutoShow(false)
            playerView.setControllerHideOnTouch(false)
            playerView.setOnClickListener {
                toggleControls()
                updateControls()
            }
            photoView.setVisibility(View.VISIBLE)
            overlayImage.setVisibility(View.GONE)
            playerView.setVisibility(View.GONE)
            loadPreview()
        }
        // Builds the player at once only when the saved window is C.INDEX_UNSET, which is stored
        // after playback ended; the default 0 waits for a click on the overlay.
        if (resumeWindow == C.INDEX_UNSET) {
            initializePlayer()
        }
        overlayImage.setOnClickListener {
            if (player == null) {
                initializePlayer()
            } else if (photoView.visibility == View.VISIBLE) {
                hideAnimator.start()
            }
            // Runs after initializePlayer, so a freshly built player also starts; with an empty
            // content URL the player stays null and nothing plays.
            player?.playWhenReady = true
        }
        updateControls()
        updatePlayback(isCurrentItem)
    }

    override fun onVisibleChanged(visible: Boolean) {
        if (!visible) {
            player?.playWhenReady = false
            // Snaps back to the preview only while isPageVisible is true; otherwise the player is
            // just paused.
            if (isPageVisible) {
                showAnimator.setDuration(0).start()
            }
        } else {
            updateControls()
        }
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide still put the bitmap into the target, and the play overlay
        // appears only once a thumbnail is there.
        super.onResourceReady(resource, model, target, dataSource, isFirstResource)
        overlayImage.setVisibility(View.VISIBLE)
        return false
    }

    override fun onItemShown() {
        setItemVisible(true)
        updatePlayback(isCurrentItem)
    }

    override fun onClose() {
        // Playback is stopped before the base class handles the close.
        stopPlayerIfPresent()
        super.onClose()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (Util.SDK_INT <= 23) {
            stopPlayback(player)
        }
    }

    override fun onBackPressed(): Boolean {
        return stopPlayerIfPresent()
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves the failure to Glide's normal target handling; the play overlay
        // stays hidden when no thumbnail loaded.
        super.onLoadFailed(e, model, target, isFirstResource)
        overlayImage.setVisibility(View.GONE)
        return false
    }

    companion object {
        fun newInstance(
            destinationId: String,
            position: Int,
            dataHolder: PagerDataHolder
        ): PlayerFragment {
            // All per-item data comes from the pager data holder at position and is stored in the
            // arguments bundle under the keys below.
            val fragment = PlayerFragment()
            val arguments = Bundle()
            arguments.putString("di_id", destinationId)
            arguments.putString("EXTRA_THUMBNAIL", dataHolder.getItemId(position))
            arguments.putString("EXTRA_CONTENT", dataHolder.getItemDescription(position))
            arguments.putSerializable("EXTRA_MEDIA_TYPE", dataHolder.getItemType(position))
            arguments.putInt("EXTRA_POSITION", position)
            fragment.arguments = arguments
            return fragment
        }
    }
}
