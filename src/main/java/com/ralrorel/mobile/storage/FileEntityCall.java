/*
 * Performs one deferred file listing. It keeps the page index and size plus the creating
 * FileEntityLoader. On invoke it calls listFiles with that loader's backup id and encoded path,
 * and returns what executeAsDesktopCheckAndGetBody yields.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.desktopapi.DesktopCallsKt;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;

final class FileEntityCall extends kotlin.jvm.internal.Lambda<DesktopResourceCollection<? extends DesktopFileEntity>> implements kotlin.jvm.functions.Function0<DesktopResourceCollection<? extends DesktopFileEntity>> {
    final Integer $pageIndex;
    final Integer $pageSize;
    final FileEntityLoader this$0;

    FileEntityCall(FileEntityLoader fileEntityLoader, Integer pageIndex, Integer pageSize) {
        super(0);
        this.this$0 = fileEntityLoader;
        this.$pageIndex = pageIndex;
        this.$pageSize = pageSize;
    }

    @Override
    public final DesktopResourceCollection<DesktopFileEntity> invoke() {
        // The raw path is encoded on every invoke; for example, "My Docs/a+b" is sent as
        // "/My%20Docs/a%2Bb".
        return DesktopCallsKt.executeAsDesktopCheckAndGetBody(this.this$0.$desktopApi.listFiles(this.this$0.$backupId, PathEncoder.encodePath(this.this$0.$path), this.$pageIndex, this.$pageSize));
    }
}
