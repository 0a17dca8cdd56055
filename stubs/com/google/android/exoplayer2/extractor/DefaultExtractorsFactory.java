// Stand-in for ExoPlayer's DefaultExtractorsFactory (exoplayer-core 2.11, not served here): the stand-in player reads
// the container's bytes without extracting its samples.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
