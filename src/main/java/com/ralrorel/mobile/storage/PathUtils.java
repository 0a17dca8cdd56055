package com.ralrorel.mobile.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class PathUtils {
    // Matches a slash that is not escaped by a preceding backslash
    private final static Pattern SPLITTING_REGEX = Pattern.compile("(?<!\\\\)/");

    public static final String join(List<String> path) {
        kotlin.y.d.k_2.f(path, "path");
        return kotlin.s.l.V(path, "/", null, null, 0, null, PathEscaper.INSTANCE, 30, null);
    }

    public static final List<String> split(String path) {
        kotlin.y.d.k_2.f(path, "path");
        Pattern splittingRegex = SPLITTING_REGEX;
        kotlin.y.d.k_2.b(splittingRegex, "SPLITTING_REGEX");
        Iterable parts = kotlin.f0.h_2.q(path, splittingRegex, 0, 2, null);
        ArrayList<String> result = new ArrayList<>(kotlin.s.l.l(parts, 10));
        for (String it : (Iterable<String>) parts) {
            result.add(kotlin.f0.h_2.o(kotlin.f0.h_2.o(it, "\\/", "/", false, 4, null), "\\\\", "\\", false, 4, null));
        }
        return result;
    }

    // Escapes backslashes and slashes inside a single path segment
    static final class PathEscaper extends kotlin.y.d.l<String> implements kotlin.y.c.l<String, String> {
        public static final PathEscaper INSTANCE = new PathEscaper();

        PathEscaper() {
            super(1);
        }

        @Override
        public final String h(String it) {
            kotlin.y.d.k_2.f(it, "it");
            return kotlin.f0.h_2.o(kotlin.f0.h_2.o(it, "\\", "\\\\", false, 4, null), "/", "\\/", false, 4, null);
        }
    }
}
