package com.ralrorel.mobile.downloader;

import android.content.Context;
import android.os.Environment;

import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.provider.media.VolumeResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.f0.h_2;
import kotlin.s.f_2;
import kotlin.y.d.k_2;
import kotlin.y.d.y;

/**
 * Defines the path to (external) cache file.
 */
public final class DownloadCacheLocator {
    public static final DownloadCacheLocator INSTANCE = new DownloadCacheLocator();

    private DownloadCacheLocator() {
    }

    public final File findFirstCacheDir(Context context) {
        k_2.f(context, "context");
        Iterable<StorageRoot> iterable = VolumeResolver.getRoots(context);
        Collection secondaryRoots = new ArrayList();
        for (Object root : iterable) {
            if (!((StorageRoot) root).isPrimary()) {
                secondaryRoots.add(root);
            }
        }
        Collection rootPaths = new ArrayList(kotlin.s.l.l(secondaryRoots, 10));
        for (Object root : secondaryRoots) {
            rootPaths.add(((StorageRoot) root).getPath());
        }
        return (File) kotlin.s.l.O((List) rootPaths);
    }

    public final File getExternalCacheFile(Context context) {
        k_2.f(context, "context");
        String packageName = context.getPackageName();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File[] externalCacheDirsCompat = c.h.d.a.f(context);
        k_2.b(externalCacheDirsCompat, "ContextCompat.getExternalCacheDirs(context)");
        File cacheFile = f_2.l(externalCacheDirsCompat);
        if (cacheFile == null) {
            return null;
        }

        String cacheDirPath = cacheFile.getAbsolutePath();
        k_2.b(cacheDirPath, "externalCacheDirPath");
        k_2.b(packageName, "packageName");
        int ind = h_2.J(cacheDirPath, packageName, 0, false, 6, null);
        String postfix = cacheDirPath.substring(ind + packageName.length());
        k_2.b(postfix, "(this as java.lang.String).substring(startIndex)");
        k_2.b(externalStorageDirectory, "externalStorageDirectory");
        String prefix = cacheDirPath.substring(externalStorageDirectory.getAbsolutePath().length(), ind);
        k_2.b(prefix, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");

        for (StorageRoot storageRoot : VolumeResolver.getRoots(context)) {
            if (storageRoot.isPrimary()) {
                continue;
            }
            File rootDir = storageRoot.getFile();
            if (!k_2.a(rootDir, externalStorageDirectory)) {
                y stringCompanion = y.a;
                String rest = String.format("%s%s%s", Arrays.copyOf(new Object[]{prefix, packageName, postfix}, 3));
                k_2.b(rest, "java.lang.String.format(format, *args)");
                return new File(rootDir, rest);
            }
        }
        return null;
    }
}
