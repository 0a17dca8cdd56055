// Stand-in for ExoPlayer's Player interface (com.google.android.exoplayer2:exoplayer-core 2.11, not served here):
// the playback states and the listener that the media viewer's video page uses.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();

    int getCurrentWindowIndex();

    long getContentPosition();

    void seekTo(int windowIndex, long positionMs);

    void release();

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
