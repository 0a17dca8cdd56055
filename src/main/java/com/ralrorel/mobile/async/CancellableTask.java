/*
 * Runs a block once on a caller-supplied executor, tracks cancellation before or during the run,
 * and turns the outcome into an RxJava Single and Completable. Call start to submit the block,
 * cancel or cancelForNetwork to stop it, and publishResult once isFinished is true to push the
 * value or error into the shared BehaviorSubject. Every method that touches the shared flags and
 * future locks on the task instance.
 */
package com.ralrorel.mobile.async;

import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;

import io.reactivex.Single;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kotlin.jvm.internal.Intrinsics;

public final class CancellableTask<T> {
    private final kotlin.jvm.functions.Function0<T> block;
    /**
     * Set by cancel; call() checks it under the same lock, so a cancelled task never starts its
     * block.
     */
    private boolean cancelled;
    private boolean completed;
    private boolean started;
    private final io.reactivex.subjects.BehaviorSubject<T> resultSubject;
    private final Single<T> completionSingle;
    private final io.reactivex.Completable completable;
    private Future<T> future;
    private boolean connectionLost;

    public CancellableTask(kotlin.jvm.functions.Function0<? extends T> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.block = (kotlin.jvm.functions.Function0<T>) block;
        io.reactivex.subjects.BehaviorSubject<T> subject = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "BehaviorSubject.create<T>()");
        this.resultSubject = subject;
        // singleOrError emits only after the subject gets onNext and then onComplete, or fails on
        // onError.
        Single<T> single = this.resultSubject.singleOrError();
        Intrinsics.checkNotNullExpressionValue(single, "completionSubject.singleOrError()");
        this.completionSingle = single;
        io.reactivex.Completable completable = this.completionSingle.ignoreElement();
        Intrinsics.checkNotNullExpressionValue(completable, "operationSingle.ignoreElement()");
        this.completable = completable;
    }

    // Cancels the task and reports the cancellation as a missing network connection.
    public final synchronized void cancelForNetwork() {
        // Set before cancel() so publishResult reports the CancellationException as
        // NoSuitableConnectionException instead of CancelException.
        this.connectionLost = true;
        cancel();
    }

    public final synchronized void cancel() {
        // Repeat calls, and calls on a finished task, do nothing.
        if (this.cancelled || isFinished()) {
            return;
        }
        this.cancelled = true;
        Future<T> future = this.future;
        if (future != null) {
            // Passing true interrupts the block if it is running.
            future.cancel(true);
        }
    }

    public final synchronized boolean isFinished() {
        Future<T> future = this.future;
        if (future == null) {
            // Without a future the task never started, so it counts as finished only once
            // cancelled.
            return this.cancelled;
        }
        // A future cancelled mid-run is done at once, but completed stays false until the block
        // returns, so this waits for it; cancelled before call() ran gives started false and
        // finished true.
        return future.isDone() && (this.completed || !this.started);
    }

    public final io.reactivex.Completable getCompletable() {
        return this.completable;
    }

    public final Single<T> getCompletionSingle() {
        return this.completionSingle;
    }

    public final synchronized boolean isStarted() {
        return this.future != null;
    }

    public final synchronized void publishResult() {
        // A task that is still running publishes nothing; call again later.
        if (!isFinished()) {
            return;
        }
        Future<T> future = this.future;
        if (future != null) {
            if (future.isDone()) {
                Throwable exc = null;
                try {
                    T t = future.get();
                    this.resultSubject.onNext(t);
                } catch (ExecutionException e) {
                    // Unwraps the block's own exception.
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
                    this.resultSubject.onComplete();
                } else {
                    this.resultSubject.onError(exc);
                }
            }
        } else if (this.cancelled) {
            // Cancelled before start: no future exists, so the error is raised here directly.
            this.resultSubject.onError(new CancelException("Operation canceled before it was started", null, 2, null));
        }
    }

    public final synchronized void start(ExecutorService executor) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        // Submits at most once, and never after cancel.
        if (this.future != null || this.cancelled) {
            return;
        }
        this.future = executor.submit(new Callable<T>() {
            @Override
            public final T call() {
                synchronized (CancellableTask.this) {
                    if (CancellableTask.this.cancelled) {
                        // Skips the block when cancel won the lock first.
                        return null;
                    }
                    CancellableTask.this.started = true;
                }
                try {
                    return CancellableTask.this.block.invoke();
                } finally {
                    // Marked as completed even when the block throws.
                    CancellableTask.this.completed = true;
                }
            }
        });
    }
}
