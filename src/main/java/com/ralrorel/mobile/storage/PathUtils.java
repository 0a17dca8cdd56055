/*
 * Converts between a list of path segments and a single slash-separated string. escape
 * backslash-escapes each segment's backslashes and slashes before joining with '/', and splitPath
 * splits only at unescaped slashes, then undoes those escapes in each segment.
 */
package com.ralrorel.mobile.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class PathUtils {
    // Matches a slash that is not escaped by a preceding backslash
    private final static Pattern SPLITTING_REGEX = Pattern.compile("(?<!\\\\)/");

    /**
     * For example the segments a/b and c become a\/b/c; limit -1 means no segment is cut off.
     */
    public static final String escape(List<String> path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        return kotlin.collections.CollectionsKt.joinToString(path, "/", "", "", -1, "...", PathEscaper.INSTANCE);
    }

    public static final List<String> splitPath(String path) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(path, "path");
        Pattern splittingRegex = SPLITTING_REGEX;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(splittingRegex, "SPLITTING_REGEX");
        Iterable parts = splitUnescaped(path);
        ArrayList<String> result = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String it : (Iterable<String>) parts) {
            // Unescapes slashes before backslashes: a\/b becomes a/b, and c\\ becomes c\.
            result.add(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(it, "\\/", "/", false), "\\\\", "\\", false));
        }
        return result;
    }

    /**
     * Scans once, splitting at each slash and skipping the character after a backslash, so an
     * escaped slash never splits. The text after the last slash is always added: an empty path
     * gives one empty segment, and /a gives an empty segment followed by a.
     */
    private static List<String> splitUnescaped(String path) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '\\') {
                // A trailing backslash moves the index past the end, which just ends the loop.
                i++;
            } else if (c == '/') {
                parts.add(path.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(path.substring(start));
        return parts;
    }

    // Escapes backslashes and slashes inside a single path segment
    static final class PathEscaper extends kotlin.jvm.internal.Lambda<String> implements kotlin.jvm.functions.Function1<String, String> {
        public static final PathEscaper INSTANCE = new PathEscaper();

        PathEscaper() {
            super(1);
        }

        /**
         * Backslashes are doubled before slashes are escaped, so the backslash added in front of a
         * slash is not doubled again.
         */
        @Override
        public final String invoke(String it) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
            return kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(it, "\\", "\\\\", false), "/", "\\/", false);
        }
    }
}
