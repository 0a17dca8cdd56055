/*
 * Declares reactive reads over stored backup data: Flowable streams of all infos, one info and
 * per-kind sizes by id, items to back up and bare change signals, plus the Scheduler the
 * implementation exposes.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.entity.ResourceKind;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import kotlin.Unit;

public interface StorageRepository {

    Flowable<List<BackupInfo>> observeInfos();

    Flowable<Unit> observeChanges();

    Flowable<Map<ResourceKind, Long>> observeSizes(String diId);

    Flowable<List<ResourcesToBackupInfo>> observeItems();

    Flowable<BackupInfo> observeInfo(String diId);

    Scheduler getScheduler();
}
