// Stand-in for ExoPlayer's ExoPlaybackException (exoplayer-core, not served here): a playback failure and its cause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
