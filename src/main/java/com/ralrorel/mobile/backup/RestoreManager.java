/*
 * Restore entry point over RemoteHelper and DestinationRepository. It starts, stops and resets the
 * helper, and it exposes the helper's restore state streams narrowed to one destination. It also
 * starts item or type restores as Singles that are logged and, when they end, call prepare on the
 * destination's provider. Order matters in cancelRestoring, which stops the helper before
 * resetting it.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.restore.RemoteHelper;
import com.ralrorel.mobile.restore.RepositoryObjectRef;
import com.ralrorel.mobile.restore.ResourceKey;
import com.ralrorel.mobile.restore.RestoreOptionData;
import com.ralrorel.mobile.restore.RestoreResult;
import com.ralrorel.mobile.restore.UiRestoreParams;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.util.Result;

import io.reactivex.Single;

import java.util.Set;

public final class RestoreManager {

    private final DestinationRepository destinationManager;
    private final RemoteHelper scheduler;

    public RestoreManager(DestinationRepository destinationManager, RemoteHelper scheduler) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scheduler, "scheduler");
        this.destinationManager = destinationManager;
        this.scheduler = scheduler;
    }

    public final void resumeScheduler() {
        scheduler.start();
    }

    public final void pauseScheduler() {
        scheduler.stop();
    }

    public final void cancelRestoring() {
        // Stop runs before reset. pauseScheduler calls only stop, without reset.
        scheduler.stop();
        scheduler.reset();
    }

    public final DestinationRepository getDestinationManager() {
        return destinationManager;
    }

    public final io.reactivex.Flowable<Result<RestoreOptionData<RepositoryObjectRef>>> observeRestoreItemProgress(String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        // Each emitted map of states is narrowed to destinationId by RestoreItemProgressMapper.
        // The Flowable emits once per map the helper emits, whether or not this destination's
        // entry changed.
        io.reactivex.Flowable progress =
                scheduler.getRepositoryObjectStates()
                .map(new RestoreItemProgressMapper<>(destinationId));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progress, "scheduler.observeRestore\u2026.toOption()\n            }");
        return progress;
    }

    public final io.reactivex.Flowable<Result<RestoreOptionData<ResourceKey>>> observeRestoreTypeProgress(String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        // Same narrowing as observeRestoreItemProgress, but over the helper's type states, using
        // RestoreTypeProgressMapper.
        io.reactivex.Flowable progress =
                scheduler.getBackupStates()
                .map(new RestoreTypeProgressMapper<>(destinationId));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progress, "scheduler.observeRestore\u2026.toOption()\n            }");
        return progress;
    }

    public final Single<RestoreResult> restoreItems(String destinationId, Set<RepositoryObjectRef> ids, UiRestoreParams uiRestoreParams) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ids, "ids");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uiRestoreParams, "uiRestoreParams");
        // logSingle wraps the restore with a message such as "restoring from d1 of 3 ids" for
        // three refs. doFinally then runs prepare after success, error or disposal, looking the
        // destination up only at that moment, so the destination must still exist then.
        Single restore =
                RxUtilsKt.logSingle(
                    scheduler.restoreRepositoryObjects(destinationId, ids, uiRestoreParams),
                    "restoring from " + destinationId + " of " + ids.size() + " ids"
                ).doFinally(() -> getDestinationManager().findItem(destinationId).getProvider().prepare());
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(restore, "scheduler.scheduleRestor\u2026.idle()\n                }");
        return restore;
    }

    public final Single<RestoreResult> restoreTypes(String destinationId, Set<ResourceKey> types, UiRestoreParams uiRestoreParams) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(types, "types");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uiRestoreParams, "uiRestoreParams");
        // Same flow as restoreItems for whole types. The log message prints the types set itself
        // rather than its size.
        Single restore =
                RxUtilsKt.logSingle(
                    scheduler.restoreBackupObjects(destinationId, types, uiRestoreParams),
                    "restoring from " + destinationId + " of types " + types
                ).doFinally(() -> {
                    getDestinationManager().findItem(destinationId).getProvider().prepare();
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(restore, "scheduler.scheduleRestor\u2026.idle()\n                }");
        return restore;
    }

    public final void clearScheduled() {
        // Clears the helper's tracked states. Unlike cancelRestoring, it neither stops nor resets
        // the helper.
        this.scheduler.clearStates();
    }

    /** Drops the types' restore states once the restored ones are shown (the selection presenters' resetTypesTracker). */
    public final void resetTypesTracker() {
        this.scheduler.release();
    }
}
