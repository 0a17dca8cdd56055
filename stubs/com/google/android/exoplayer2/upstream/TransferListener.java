// Stand-in for ExoPlayer's TransferListener (exoplayer-core 2.11, not served here): hears the bytes a data source reads.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
    void onBytesTransferred(DataSource source, int bytesTransferred);
}
