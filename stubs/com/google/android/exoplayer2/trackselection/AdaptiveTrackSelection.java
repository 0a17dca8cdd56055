// Stand-in for ExoPlayer's AdaptiveTrackSelection (exoplayer-core 2.11, not served here): a progressive source has one
// track, which the stand-in player always plays.
package com.google.android.exoplayer2.trackselection;

public class AdaptiveTrackSelection {
    public static class Factory {
    }
}
