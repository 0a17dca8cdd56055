package com.ralrorel.mobile.network.http;

import com.ralrorel.mobile.storage.ArchiveItemState;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/** Tells the server the origin this destination signed in at: the stored origin goes out as the Origin header. */
public final class OriginInterceptor implements Interceptor {
    private final ArchiveItemState serverStorage;

    public OriginInterceptor(@NotNull ArchiveItemState serverStorage) {
        this.serverStorage = serverStorage;
    }

    @NotNull
    @Override
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        String origin = serverStorage.getOrigin();
        Request request = chain.request();
        if (origin != null && !origin.isEmpty()) {
            request = request.newBuilder().header("Origin", origin).build();
        }
        return chain.proceed(request);
    }
}
