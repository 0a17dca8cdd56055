package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.entity.ResourceKind;

import f.a.b_2;
import f.a.t;

import java.util.Set;

import kotlin.r;

public final class DestinationBackupActions {

    private final DestinationRepository destinationManager;

    public DestinationBackupActions(DestinationRepository destinationManager) {
        kotlin.y.d.k_2.f(destinationManager, "destinationManager");
        this.destinationManager = destinationManager;
    }

    public final b_2 deleteBackupInfoIfArchiveMatches(String destinationId, String archiveId) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        kotlin.y.d.k_2.f(archiveId, "archiveId");
        b_2 completable =
                b_2.p(() -> {
                    Destination destinationItem = getDestinationManager().findItem(destinationId);
                    // Only the backup info of the archive the destination currently points to is dropped.
                    if (kotlin.y.d.k_2.a(destinationItem.getUrl(), archiveId)) {
                        destinationItem.getLocalStorage().deleteBackupInfo();
                    }
                    return r.a;
                });
        kotlin.y.d.k_2.b(completable, "Completable.fromCallable\u2026.deleteBackupInfo()\n    }");
        return completable;
    }

    public final t<Integer> getDesiredResourceCount(String destinationId) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        t single =
                t.l(() ->
                        getDestinationManager().findItem(destinationId).getLocalStorage().getBackupInfo().getDesiredResources()
                );
        kotlin.y.d.k_2.b(single, "Single.fromCallable {\n  \u2026().desiredResources\n    }");
        return single;
    }

    public final DestinationRepository getDestinationManager() {
        return this.destinationManager;
    }

    public final b_2 updateResourceKinds(final String destinationId, final ResourceKind resourceKind, final ResourceChangeType changeType) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        kotlin.y.d.k_2.f(resourceKind, "resourceKind");
        kotlin.y.d.k_2.f(changeType, "changeType");
        b_2 completable =
                b_2.p(() -> {
                    getDestinationManager().findItem(destinationId).getLocalStorage().editBackupInfo(backupInfo -> {
                        kotlin.y.d.k_2.f(backupInfo, "it");
                        Set<ResourceKind> resourceKindSet = ResourceKind.Companion.toSet(backupInfo.getDesiredResources());
                        switch (changeType) {
                            case ADD:
                                resourceKindSet.add(resourceKind);
                                break;
                            case REMOVE:
                                resourceKindSet.remove(resourceKind);
                                break;
                            default:
                                break;
                        }
                        backupInfo.setDesiredResources(ResourceKind.Companion.toMask(resourceKindSet));
                        k.a.a.h("resourceKindSet=" + resourceKindSet);
                        return r.a;
                    });
                    return r.a;
                });
        kotlin.y.d.k_2.b(completable, "Completable.fromCallable\u2026KindSet\")\n        }\n    }");
        return completable;
    }

    public enum ResourceChangeType { ADD, REMOVE }
}
