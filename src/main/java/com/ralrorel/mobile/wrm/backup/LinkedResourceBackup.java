package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.serialization.calendar.Account;
import com.ralrorel.mobile.serialization.calendar.AccountUtils;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;

import java.net.URI;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

abstract class LinkedResourceBackup<T> extends ResourceRootCache<Account, T> {
    public LinkedResourceBackup(BackupApi backupApi, URI uri) {
        super(backupApi, uri);
    }

    @Override
    public Account parseResourceTypeRoot(List<String> list) {
        Intrinsics.checkParameterIsNotNull(list, "itemParentPath");
        return AccountUtils.fromParentPath(list);
    }

    @Override
    public String serializeResourceTypeRoot(Account account2) {
        Intrinsics.checkParameterIsNotNull(account2, "resourceTypeRoot");
        return AccountUtils.toJson(account2);
    }
}
