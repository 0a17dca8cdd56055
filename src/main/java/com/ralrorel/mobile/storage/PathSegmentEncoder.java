package com.ralrorel.mobile.storage;

import java.net.URLEncoder;

final class PathSegmentEncoder extends kotlin.y.d.l<String> implements kotlin.y.c.l<String, String> {
    public static final PathSegmentEncoder INSTANCE = new PathSegmentEncoder();

    PathSegmentEncoder() {
        super(1);
    }

    @Override
    public final String h(String segment) {
        try {
            kotlin.y.d.k_2.f(segment, "segment");
            String encoded = URLEncoder.encode(segment, "UTF-8");
            kotlin.y.d.k_2.b(encoded, "URLEncoder.encode(segment, \"UTF-8\")");
            // URLEncoder turns spaces into '+', paths need %20
            return kotlin.f0.h_2.o(encoded, "+", "%20", false, 4, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
