/*
 * Accepts files whose names end in .log; LogUtils uses the shared stateless INSTANCE.
 */
package com.ralrorel.mobile.logging;

import java.io.File;
import java.io.FileFilter;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

final class LogFileFilter implements FileFilter {
    public static final LogFileFilter INSTANCE = new LogFileFilter();

    LogFileFilter() {
    }

    @Override
    public final boolean accept(File pathname) {
        Intrinsics.checkExpressionValueIsNotNull(pathname, "pathname");
        String name = pathname.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "pathname.name");
        // Case-sensitive: app.log passes, while app.LOG and app.log.1 do not.
        return StringsKt.endsWith(name, ".log", false);
    }
}
