package com.ralrorel.mobile.api.interceptor;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class AuthHeaders {
    private AuthHeaders() {
    }

    /**
     * The bearer authorization header (name, value) for {@code token}.
     */
    @NotNull
    public static final Pair<String, String> of(@NotNull String token) {
        return new Pair<>("Authorization", "Bearer " + token);
    }
}
