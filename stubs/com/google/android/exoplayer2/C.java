// Stand-in for ExoPlayer's C constants (exoplayer-core 2.11, not served here): the unset index and time.
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
