/*
 * Locates cache directories on secondary storage volumes. findFirstCacheDir returns the path of
 * the first non-primary root. getExternalCacheFile takes the app's first external cache path,
 * splits it around the package name, and rebuilds the same relative path under the first
 * non-primary root whose directory differs from primary external storage. Both methods return null
 * when nothing matches.
 */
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

import kotlin.text.StringsKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Defines the path to (external) cache file.
 */
public final class DownloadCacheLocator {
    public static final DownloadCacheLocator INSTANCE = new DownloadCacheLocator();

    private DownloadCacheLocator() {
    }

    /**
     * Returns null when every root is primary or there are no roots.
     */
    public final File findFirstCacheDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Iterable<StorageRoot> iterable = VolumeResolver.getRoots(context);
        Collection secondaryRoots = new ArrayList();
        for (Object root : iterable) {
            if (!((StorageRoot) root).isPrimary()) {
                secondaryRoots.add(root);
            }
        }
        // The list is presized to the number of secondary roots; the default of 10 applies only
        // when the size is not known.
        Collection rootPaths = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(secondaryRoots, 10));
        for (Object root : secondaryRoots) {
            rootPaths.add(((StorageRoot) root).getPath());
        }
        return (File) kotlin.collections.CollectionsKt.firstOrNull((List) rootPaths);
    }

    public final File getExternalCacheFile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String packageName = context.getPackageName();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File[] externalCacheDirsCompat = androidx.core.content.ContextCompat.getExternalCacheDirs(context);
        Intrinsics.checkNotNullExpressionValue(externalCacheDirsCompat, "ContextCompat.getExternalCacheDirs(context)");
        File cacheFile = ArraysKt.firstOrNull(externalCacheDirsCompat);
        if (cacheFile == null) {
            return null;
        }

        String cacheDirPath = cacheFile.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(cacheDirPath, "externalCacheDirPath");
        Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
        // Expects the cache path to contain the package name and to lie under the external storage
        // directory; otherwise the substring calls below throw.
        int ind = StringsKt.indexOf(cacheDirPath, packageName, 0, false);
        String postfix = cacheDirPath.substring(ind + packageName.length());
        Intrinsics.checkNotNullExpressionValue(postfix, "(this as java.lang.String).substring(startIndex)");
        Intrinsics.checkNotNullExpressionValue(externalStorageDirectory, "externalStorageDirectory");
        // For example, "/storage/emulated/0/Android/data/com.example.app/cache" splits into the
        // prefix "/Android/data/" and the postfix "/cache".
        String prefix = cacheDirPath.substring(externalStorageDirectory.getAbsolutePath().length(), ind);
        Intrinsics.checkNotNullExpressionValue(prefix, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");

        for (StorageRoot storageRoot : VolumeResolver.getRoots(context)) {
            if (storageRoot.isPrimary()) {
                continue;
            }
            File rootDir = storageRoot.getFile();
            // A root equal to primary external storage is skipped, since rebuilding the path there
            // would reproduce the primary cache.
            if (!Intrinsics.areEqual(rootDir, externalStorageDirectory)) {
                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                String rest = String.format("%s%s%s", Arrays.copyOf(new Object[]{prefix, packageName, postfix}, 3));
                Intrinsics.checkNotNullExpressionValue(rest, "java.lang.String.format(format, *args)");
                // With the example above this gives "<root>/Android/data/com.example.app/cache".
                // Only the first qualifying root is used.
                return new File(rootDir, rest);
            }
        }
        // No secondary root qualified.
        return null;
    }
}
