/*
 * Produces pages of backups for one archive and one location. Each invoke(pageIndex, pageSize)
 * creates a BackupEntityCall bound to this loader and passes it, with the captured ArchiveItem, to
 * ResourceCache.applyDecryptionFor on the owning cache instead of calling the API directly.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktop.api.DesktopApi;
import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;
import com.ralrorel.mobile.desktop.model.ArchiveItem;

final class BackupEntityLoader extends kotlin.jvm.internal.Lambda<DesktopResourceCollection<? extends DesktopBackupEntity>> implements kotlin.jvm.functions.Function2<Integer, Integer, DesktopResourceCollection<? extends DesktopBackupEntity>> {
    final String $archiveId;
    final ArchiveItem $archiveItem;
    final DesktopApi $desktopApi;
    final String $locationId;
    final ResourceCache this$0;

    BackupEntityLoader(ResourceCache resourceCache, String archiveId, ArchiveItem archiveItem, DesktopApi desktopApi, String locationId) {
        super(2);
        this.this$0 = resourceCache;
        this.$archiveId = archiveId;
        this.$archiveItem = archiveItem;
        this.$desktopApi = desktopApi;
        this.$locationId = locationId;
    }

    @Override
    public final DesktopResourceCollection<DesktopBackupEntity> invoke(Integer pageIndex, Integer pageSize) {
        // The cast narrows applyDecryptionFor's result to the page type, so any other returned
        // type fails here with ClassCastException.
        return (DesktopResourceCollection) ResourceCache.applyDecryptionFor(this.this$0, this.$archiveItem, new BackupEntityCall(this, pageIndex, pageSize));
    }
}
