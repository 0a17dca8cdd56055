// Stand-in for ExoPlayer's DefaultBandwidthMeter (exoplayer-core 2.11, not served here): counts the bytes the player's
// data sources read and the time since the first of them, giving the measured bit rate.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.os.SystemClock;

public class DefaultBandwidthMeter implements TransferListener {
    private long bytes;
    private long startMs = -1;

    DefaultBandwidthMeter() {
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, int bytesTransferred) {
        if (startMs < 0) {
            startMs = SystemClock.elapsedRealtime();
        }
        bytes += bytesTransferred;
    }

    /** Bits per second since the first bytes, or 0 before any. */
    public synchronized long getBitrateEstimate() {
        long elapsedMs = startMs < 0 ? 0 : SystemClock.elapsedRealtime() - startMs;
        return elapsedMs <= 0 ? 0 : bytes * 8000 / elapsedMs;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}
