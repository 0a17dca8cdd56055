/*
 * Maps a filesystem path to the StorageRoot of the storage volume that holds it, deriving roots
 * from the app's external files directories. getRoots builds one StorageRoot per directory and
 * memoizes it by directory and, on N and later, by StorageVolume. findRoot tries several
 * strategies in turn: prefix match against those roots, a StorageManager volume lookup, previously
 * cached ancestors, and finally a probe file written into each volume and searched for under the
 * path's ancestors. Probe hits are cached per ancestor, while misses mark every ancestor as
 * ignored. All the shared maps are read and written only under one static lock.
 */
package com.ralrorel.mobile.provider.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kotlin.Pair;

public final class VolumeResolver {
    /**
     * Keyed by the exact directories from getExternalFilesDirs; filled by getRoots and read by the
     * probe step in findRoot.
     */
    private static final Map<File, StorageRoot> rootByFile = new LinkedHashMap<>();

    /**
     * Filled only on N and later, when the volume lookup returns a non-null volume.
     */
    private static final Map<StorageVolume, StorageRoot> rootByVolume = new LinkedHashMap<>();

    /**
     * Ancestor directories that the probe matched to a root, checked before probing again.
     */
    private static final Map<File, StorageRoot> cachedRoots = new LinkedHashMap<>();

    /**
     * Parents of paths the probe could not resolve; entries are only ever added, so lookups
     * beneath them keep returning null.
     */
    private static final Set<File> ignoredDirs = new LinkedHashSet<>();

    private static final Object lock = new Object();

