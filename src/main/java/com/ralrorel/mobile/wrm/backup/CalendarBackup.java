package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

final class CalendarBackup extends LinkedResourceBackup<URI> {
    public CalendarBackup(BackupApi backupApi, URI uri) {
        super(backupApi, uri);
    }

    @Override
    public URI buildRootInfo(BareResourceEntity bareResourceEntity) {
        Intrinsics.checkParameterIsNotNull(bareResourceEntity, "entity");
        URI resolve = getResourceTypeUri().resolve(bareResourceEntity.get("calendars"));
        Intrinsics.checkExpressionValueIsNotNull(resolve, "resourceTypeUri.resolve(entity[\"calendars\"])");
        return resolve;
    }
}
