// Stand-in for ExoPlayer's ExoPlayerFactory (exoplayer-core 2.11, not served here): builds the stand-in SimpleExoPlayer,
// which reads its media source on the given looper's behalf (see SimpleExoPlayer).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                                    Object drmSessionManager, DefaultBandwidthMeter bandwidthMeter,
                                                    AnalyticsCollector.Factory analyticsCollectorFactory, Looper looper) {
        return new SimpleExoPlayer(loadControl, bandwidthMeter, looper);
    }
}
