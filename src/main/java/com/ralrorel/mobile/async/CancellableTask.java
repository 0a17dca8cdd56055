package com.ralrorel.mobile.async;

import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;

import f.a.t;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kotlin.jvm.internal.Intrinsics;

public final class CancellableTask<T> {
    private final kotlin.y.c.a<T> block;
    private boolean cancelled;
    private boolean completed;
    private final f.a.e0.a<T> resultSubject;
    private final t<T> completionSingle;
    private final f.a.b_2 completable;
    private Future<T> future;
    private boolean connectionLost;

    public CancellableTask(kotlin.y.c.a<? extends T> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.block = (kotlin.y.c.a<T>) block;
        f.a.e0.a<T> subject = f.a.e0.a.X();
        Intrinsics.checkNotNullExpressionValue(subject, "BehaviorSubject.create<T>()");
        this.resultSubject = subject;
        f.a.t<T> single = this.resultSubject.K();
        Intrinsics.checkNotNullExpressionValue(single, "completionSubject.singleOrError()");
        this.completionSingle = single;
        f.a.b_2 completable = this.completionSingle.m();
        Intrinsics.checkNotNullExpressionValue(completable, "operationSingle.ignoreElement()");
        this.completable = completable;
    }

    // Cancels the task and reports the cancellation as a missing network connection.
    public final synchronized void cancelForNetwork() {
        this.connectionLost = true;
        cancel();
    }

    public final synchronized void cancel() {
        if (this.cancelled || isFinished()) {
            return;
        }
        this.cancelled = true;
        Future<T> future = this.future;
        if (future != null) {
            future.cancel(true);
        }
    }

    public final synchronized boolean isFinished() {
        Future<T> future = this.future;
        if (future == null) {
            return this.cancelled;
        }
        return this.completed;
    }

    public final f.a.b_2 getCompletable() {
        return this.completable;
    }

    public final t<T> getCompletionSingle() {
        return this.completionSingle;
    }

    public final synchronized boolean isStarted() {
        return this.future != null;
    }

    public final synchronized void publishResult() {
        if (!isFinished()) {
            return;
        }
        Future<T> future = this.future;
        if (future != null) {
            if (future.isDone()) {
                Throwable exc = null;
                try {
                    T t = future.get();
                    this.resultSubject.e(t);
                } catch (ExecutionException e) {
                    exc = e.getCause();
                } catch (InterruptedException e) {
                    exc = e;
                } catch (CancellationException e) {
                    if (this.connectionLost) {
                        exc = new NoSuitableConnectionException("No suitable network", null, 2, null);
                    } else {
                        exc = new CancelException("Operation canceled during execution", e);
                    }
                }
                if (exc == null) {
                    this.resultSubject.a();
                } else {
                    this.resultSubject.b(exc);
                }
            }
        } else if (this.cancelled) {
            this.resultSubject.b(new CancelException("Operation canceled before it was started", null, 2, null));
        }
    }

    public final synchronized void start(ExecutorService executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        if (this.future != null || this.cancelled) {
            return;
        }
        this.future = executor.submit(new Callable<T>() {
            @Override
            public final T call() {
                try {
                    return (T) CancellableTask.this.block.c();
                } finally {
                    // Marked as completed even when the block throws.
                    CancellableTask.this.completed = true;
                }
            }
        });
    }
}
