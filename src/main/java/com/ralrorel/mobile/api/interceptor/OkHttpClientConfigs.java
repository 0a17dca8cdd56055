package com.ralrorel.mobile.api.interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * The timeouts of the app's OkHttp clients: the app-wide client and the clients of cloud and local destinations.
 * All of them use the timeouts of {@link TimeoutConfig}.
 */
public final class OkHttpClientConfigs {
    private static final OkHttpClientConfig DEFAULT = new TimeoutConfig();

    private OkHttpClientConfigs() {
    }

    @NotNull
    public static OkHttpClientConfig getDefault() {
        return DEFAULT;
    }

    @NotNull
    public static OkHttpClientConfig forCloud() {
        return DEFAULT;
    }

    @NotNull
    public static OkHttpClientConfig forLocal() {
        return DEFAULT;
    }
}
