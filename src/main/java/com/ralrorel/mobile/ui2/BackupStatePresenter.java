/*
 * Watches a stream of backup-info lists and turns each new list into either one whole-list change
 * or a set of per-backup state changes for subclasses. observeBackupState subscribes on the
 * watcher's scheduler, delivers results on the Android main thread, and stores the subscription
 * under one tag so that cancelBackupWatch can dispose of it. onViewReady starts the watch, and
 * onRefreshRequested stops it before delegating. Each emitted list is compared by id with the list
 * stored from the previous emission, and the stored list is then replaced.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.navigation.ScenarioBase;
import com.ralrorel.mobile.storage.BackupInfo;

import java.util.LinkedList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class BackupStatePresenter<V extends MvpView, S extends ScenarioBase> extends TaggedCoroutinePresenter<V, S> {
    /**
     * The one tag under which the watch subscription is stored and later disposed.
     */
    private static final String watchBackupInfoTag = "WATCH_BACKUP_INFO_TAG";
    /**
     * The last emitted list. It is null until the first emission, so that emission is always
     * reported as a list change.
     */
    private List<BackupInfo> backupInfos;

    /**
     * How one backup's state moved between two emissions, as chosen in observeBackupState; HZ
     * covers any tracked change that fits none of the other three.
     */
    public enum BackupChangeType {
        HZ,
        CREATING_ARCHIVE,
        FIRST_BACKUP,
        NEW_BACKUP
    }

    protected final void cancelBackupWatch() {
        removeAndDisposeTask(watchBackupInfoTag);
    }

    protected final void observeBackupState() {
        String str = watchBackupInfoTag;
        // Results come back on the Android main thread, so onBackupListChanged and
        // onBackupStatesChanged run there.
        io.reactivex.disposables.Disposable disposable = getBackupStateWatcher().observeInfos().subscribeOn(getBackupStateWatcher().getScheduler()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<BackupInfo>>() {
            @Override
            public final void accept(List<BackupInfo> infos) {
                Intrinsics.checkNotNullParameter(infos, "infos");
                // Collects one (id, archive id, change type) entry for each backup whose tracked
                // fields differ from the previous emission.
                List<kotlin.Triple<String, String, BackupChangeType>> linkedList = new LinkedList<>();
                List<BackupInfo> previousInfos = BackupStatePresenter.this.backupInfos;
                // A different number of backups means the whole list has changed
                boolean listChanged;
                // A null previous list, as on the first emission, also counts as a list change.
                // With equal sizes, backups are matched by id, not by position.
                if (previousInfos != null && infos.size() == previousInfos.size()) {
                    for (BackupInfo backupInfo : infos) {
                        List<BackupInfo> list3 = BackupStatePresenter.this.backupInfos;
                        BackupInfo backupInfo2 = null;
                        if (list3 != null) {
                            // Linear search by id in the previous list. A backup whose id was not
                            // there before is skipped, so a same-size list with swapped ids
                            // produces neither callback.
                            for (BackupInfo next : list3) {
                                if (Intrinsics.areEqual(next.getId(), backupInfo.getId())) {
                                    backupInfo2 = next;
                                    break;
                                }
                            }
                        }
                        if (backupInfo2 != null) {
                            boolean isPendingBackup = backupInfo2.isPendingBackup();
                            boolean isPendingBackup2 = backupInfo.isPendingBackup();
                            boolean isBackedUp = backupInfo2.isBackedUp();
                            boolean isBackedUp2 = backupInfo.isBackedUp();
                            long backupId = backupInfo2.getBackupId();
                            long backupId2 = backupInfo.getBackupId();
                            String commitTime = backupInfo2.getCommitTime();
                            String commitTime2 = backupInfo.getCommitTime();
                            // Only the pending flag, the backed-up flag, the backup id and the
                            // commit time are compared; a change to any other field adds no entry.
                            if (isPendingBackup != isPendingBackup2 || isBackedUp != isBackedUp2 || backupId != backupId2 || !Intrinsics.areEqual(commitTime, commitTime2)) {
                                // Keeps the old archive id unless it is empty; an empty old id and
                                // a new id X give X.
                                String archiveId = backupInfo2.getArchiveId().length() > 0 ? backupInfo2.getArchiveId() : backupInfo.getArchiveId();
                                // The checks run in this order: CREATING_ARCHIVE if the old
                                // archive id is empty and the new info is pending; else
                                // FIRST_BACKUP if the old info was not backed up and the new one
                                // is; else NEW_BACKUP if both are backed up with different backup
                                // ids; else HZ. Example: old archive id non-empty, both backed up,
                                // backup ids 5 and 6, gives NEW_BACKUP.
                                BackupChangeType backupChangeType = (!(backupInfo2.getArchiveId().length() == 0) || !isPendingBackup2) ? (backupInfo2.isBackedUp() || !backupInfo.isBackedUp()) ? (!backupInfo2.isBackedUp() || !backupInfo.isBackedUp() || backupId == backupId2) ? BackupChangeType.HZ : BackupChangeType.NEW_BACKUP : BackupChangeType.FIRST_BACKUP : BackupChangeType.CREATING_ARCHIVE;
                                linkedList.add(new kotlin.Triple<>(backupInfo2.getId(), archiveId, backupChangeType));
                            }
                        }
                    }
                    listChanged = false;
                } else {
                    listChanged = true;
                }
                // The stored list is replaced on every emission, list changes included, so the
                // next comparison always uses this list.
                BackupStatePresenter.this.backupInfos = infos;
                // A list change suppresses the per-backup callback, and the per-backup callback
                // fires only when at least one entry was collected.
                if (listChanged) {
                    BackupStatePresenter.this.onBackupListChanged();
                } else if (!linkedList.isEmpty()) {
                    BackupStatePresenter.this.onBackupStatesChanged(linkedList);
                }
            }
        });
        // Throws if subscribe returned null.
        Intrinsics.checkNotNullExpressionValue(disposable, "backupStateWatcher.watch…                        }");
        addTaggedDisposable(str, disposable);
    }

    public abstract void onBackupListChanged();

    /**
     * Each triple holds the id taken from the stored info, the chosen archive id and the change
     * type, in the order of the new list.
     */
    public abstract void onBackupStatesChanged(List<? extends kotlin.Triple<String, String, ? extends BackupChangeType>> list);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onRefreshRequested(boolean isActive) {
        // The watch is disposed of before the superclass handles the refresh, and only onViewReady
        // starts it again.
        cancelBackupWatch();
        super.onRefreshRequested(isActive);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // The watch starts only after the superclass has readied the view.
        observeBackupState();
    }
}
