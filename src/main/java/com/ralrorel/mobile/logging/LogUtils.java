package com.ralrorel.mobile.logging;

import android.content.Context;

import java.io.File;

import kotlin.y.d.k_2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    private static final Logger logger = LoggerFactory.getLogger(LogbackTree.class);

    public static final File[] listLogFiles(Context context) {
        k_2.f(context, "context");
        File[] listFiles = getLogsDir(context).listFiles(LogFileFilter.INSTANCE);
        k_2.b(listFiles, "getLogsDir(context).list\u2026.name.endsWith(LOG_EXT) }");
        return listFiles;
    }

    public static final File getLogsDir(Context context) {
        k_2.f(context, "context");
        File dir = context.getDir("Logs", 0);
        k_2.b(dir, "context.getDir(\"Logs\", Context.MODE_PRIVATE)");
        return dir;
    }

    public static final Logger getLogger() {
        return logger;
    }
}
