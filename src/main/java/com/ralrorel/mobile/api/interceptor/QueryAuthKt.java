package com.ralrorel.mobile.api.interceptor;

import kotlin.text.StringsKt;

import okhttp3.Request;

public final class QueryAuthKt {
    /**
     * Whether the request has a "jwt" query parameter that is present but blank.
     */
    public static final boolean isQueryAuthenticatedRequest(Request request) {
        String v = request.url().queryParameter("jwt");
        // An absent parameter gives false. Both "jwt=" and "jwt=%20" give true.
        boolean hasBlankJwt = v != null ? StringsKt.isBlank(v) : false;
        return hasBlankJwt;
    }
}
