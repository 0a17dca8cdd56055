/*
 * Turns a raw '/'-separated path into a URL-encoded path string. It also exposes one shared
 * MaskingReplacement built from a set that contains the single list ["password"].
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.api.interceptor.MaskingReplacement;

public final class PathEncoder {
    private static final MaskingReplacement PASSWORD_POLICY = new MaskingReplacement(kotlin.collections.SetsKt.setOf(kotlin.collections.CollectionsKt.listOf("password")));

    // URL-encodes each '/'-separated segment and joins them with a leading '/'
    private static final String encodePathSegments(String path) {
        // An empty path is returned unchanged. Otherwise "a b/c" splits into ["a b","c"], each
        // part goes through PathSegmentEncoder, and the result is "/a%20b/c".
        return path.length() == 0 ? path : kotlin.collections.CollectionsKt.joinToString(kotlin.text.StringsKt.split(path, new char[]{'/'}, false, 0), "/", "/", "", -1, "...", PathSegmentEncoder.INSTANCE);
    }

    public static final String encodePath(String path) {
        return encodePathSegments(path);
    }

    /**
     * Returns the same instance on every call.
     */
    public static final MaskingReplacement getPasswordPolicy() {
        return PASSWORD_POLICY;
    }
}
