package com.ralrorel.mobile.api.interceptor;

import org.jetbrains.annotations.NotNull;

import okhttp3.Request;

/**
 * Matches requests by HTTP method and by the end of their encoded URL path.
 */
public final class RequestMatcher {
    private final String path;
    private final String method;

    public RequestMatcher(@NotNull String path, @NotNull String method) {
        this.path = path;
        this.method = method;
    }

    public final boolean matches(@NotNull Request request) {
        return this.method.equalsIgnoreCase(request.method()) && request.url().encodedPath().endsWith(this.path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestMatcher)) {
            return false;
        }
        RequestMatcher other = (RequestMatcher) o;
        return this.path.equals(other.path) && this.method.equals(other.method);
    }

    @Override
    public int hashCode() {
        return this.path.hashCode() * 31 + this.method.hashCode();
    }

    @Override
    public String toString() {
        return "RequestMatcher(path=" + this.path + ", method=" + this.method + ")";
    }
}
