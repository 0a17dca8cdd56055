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

import f.a.t;

import java.util.Set;

public final class RestoreManager {

    private final DestinationRepository destinationManager;
    private final RemoteHelper scheduler;

    public RestoreManager(DestinationRepository destinationManager, RemoteHelper scheduler) {
        kotlin.y.d.k_2.f(destinationManager, "destinationManager");
        kotlin.y.d.k_2.f(scheduler, "scheduler");
        this.destinationManager = destinationManager;
        this.scheduler = scheduler;
    }

    public final void resumeScheduler() {
        scheduler.resume();
    }

    public final void pauseScheduler() {
        scheduler.pause();
    }

    public final void cancelRestoring() {
        scheduler.stop();
        scheduler.reset();
    }

    public final DestinationRepository getDestinationManager() {
        return destinationManager;
    }

    public final f.a.h_2<Result<RestoreOptionData<RepositoryObjectRef>>> observeRestoreItemProgress(String destinationId) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        f.a.h_2 progress =
                scheduler.observeRestoreProgress()
                .B(new RestoreItemProgressMapper<>(destinationId));
        kotlin.y.d.k_2.b(progress, "scheduler.observeRestore\u2026.toOption()\n            }");
        return progress;
    }

    public final f.a.h_2<Result<RestoreOptionData<ResourceKey>>> observeRestoreTypeProgress(String destinationId) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        f.a.h_2 progress =
                scheduler.observeRestoreTypesProgress()
                .B(new RestoreTypeProgressMapper<>(destinationId));
        kotlin.y.d.k_2.b(progress, "scheduler.observeRestore\u2026.toOption()\n            }");
        return progress;
    }

    public final t<RestoreResult> restoreItems(String destinationId, Set<RepositoryObjectRef> ids, UiRestoreParams uiRestoreParams) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        kotlin.y.d.k_2.f(ids, "ids");
        kotlin.y.d.k_2.f(uiRestoreParams, "uiRestoreParams");
        t restore =
                RxUtilsKt.logSingle(
                    scheduler.scheduleRestore(destinationId, ids, uiRestoreParams),
                    "restoring from " + destinationId + " of " + ids.size() + " ids"
                ).c(() -> getDestinationManager().findItem(destinationId).getProvider().idle());
        kotlin.y.d.k_2.b(restore, "scheduler.scheduleRestor\u2026.idle()\n                }");
        return restore;
    }

    public final t<RestoreResult> restoreTypes(String destinationId, Set<ResourceKey> types, UiRestoreParams uiRestoreParams) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        kotlin.y.d.k_2.f(types, "types");
        kotlin.y.d.k_2.f(uiRestoreParams, "uiRestoreParams");
        t restore =
                RxUtilsKt.logSingle(
                    scheduler.scheduleRestoreTypes(destinationId, types, uiRestoreParams),
                    "restoring from " + destinationId + " of types " + types
                ).c(() -> {
                    getDestinationManager().findItem(destinationId).getProvider().idle();
                });
        kotlin.y.d.k_2.b(restore, "scheduler.scheduleRestor\u2026.idle()\n                }");
        return restore;
    }

    public final void clearScheduled() {
        this.scheduler.clearScheduled();
    }
}
