package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.entity.AccountInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import kotlin.Pair;

/**
 * A destination's process controller that does nothing (answers null, 0 or a never-ending stream) except run the given
 * action on prepare(); tests subclass it to drive or record the calls they care about.
 */
public class IdleProcessController extends ProcessController {
    private final Runnable onPrepare;

    public IdleProcessController() {
        this(() -> { });
    }

    public IdleProcessController(Runnable onPrepare) {
        this.onPrepare = onPrepare;
    }

    @Override public void prepare() { onPrepare.run(); }
    @Override public Pair<Flowable<ProgressTracker>, Flowable<OperationStatistics>> observeProgress(String tag) { return null; }
    @Override public void setMessage(String message) { }
    @Override public void cancel() { }
    @Override public void setStartTime(long time) { }
    @Override public Flowable<AccountInfo> observeEntries(PlatformInfoProvider p) { return Flowable.never(); }
    @Override public AccountInfo createEntry(boolean includeQuota, PlatformInfoProvider p) { return null; }
    @Override public OperationStatistics createProgress(OperationStatistics.OperationType type) { return null; }
    @Override public void dispatchProgress(OperationStatistics totals) { }
    @Override public void finish() { }
    @Override public long getTotalSize() { return 0; }
    @Override public ProgressTracker getTracker() { return null; }
    @Override public List<ProgressTracker> getTrackers() { return null; }
    @Override public Map<ResourceKind, Long> getBytesByType() { return null; }
    @Override public GroupsSelfBrand loadGroups(boolean b, PlatformInfoProvider p) { return null; }
    @Override public void onStarted2() { }
    @Override public void onFinished2() { }
    @Override public void onError2(Throwable ex) { }
    @Override public void onStart() { }
    @Override public void onProgress(OperationStatistics progress) { }
    @Override public void onError(Throwable throwable) { }
    @Override public void onFinish() { }
    @Override public void onNonFatalError(Throwable throwable) { }
    @Override public void onWarning(Throwable throwable) { }
    @Override public void onPermissionsRequired() { }
    @Override public void onPasswordRequired() { }
    @Override public void onFailure(Throwable throwable) { }
    @Override public void onStarted() { }
    @Override public void onFinished() { }
    @Override public void onFailed(Throwable error) { }
    @Override public void onCancelled(Throwable error) { }
    @Override public void setStatistics(OperationStatistics stats) { }
    @Override public void start() { }
    @Override public void fail(Throwable e, boolean force) { }
    @Override public void stop() { }
}
