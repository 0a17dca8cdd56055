package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;

import java.net.URI;

import kotlin.jvm.internal.Intrinsics;

final class ContactAccountBackup extends LinkedResourceBackup<ContactAccountLinks> {
    public ContactAccountBackup(BackupApi backupApi, URI uri) {
        super(backupApi, uri);
    }

    @Override
    public ContactAccountLinks buildRootInfo(BareResourceEntity bareResourceEntity) {
        Intrinsics.checkParameterIsNotNull(bareResourceEntity, "entity");
        URI resolve = getResourceTypeUri().resolve(bareResourceEntity.get("contacts"));
        URI resolve2 = getResourceTypeUri().resolve(bareResourceEntity.get("groups"));
        Intrinsics.checkExpressionValueIsNotNull(resolve, "contactsLink");
        Intrinsics.checkExpressionValueIsNotNull(resolve2, "groupsLink");
        return new ContactAccountLinks(resolve, resolve2);
    }
}
