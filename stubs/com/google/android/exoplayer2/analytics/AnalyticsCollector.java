// Stand-in for ExoPlayer's AnalyticsCollector (exoplayer-core 2.11, not served here): the stand-in player collects no
// analytics; only the factory the caller passes exists.
package com.google.android.exoplayer2.analytics;

public class AnalyticsCollector {
    public static class Factory {
        public AnalyticsCollector createAnalyticsCollector() {
            return new AnalyticsCollector();
        }
    }
}
