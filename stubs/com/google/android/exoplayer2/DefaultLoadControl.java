// Stand-in for ExoPlayer's DefaultLoadControl (exoplayer-core 2.11, not served here): how many bytes the player reads
// ahead of the position; the stand-in player reads its source in chunks of this size.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    private final int chunkSize;

    DefaultLoadControl(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public static final class Builder {
        private int chunkSize = 64 * 1024;

        public Builder setChunkSize(int chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl(chunkSize);
        }
    }
}
