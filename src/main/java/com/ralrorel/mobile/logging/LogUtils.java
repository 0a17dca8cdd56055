/*
 * Locates the app's private Logs directory, lists the .log files in it, and exposes one shared
 * SLF4J logger.
 */
package com.ralrorel.mobile.logging;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    /**
     * Named after LogbackTree, so its output carries that class's logger name.
     */
    private static final Logger logger = LoggerFactory.getLogger(LogbackTree.class);

    public static final File[] listLogFiles(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Only the top level is listed; a subdirectory passes only if its own name ends in .log.
        File[] listFiles = getLogsDir(context).listFiles(LogFileFilter.INSTANCE);
        // If listFiles returns null, as it does on an I/O error, this check throws instead of
        // returning null.
        Intrinsics.checkExpressionValueIsNotNull(listFiles, "getLogsDir(context).list\u2026.name.endsWith(LOG_EXT) }");
        return listFiles;
    }

    public static final File getLogsDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Mode 0 is MODE_PRIVATE; Android creates the directory if it does not exist yet.
        File dir = context.getDir("Logs", 0);
        Intrinsics.checkExpressionValueIsNotNull(dir, "context.getDir(\"Logs\", Context.MODE_PRIVATE)");
        return dir;
    }

    public static final Logger getLogger() {
        return logger;
    }
}
