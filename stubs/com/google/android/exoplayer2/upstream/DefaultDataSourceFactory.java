// Stand-in for ExoPlayer's DefaultDataSourceFactory (exoplayer-core 2.11, not served here): http(s) URIs are read by
// the base factory's source, other URIs (content:, file:) through the context's ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final TransferListener listener;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource http;
            private InputStream local;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    http = baseDataSourceFactory.createDataSource();
                    return http.open(uri);
                }
                local = context.getContentResolver().openInputStream(uri);
                if (local == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                return -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                if (http != null) {
                    return http.read(buffer, offset, length);
                }
                int read = local.read(buffer, offset, length);
                if (read > 0 && listener != null) {
                    listener.onBytesTransferred(this, read);
                }
                return read;
            }

            @Override
            public void close() throws IOException {
                if (http != null) {
                    http.close();
                }
                if (local != null) {
                    local.close();
                }
            }
        };
    }
}
