/*
 * Produces pages of files at one path inside one backup. Each invoke(pageIndex, pageSize) creates
 * a FileEntityCall bound to this loader and hands it, with the captured ArchiveItem, to
 * ResourceCache.applyDecryptionFor on the owning cache instead of calling the API directly.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.api.DesktopApi;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.model.ArchiveItem;

final class FileEntityLoader extends kotlin.jvm.internal.Lambda<DesktopResourceCollection<? extends DesktopFileEntity>> implements kotlin.jvm.functions.Function2<Integer, Integer, DesktopResourceCollection<? extends DesktopFileEntity>> {
    final String $backupId;
    final ArchiveItem $archiveItem;
    final DesktopApi $desktopApi;
    final String $path;
    final ResourceCache this$0;

    FileEntityLoader(ResourceCache resourceCache, kotlin.Pair capturedValue, ArchiveItem archiveItem, DesktopApi desktopApi, String backupId, String path, String unusedArgument) {
        super(2);
        this.this$0 = resourceCache;
        this.$archiveItem = archiveItem;
        this.$desktopApi = desktopApi;
        this.$backupId = backupId;
        // Stored unencoded; FileEntityCall encodes it each time a page is requested.
        this.$path = path;
    }

    @Override
    public final DesktopResourceCollection<DesktopFileEntity> invoke(Integer pageIndex, Integer pageSize) {
        // The cast narrows the result to the page type, so a different type fails here with
        // ClassCastException.
        return (DesktopResourceCollection) ResourceCache.applyDecryptionFor(this.this$0, this.$archiveItem, new FileEntityCall(this, pageIndex, pageSize));
    }
}
