package com.ralrorel.mobile.logging;

import java.io.File;
import java.io.FileFilter;

import kotlin.f0.h_2;
import kotlin.y.d.k_2;

final class LogFileFilter implements FileFilter {
    public static final LogFileFilter INSTANCE = new LogFileFilter();

    LogFileFilter() {
    }

    @Override
    public final boolean accept(File pathname) {
        k_2.b(pathname, "pathname");
        String name = pathname.getName();
        k_2.b(name, "pathname.name");
        return h_2.h(name, ".log", false, 2, null);
    }
}
