package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

public interface StorageRepository {

    f.a.h_2<List<BackupInfo>> observeInfos();

    f.a.h_2<Unit> observeChanges();

    f.a.h_2<Map<ResourceKind, Long>> observeSizes(String diId);

    f.a.h_2<List<StorageItem>> observeItems();

    f.a.h_2<BackupInfo> observeInfo(String diId);

    f.a.s getScheduler();
}
