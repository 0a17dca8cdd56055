/*
 * Looks up a destination's archive through its security object, honouring cacheOnly, and emits the
 * archive's last backup Device as an RxJava Maybe while keeping the destination's stored backup
 * info in step. All work runs inside Maybe.fromCallable, so nothing is read until subscription. A
 * found archive is passed to ArchiveInfoResolver with CACHED_REFRESH_IF_NULL, which updates the
 * stored info. When no archive is found, the stored info is deleted.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;

public final class CachedArchiveLoader {

    private final DestinationRepository destinationManager;

    public CachedArchiveLoader(DestinationRepository destinationManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
        this.destinationManager = destinationManager;
    }

    /**
     * @param destinationId destination id of archive.
     */
    public final io.reactivex.Maybe<Device> loadCachedArchive(String destinationId, boolean cacheOnly, boolean credentialsRequired) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        io.reactivex.Maybe maybe =
                io.reactivex.Maybe.fromCallable(() -> {
                    // The findItem result is dereferenced directly, so destinationId must name an
                    // existing destination.
                    Destination destinationItem = destinationManager.findItem(destinationId);
                    Backup backup = destinationItem.getSecurity().find(destinationItem.getUrl(), cacheOnly);

                    if (backup != null) {
                        Device device =
                                ArchiveInfoResolver.resolveArchiveInfo(destinationItem, backup, null, RefreshPolicy.CACHED_REFRESH_IF_NULL, credentialsRequired);
                        if (device != null) {
                            return device;
                        }
                    }
                    else {
                        // No archive found: drop the stored backup info.
                        destinationItem.getLocalStorage().delete();
                    }
                    // Returning null from the callable makes the Maybe complete empty, both when
                    // no archive exists and when the archive has no last backup.
                    return null;
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(maybe, "Maybe.fromCallable {\n   \u2026    }\n\n        null\n    }");
        return maybe;
    }

    public static /* synthetic */ io.reactivex.Maybe loadCachedArchive$default(CachedArchiveLoader loader, String destinationId, boolean cacheOnly, boolean credentialsRequired, int mask, Object marker) {
        // Bit 4 of mask marks credentialsRequired as not given, and it then becomes true.
        // cacheOnly has no default and is always passed through.
        if ((mask & 4) != 0) {
            credentialsRequired = true;
        }
        return loader.loadCachedArchive(destinationId, cacheOnly, credentialsRequired);
    }
}
