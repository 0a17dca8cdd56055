/*
 * Tracks one destination's analysis across resource types and reports it both to RxJava observers
 * and to the destination's provider. The constructor fixes which types to analyze and publishes a
 * snapshot with every type still pending. Each markTypeAnalyzed call adds a type and emits a fresh
 * snapshot; once every requested type is in, it completes the subject and calls the provider's
 * onFinish. fail, cancel and failWith end the run with an error instead. The volatile finished
 * flag is the shared gate: after completion or failure, later marks, progress updates and failures
 * no longer reach the subject or the provider.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.Statistic;
import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.exception.CancelException;

import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.SetsKt;

final class AnalysisProgress2 {
    /**
     * Set true on completion or failure and never reset, so an instance serves a single analysis
     * run.
     */
    private volatile boolean finished;
    private final DestinationWithProviders item;
    private final Set<ResourceType> resourcesToAnalyze;
    /**
     * Wrapped with Collections.synchronizedSet, so single adds and lookups lock the set;
     * getAnalyzedResources returns this live set, not a copy.
     */
    private final Set<ResourceType> analyzedResources;
    private final Subject<AnalysisProgress> resourcesSubject;
    private final OperationStatistics progress;

    public AnalysisProgress2(DestinationWithProviders item, Set<? extends ResourceType> resourcesToAnalyze) {
        this.item = item;
        // toSet builds a separate set, so later changes to the caller's set do not alter what this
        // run waits for.
        Set<ResourceType> toAnalyze = kotlin.collections.CollectionsKt.toSet(resourcesToAnalyze);
        this.resourcesToAnalyze = toAnalyze;
        Set synchronizedSet = Collections.synchronizedSet(EnumSet.noneOf(ResourceType.class));
        this.analyzedResources = synchronizedSet;
        // BehaviorSubject replays the latest snapshot to each new subscriber, starting with all
        // types pending and none analyzed; toSerialized keeps onNext, onError and onComplete from
        // overlapping when they are called from several threads.
        Subject<AnalysisProgress> serializedSubject = BehaviorSubject.createDefault(new AnalysisProgress(toAnalyze, SetsKt.emptySet())).toSerialized();
        this.resourcesSubject = serializedSubject;
        // This statistics object comes from the item's provider and is shared by every
        // updateProgress call of this run.
        this.progress = this.item.getProvider().createProgress(OperationStatistics.OperationType.ANALYZE);
    }

    public static final OperationStatistics getProgress(AnalysisProgress2 analysisProgress) {
        return analysisProgress.progress;
    }

    /**
     * Goes straight to fail with a CancelException, so unlike failWith nothing is logged.
     */
    public final void cancel() {
        fail(new CancelException(null, null, 3, null));
    }

    public final Set<ResourceType> getAnalyzedResources() {
        return this.analyzedResources;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final DestinationWithProviders getItem() {
        return this.item;
    }

    public final Subject<AnalysisProgress> getResourceSubject() {
        return this.resourcesSubject;
    }

    public final Set<ResourceType> getResourcesToAnalyze() {
        return this.resourcesToAnalyze;
    }

    /**
     * Returns the requested types not yet analyzed: with {CONTACT, CONTACT_GROUP} requested and
     * CONTACT_GROUP done, it yields {CONTACT}.
     */
    public final Set<ResourceType> getAllResources() {
        return SetsKt.minus(this.resourcesToAnalyze, this.analyzedResources);
    }

    public final boolean isAnalysisComplete() {
        // Set equality compares contents only, so order and set implementation do not matter; a
        // marked type that was never requested keeps the sets unequal, leaving finished as the
        // only way this returns true.
        return Intrinsics.areEqual(this.resourcesToAnalyze, this.analyzedResources) || this.finished;
    }

    public final void failWith(Exception exc) {
        timber.log.Timber.e(exc, "Analysis for " + this.item + " failed");
        fail(exc);
    }

    private final void fail(Exception exc) {
        // Only the first terminal call gets through; the subject's onError is sent before the
        // provider's onError.
        if (!this.finished) {
            this.resourcesSubject.onError(exc);
            this.item.getProvider().onError(exc);
            this.finished = true;
        }
    }

    public final void markTypeAnalyzed(ResourceType resourceType, Exception exc) {
        if (!this.finished) {
            // A non-fatal error is reported to the provider, but the type still counts as
            // analyzed.
            if (exc != null) {
                this.item.getProvider().onNonFatalError(exc);
            }
            this.analyzedResources.add(resourceType);
            timber.log.Timber.v("dispatchCurrentProgress:%s %s", this.resourcesToAnalyze, this.analyzedResources);
            Observer<AnalysisProgress> observer = this.resourcesSubject;
            Set<ResourceType> toAnalyze = this.resourcesToAnalyze;
            // The snapshots are copies, so emitted values do not change as later types are added;
            // EnumSet.copyOf rejects an empty collection that is not an EnumSet, so
            // resourcesToAnalyze must not be empty here.
            EnumSet toAnalyzeCopy = EnumSet.copyOf(toAnalyze);
            Set<ResourceType> analyzed = this.analyzedResources;
            EnumSet analyzedCopy = EnumSet.copyOf(analyzed);
            observer.onNext(new AnalysisProgress(toAnalyzeCopy, analyzedCopy));
            // Example: with {CALENDAR, CALENDAR_EVENT} requested, marking CALENDAR emits a partial
            // snapshot, and marking CALENDAR_EVENT emits the full one and then completes, so the
            // last onNext always comes before onComplete.
            if (isAnalysisComplete()) {
                this.finished = true;
                timber.log.Timber.v("Analysis for %s is done.", this.item);
                this.item.getProvider().onFinish();
                this.resourcesSubject.onComplete();
            }
        }
    }

    // Bit 1 of the mask means the exception argument was omitted.
    public static void markTypeAnalyzed$default(AnalysisProgress2 analysisProgress, ResourceType resourceType, Exception exc, int mask, Object marker) {
        if ((mask & 2) != 0) {
            exc = null;
        }
        analysisProgress.markTypeAnalyzed(resourceType, exc);
    }

    public final void finishEmpty() {
        // Only calls the provider's onStart, and only while nothing has been analyzed and the run
        // is still open; it neither sets finished nor touches the subject.
        if (this.analyzedResources.isEmpty() && !this.finished) {
            this.item.getProvider().onStart();
        }
    }

    public final void updateProgress(DestinationWithProviders destinationItem, final ResourceType resourceType, Function2<? super OperationStatistics, ? super Statistic, Unit> updateFn) {
        if (!this.finished) {
            // Creates a zeroed statistic for the resource kind when none exists yet.
            final class NewStatistic extends Lambda<Statistic> implements Function0<Statistic> {
                @Override
                public final Statistic invoke() {
                    Statistic statistic = new Statistic(resourceType.getResourceKind(), AnalysisProgress2.getProgress(AnalysisProgress2.this), Statistic.Origin.MOBILE);
                    statistic.setTransferredBytes(0L);
                    statistic.setTotalSize(0L);
                    statistic.setFinishTime(0L);
                    statistic.setDuration(0L);
                    return statistic;
                }

                NewStatistic() {
                    super(0);
                }
            }
            // Statistics are keyed by the type's resource kind, so types that share a kind update
            // the same statistic.
            Statistic statistic = this.progress.getOrCreateStatistic(resourceType.getResourceKind(), new NewStatistic());
            updateFn.invoke(this.progress, statistic);
            statistic.notifyListener();
            // Progress goes to destinationItem's provider, which may differ from the provider of
            // item that created this statistics object.
            destinationItem.getProvider().onProgress(this.progress);
        }
    }
}
