/*
 * Builds non-clashing names by appending " - N" to the base name, with N counting up from 2.
 * uniqueFile splits the file name into base and extension, treating ".tar" before another
 * extension as part of it, and probes sibling files; uniqueName checks against a set instead. A
 * trailing " - N" already on the base is stripped first, so suffixes don't stack.
 */
package com.ralrorel.mobile.provider;

import java.io.File;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class FileNamesKt {
    /**
     * Matches " - " followed by digits at the very end of the name.
     */
    private static final Pattern duplicateSuffixPattern = Pattern.compile(" - (\\d+)$");

    /** If file exists, returns a unique file with a suffix appended to name */
    @NotNull
    public static File uniqueFile(@NotNull File file) {
        if (!file.exists()) {
            return file;
        }
        Pair<String, String> p = splitNameAndExtension(file);
        String name = p.component1();
        String extension = p.component2();
        // The extension is added both to each probed sibling and to the returned one, so the
        // suffix goes between base and extension: "a.txt" becomes "a - 2.txt".
        return kotlin.io.FilesKt.resolveSibling(file, FileNamesKt.appendUniqueSuffix(name,
            suffix -> kotlin.io.FilesKt.resolveSibling(file, suffix + extension).exists()) + extension);
    }

    @NotNull
    public static String uniqueName(@NotNull String originalName,
        @NotNull Set<String> existingNames) {
        return existingNames.contains(originalName)
            ? FileNamesKt.appendUniqueSuffix(originalName, existingNames::contains)
            : originalName;
    }

    /** Naive approach to append a number after a file name */
    @NotNull
    public static String appendUniqueSuffix(@NotNull String originalName,
        @NotNull Function1<? super String, Boolean> nameExistsChecker) {
        // Example: "report - 3" is cut to "report", and the candidates tried are "report - 2",
        // "report - 3" and so on. The first one not taken is returned, possibly a lower number
        // than the input's.
        Matcher matcher = duplicateSuffixPattern.matcher(originalName);
        if (matcher.find()) {
            originalName = originalName.substring(0, matcher.start());
        }
        // No upper bound: the loop ends only when the checker reports a free name.
        for (int i = 2; ; i++) {
            String existingCandidate = originalName + " - " + i;
            if (!nameExistsChecker.invoke(existingCandidate)) {
                return existingCandidate;
            }
        }
    }

    /**
     * Example: "data.tar.gz" gives name "data.tar" without extension. That ends in ".tar" (checked
     * case-sensitively), so the split is "data" and ".tar.gz". "notes.txt" gives "notes" and
     * ".txt", and a name without a dot gives an empty extension.
     */
    @NotNull
    public static Pair<String, String> splitNameAndExtension(@NotNull File file) {
        String withoutExtension = kotlin.io.FilesKt.getNameWithoutExtension(file);
        String extension;
        if (kotlin.text.StringsKt.endsWith(withoutExtension, ".tar", false)) {
            int nameLength = withoutExtension.length() - 4;
            withoutExtension = kotlin.text.StringsKt.take(file.getName(), nameLength);
            extension = kotlin.text.StringsKt.drop(file.getName(), nameLength);
        } else {
            extension = kotlin.text.StringsKt.drop(file.getName(), withoutExtension.length());
        }
        return new Pair<>(withoutExtension, extension);
    }
}
