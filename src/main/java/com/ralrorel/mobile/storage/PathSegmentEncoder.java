/*
 * Encodes one path segment for PathEncoder with UTF-8 form encoding. A literal '+' is already %2B
 * when the swap runs, so only spaces change; for example, "a b&c" becomes "a+b%26c" and then
 * "a%20b%26c".
 */
package com.ralrorel.mobile.storage;

import java.net.URLEncoder;

final class PathSegmentEncoder extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function1<String, String> {
    public static final PathSegmentEncoder INSTANCE = new PathSegmentEncoder();

    PathSegmentEncoder() {
        super(1);
    }

    @Override
    public final String invoke(String segment) {
        // Any throwable, including the checked UnsupportedEncodingException that encode declares,
        // is rethrown unchanged.
        try {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(segment, "segment");
            String encoded = URLEncoder.encode(segment, "UTF-8");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(encoded, "URLEncoder.encode(segment, \"UTF-8\")");
            // URLEncoder turns spaces into '+', paths need %20
            return kotlin.text.StringsKt.replace(encoded, "+", "%20", false);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception type propagates.
        throw (T) thrown;
    }
}