    /**
     * Returns null when no strategy resolves the path; canonicalization failures surface as
     * IOException.
     */
    public static StorageRoot findRoot(Context context, String path) throws IOException {
        synchronized (lock) {
            // Canonical form resolves symlinks and ".." so the prefix checks below compare real
            // locations.
            File file = new File(path).getCanonicalFile();
            String canonicalPath = file.getAbsolutePath();

            // Try to resolve path by matching it to external directories paths
            List<StorageRoot> roots = getRoots(context);
            for (StorageRoot root : roots) {
                // Appending the separator stops a root like /storage/emu from matching
                // /storage/emulated/0/x, and it also means the root path itself does not match.
                if (canonicalPath.startsWith(root.getPath().getAbsolutePath() + File.separatorChar)) {
                    return root;
                }
            }

            timber.log.Timber.w("Path: " + path + " not found among roots: " + roots + ", attempting alternative methods");

            // Try to resolve path from storage volumes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StorageVolume storageVolume = context.getSystemService(StorageManager.class)
                        .getStorageVolume(file);
                if (storageVolume != null) {
                    StorageRoot root = rootByVolume.get(storageVolume);
                    if (root != null) {
                        return root;
                    }
                }

                timber.log.Timber.w("Path: " + path + " not found by storage volume: " + storageVolume);
            }

            // A known-unresolvable parent skips both the cache and the costly probe.
            if (ignoredDirs.contains(file.getParentFile())) {
                return null;
            }

            // Try to resolve path by matching it to cached folders paths
            for (Map.Entry<File, StorageRoot> entry : cachedRoots.entrySet()) {
                if (canonicalPath.startsWith(entry.getKey().getAbsolutePath() + File.separatorChar)) {
                    return entry.getValue();
                }
            }

            // Resolve path by searching path for matching root's "Android/" folders
            String androidDirName = UUID.randomUUID().toString();
            Map<File, Pair<StorageRoot, File>> androidDirs = new LinkedHashMap<>();
            for (File fromDir : context.getExternalFilesDirs(null)) {
                if (fromDir == null) {
                    continue;
                }

                StorageRoot storageRoot = rootByFile.get(fromDir);
                if (storageRoot == null) {
                    continue;
                }

                // For example, /storage/emulated/0/Android/data/pkg/files yields
                // Android/data/pkg/files, so the key becomes Android/data/pkg/files/<uuid>
                // relative to a candidate root.
                File androidSubPath = splitAndroidPath(fromDir).getSecond();
                File newFile = new File(fromDir, androidDirName);
                boolean created;
                try {
                    created = newFile.createNewFile();
                } catch (Throwable e) {
                    created = false;
                }

                // Only volumes where the probe file was actually created take part in the search.
                if (created) {
                    androidDirs.put(new File(androidSubPath, androidDirName), new Pair<>(storageRoot, newFile));
                }
            }

            try {
                // Walks from the nearest parent upward; ancestors of an ignored directory were
                // ignored with it, so the search can stop there.
                for (File parent : getParents(file)) {
                    if (ignoredDirs.contains(parent)) {
                        break;
                    }

                    for (Map.Entry<File, Pair<StorageRoot, File>> entry : androidDirs.entrySet()) {
                        // Seeing the probe file here shows this parent exposes the same storage
                        // under another path.
                        if (new File(parent, entry.getKey().getPath()).exists()) {
                            StorageRoot storageRoot = entry.getValue().getFirst();
                            cachedRoots.put(parent, storageRoot);
                            return storageRoot;
                        }
                    }
                }

                timber.log.Timber.w("Path: " + path + " not found by searching manually, adding all parents to ignored");

                // Remembers the failure so repeat lookups under these directories return early.
                ignoredDirs.addAll(getParents(file));

                return null;
            } finally {
                // Remove the probe files created on each volume
                for (Pair<StorageRoot, File> value : androidDirs.values()) {
                    // Runs on success, failure and exception alike, so the probe files never stay
                    // behind.
                    value.getSecond().delete();
                }
            }
        }
    }

    /**
     * Returns roots in getExternalFilesDirs order, skipping null entries; index still counts the
     * nulls, so the pre-N primary check uses the original position.
     */
    public static List<StorageRoot> getRoots(Context context) {
        File[] externalFilesDirs = context.getExternalFilesDirs(null);
        List<StorageRoot> roots = new ArrayList<>();
        int index = 0;
        for (File externalFileDir : externalFilesDirs) {
            StorageRoot root;
            if (externalFileDir != null) {
                synchronized (lock) {
                    root = rootByFile.get(externalFileDir);
                    if (root == null) {
                        File storageRoot;
                        StorageVolume storageVolume;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            StorageManager storageManager = context.getSystemService(StorageManager.class);
                            storageVolume = storageManager.getStorageVolume(externalFileDir);
                            // Walk up while the parent still belongs to the same volume
                            storageRoot = externalFileDir;
                            // Climbs while the parent belongs to the same volume; for example,
                            // /storage/emulated/0/Android/data/pkg/files stops at
                            // /storage/emulated/0 once /storage/emulated reports a different
                            // volume.
                            while (true) {
                                File parent = storageRoot.getParentFile();
                                if (!Objects.equals(storageManager.getStorageVolume(parent), storageVolume)) {
                                    break;
                                }
                                storageRoot = parent;
                            }
                        } else {
                            storageRoot = splitAndroidPath(externalFileDir).getFirst();
                            storageVolume = null;
                        }

                        boolean isPrimary;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && storageVolume != null) {
                            isPrimary = storageVolume.isPrimary();
                        } else {
                            // Without volume information, the first directory is treated as
                            // primary.
                            isPrimary = index == 0;
                        }

                        root = new StorageRoot(storageRoot, isPrimary);
                        rootByFile.put(externalFileDir, root);
                        if (storageVolume != null) {
                            rootByVolume.put(storageVolume, root);
                        }
                    }
                }
            } else {
                root = null;
            }

            if (root != null) {
                roots.add(root);
            }
            index++;
        }
        return roots;
    }

    /**
     * Nearest parent first, up to the filesystem root; the file itself is excluded.
     */
    private static List<File> getParents(File file) {
        List<File> parents = new ArrayList<>();
        File parent = file.getParentFile();
        while (parent != null) {
            parents.add(parent);
            parent = parent.getParentFile();
        }
        return parents;
    }

    /**
     * Splits at the last "Android" segment: /storage/emulated/0/Android/data/pkg/files becomes
     * (/storage/emulated/0, Android/data/pkg/files).
     */
    private static Pair<File, File> splitAndroidPath(File externalFileDir) {
        Uri uri = Uri.fromFile(externalFileDir);
        List<String> segments = uri.getPathSegments();
        int rootSplit = segments.lastIndexOf("Android");
        String rootDirPath = File.separator + TextUtils.join(File.separator, segments.subList(0, rootSplit));
        File root = new File(rootDirPath);
        String subPath = TextUtils.join(File.separator, segments.subList(rootSplit, segments.size()));
        File subFile = new File(subPath);

        return new Pair<>(root, subFile);
    }
}
