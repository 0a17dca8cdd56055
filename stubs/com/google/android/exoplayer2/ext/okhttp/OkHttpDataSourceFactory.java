// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer:extension-okhttp, not served here): reads a
// URI with the caller's OkHttpClient (the destination's, with its sign-in), sending the given User-Agent.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDataSourceFactory implements HttpDataSource.Factory {
    private final OkHttpClient client;
    private final String userAgent;
    private final TransferListener listener;

    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, TransferListener listener) {
        this.client = client;
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private Response response;
            private InputStream stream;

            @Override
            public long open(Uri uri) throws IOException {
                Request.Builder request = new Request.Builder().url(uri.toString());
                if (userAgent != null) {
                    request.header("User-Agent", userAgent);
                }
                try {
                    response = client.newCall(request.build()).execute();
                } catch (IOException e) {
                    throw new HttpDataSourceException(e);
                }
                if (!response.isSuccessful() || response.body() == null) {
                    int code = response.code();
                    response.close();
                    throw new HttpDataSourceException("Response code: " + code);
                }
                stream = response.body().byteStream();
                return response.body().contentLength();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int read;
                try {
                    read = stream.read(buffer, offset, length);
                } catch (IOException e) {
                    throw new HttpDataSourceException(e);
                }
                if (read > 0 && listener != null) {
                    listener.onBytesTransferred(this, read);
                }
                return read;
            }

            @Override
            public void close() {
                if (response != null) {
                    response.close();
                }
            }
        };
    }
}
