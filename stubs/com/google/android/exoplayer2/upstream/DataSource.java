// Stand-in for ExoPlayer's DataSource (exoplayer-core 2.11, not served here): reads the bytes of a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens uri; returns the content's length, or -1 when it is not known. */
    long open(Uri uri) throws IOException;

    /** Reads up to length bytes into buffer; returns -1 at the end of the content. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
