package com.ralrorel.mobile.api.interceptor;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * Timeouts of an OkHttp client.
 */
public interface OkHttpClientConfig {
    Pair<Long, TimeUnit> getConnectTimeout();

    Pair<Long, TimeUnit> getReadTimeout();

    Pair<Long, TimeUnit> getWriteTimeout();

    @NotNull
    default OkHttpClient.Builder applyTo(@NotNull OkHttpClient.Builder builder) {
        return DefaultImpls.applyTo(this, builder);
    }

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /**
         * Sets the timeouts of {@code config} on {@code builder}.
         */
        @NotNull
        public static OkHttpClient.Builder applyTo(@NotNull OkHttpClientConfig config, @NotNull OkHttpClient.Builder builder) {
            builder.connectTimeout(config.getConnectTimeout().getFirst(), config.getConnectTimeout().getSecond());
            builder.readTimeout(config.getReadTimeout().getFirst(), config.getReadTimeout().getSecond());
            builder.writeTimeout(config.getWriteTimeout().getFirst(), config.getWriteTimeout().getSecond());
            return builder;
        }
    }
}
