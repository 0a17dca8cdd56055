package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.api.interceptor.MaskingReplacement;

public final class PathEncoder {
    private static final MaskingReplacement PASSWORD_POLICY = new MaskingReplacement(kotlin.s.j0.a(kotlin.s.l.b("password")));

    // URL-encodes each '/'-separated segment and joins them with a leading '/'
    private static final String encodePathSegments(String path) {
        return path.length() == 0 ? path : kotlin.s.l.V(kotlin.f0.h_2.a0(path, new char[]{'/'}, false, 0, 6, null), "/", "/", null, 0, null, PathSegmentEncoder.INSTANCE, 28, null);
    }

    public static final String encodePath(String path) {
        return encodePathSegments(path);
    }

    public static final MaskingReplacement getPasswordPolicy() {
        return PASSWORD_POLICY;
    }
}
