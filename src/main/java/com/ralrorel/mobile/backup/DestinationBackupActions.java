/*
 * Reactive operations on one destination's locally stored backup info, with the destination found
 * by id through DestinationRepository. Every method wraps its work in Completable.fromCallable or
 * Single.fromCallable, so the lookup and the storage access happen on the subscribing thread at
 * subscription. The stored info can be deleted when it belongs to a given archive, its
 * desiredResources value can be read, and that value can be edited as a set of ResourceKind.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.entity.ResourceKind;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Set;

import kotlin.Unit;

public final class DestinationBackupActions {

    private final DestinationRepository destinationManager;

    public DestinationBackupActions(DestinationRepository destinationManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
        this.destinationManager = destinationManager;
    }

    /**
     * Completes normally whether or not anything was deleted. A destination whose url differs from
     * archiveId, including a null url, is left untouched.
     */
    public final Completable deleteBackupInfoIfArchiveMatches(String destinationId, String archiveId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(archiveId, "archiveId");
        Completable completable =
                Completable.fromCallable(() -> {
                    Destination destinationItem = getDestinationManager().findItem(destinationId);
                    // Only the backup info of the archive the destination currently points to is dropped.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(destinationItem.getUrl(), archiveId)) {
                        destinationItem.getLocalStorage().delete();
                    }
                    return Unit.INSTANCE;
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable\u2026.deleteBackupInfo()\n    }");
        return completable;
    }

    /**
     * Emits the stored desiredResources integer without decoding it. updateResourceKinds reads and
     * writes the same field through ResourceKind.fromInt and toInt.
     */
    public final Single<Integer> getDesiredResourceCount(String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        Single single =
                Single.fromCallable(() ->
                        getDestinationManager().findItem(destinationId).getLocalStorage().find().getDesiredResources()
                );
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable {\n  \u2026().desiredResources\n    }");
        return single;
    }

    public final DestinationRepository getDestinationManager() {
        return this.destinationManager;
    }

    /**
     * Decodes desiredResources into a set, adds or removes resourceKind, and writes the re-encoded
     * set back. Adding a kind already present, or removing an absent one, leaves the set
     * unchanged. The Completable finishes once getAsync has returned after being handed the
     * callback.
     */
    public final Completable updateResourceKinds(final String destinationId, final ResourceKind resourceKind, final ResourceChangeType changeType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceKind, "resourceKind");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(changeType, "changeType");
        Completable completable =
                Completable.fromCallable(() -> {
                    getDestinationManager().findItem(destinationId).getLocalStorage().getAsync(backupInfo -> {
                        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backupInfo, "it");
                        Set<ResourceKind> resourceKindSet = ResourceKind.Companion.fromInt(backupInfo.getDesiredResources());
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
                        backupInfo.setDesiredResources(ResourceKind.Companion.toInt(resourceKindSet));
                        timber.log.Timber.v("resourceKindSet=" + resourceKindSet);
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable\u2026KindSet\")\n        }\n    }");
        return completable;
    }

    /**
     * Direction of an updateResourceKinds edit.
     */
    public enum ResourceChangeType { ADD, REMOVE }
}
