// Stand-in for ExoPlayer's MediaSource (exoplayer-core 2.11, not served here): the media the player reads.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {
    Uri getUri();

    /** A new source of the media's bytes. */
    DataSource createDataSource();
}
