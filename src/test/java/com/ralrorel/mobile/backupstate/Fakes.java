package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.entity.AccountInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.ResourcesToBackupInfo;
import com.ralrorel.mobile.storage.StorageRepository;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertTrue;

/** Small in-memory stand-ins for what a BackupSessionTracker talks to. */
final class Fakes {
    static final String ITEM_ID = "item-1";
    static final String ARCHIVE_ID = "archive-1";

    final BackupInfo info = new BackupInfo(ITEM_ID, "", -1L, "phone", "dev", 0, 0, false, 0L, "", "", false, 0L, 0L,
            0L, FailureReason.UNKNOWN, 0L, false, 0, PauseType.NONE, LastOperationType.NONE, 0, null, false);
    private final Semaphore infoUpdates = new Semaphore(0);
    volatile Map<ResourceKind, Long> sizes = Collections.emptyMap();

    final AccountStatsSource dashboard = new AccountStatsSource() {
        @Override public Flowable<AccountInfo> observeAccount(PlatformInfoProvider p) { return Flowable.never(); }
        @Override public AccountInfo fetchAccount(boolean force, PlatformInfoProvider p) { return null; }
        @Override public GroupsSelfBrand fetchGroups(boolean force, PlatformInfoProvider p) { return null; }
        @Override public void reset() { }
    };

    final InfoProvider infos = new InfoProvider() {
        @Override public BackupInfo requireInfo() { return info; }
        @Override public void delete() { }
        @Override public BackupInfo find() { return info; }
        @Override public void getAsync(Function1<? super BackupInfo, Unit> consumer) {
            synchronized (info) {
                consumer.invoke(info);
            }
            infoUpdates.release();
        }
    };

    final StorageRepository storage = new StorageRepository() {
        @Override public Flowable<List<BackupInfo>> observeInfos() { return Flowable.never(); }
        @Override public Flowable<Unit> observeChanges() { return Flowable.never(); }
        @Override public Flowable<Map<ResourceKind, Long>> observeSizes(String diId) { return Flowable.just(sizes); }
        @Override public Flowable<List<ResourcesToBackupInfo>> observeItems() { return Flowable.never(); }
        @Override public Flowable<BackupInfo> observeInfo(String diId) { return Flowable.never(); }
        @Override public Scheduler getScheduler() { return Schedulers.trampoline(); }
    };

    BackupSessionTracker tracker() {
        return new BackupSessionTracker(dashboard, ITEM_ID, ARCHIVE_ID, storage, infos);
    }

    /** Waits for one asynchronous write to the backup info. */
    void awaitInfoUpdate() throws InterruptedException {
        assertTrue("backup info was not updated", infoUpdates.tryAcquire(5, TimeUnit.SECONDS));
    }

    static Statistic statistic(OperationStatistics owner, ResourceKind kind, long sizeDone, long sizeTotal,
                               long itemsDone, long itemsTotal, Statistic.Origin origin) {
        Statistic s = new Statistic(kind, owner, origin);
        s.setRate(sizeDone);
        s.setStartTime(sizeTotal);
        s.setTransferredBytes(itemsDone);
        s.setTotalSize(itemsTotal);
        owner.addStatistic(kind, s);
        return s;
    }
}
