/*
 * Performs one deferred backup listing. It keeps the page index and size plus the
 * BackupEntityLoader that created it. When invoked, it reads that loader's DesktopApi, archive id
 * and location id to build listBackups, and returns what executeAsDesktopCheckAndGetBody gives
 * back.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktopapi.DesktopCallsKt;
import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;

final class BackupEntityCall extends kotlin.jvm.internal.Lambda<DesktopResourceCollection<? extends DesktopBackupEntity>> implements kotlin.jvm.functions.Function0<DesktopResourceCollection<? extends DesktopBackupEntity>> {
    final Integer $pageIndex;
    final Integer $pageSize;
    final BackupEntityLoader this$0;

    BackupEntityCall(BackupEntityLoader backupEntityLoader, Integer pageIndex, Integer pageSize) {
        // Arity 0: the call takes no arguments because all its inputs are captured.
        super(0);
        this.this$0 = backupEntityLoader;
        this.$pageIndex = pageIndex;
        this.$pageSize = pageSize;
    }

    @Override
    public final DesktopResourceCollection<DesktopBackupEntity> invoke() {
        return DesktopCallsKt.executeAsDesktopCheckAndGetBody(this.this$0.$desktopApi.listBackups(this.this$0.$archiveId, this.this$0.$locationId, this.$pageIndex, this.$pageSize));
    }
}
