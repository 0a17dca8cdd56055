/*
 * Gathers Rx and collection helpers: a blocking subscribe that rethrows the stream's error
 * unchanged, flattening a sequence of iterables into one list, logging wrappers for Completable
 * and Single, and wrapping a nullable value as present or empty.
 */
package com.ralrorel.mobile.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RxUtilsKt {

    public static final <T> void blockingSubscribeWithCheckedExceptions(io.reactivex.Observable<T> $this$blockingSubscribeWithCheckedExceptions) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$blockingSubscribeWithCheckedExceptions, "$this$blockingSubscribeWithCheckedExceptions");

        // The error callback runs before blockingSubscribe returns, so a holder carries the
        // throwable out of it; emitted items are dropped by NoOpConsumer.
        final kotlin.jvm.internal.Ref.ObjectRef ref = new kotlin.jvm.internal.Ref.ObjectRef();
        ref.element = null;
        $this$blockingSubscribeWithCheckedExceptions.blockingSubscribe(NoOpConsumer.INSTANCE, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                ref.element = e;
            }
        });
        Throwable error = (Throwable) ref.element;
        if (error != null) {
            // Runs only after the stream has terminated; the caller sees the stream's own
            // exception type, checked ones included.
            throw sneakyThrow(error);
        }
    }

    public static final <T> List<T> flatten(kotlin.sequences.Sequence<? extends Iterable<? extends T>> $this$flatten) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$flatten, "$this$flatten");
        // Iterables are appended in sequence order into a new ArrayList; the sequence is iterated
        // once, and an empty one gives an empty list.
        List list = new ArrayList();
        for (Iterator iterator = $this$flatten.iterator(); iterator.hasNext();) {
            final Iterable iterable = (Iterable) iterator.next();
            kotlin.collections.CollectionsKt.addAll(list, iterable);
        }
        return list;
    }

    public static final io.reactivex.Completable logCompletable(io.reactivex.Completable $this$log, final String actionDescription) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$log, "$this$log");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionDescription, "actionDescription");

        // Each subscription logs its start, then success, error with the throwable, or disposal;
        // the description appears verbatim in every message.
        io.reactivex.Completable result = $this$log.doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public final void accept(io.reactivex.disposables.Disposable d) {
                timber.log.Timber.i("Starting " + actionDescription);
            }
        }).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public final void run() {
                timber.log.Timber.i("Completed successfully " + actionDescription);
            }
        })

                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        timber.log.Timber.e(it, "Completed with error " + actionDescription);
                    }
                })
                .doOnDispose(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        timber.log.Timber.i("Disposed " + actionDescription);
                    }
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(result, "doOnSubscribe {\n    Timb\u2026ed $actionDescription\")\n}");
        return result;
    }

    public static final <T> io.reactivex.Single<T> logSingle(io.reactivex.Single<T> $this$log, final String actionDescription) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$log, "$this$log");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(actionDescription, "actionDescription");

        // Same logging as logCompletable, with doOnSuccess marking a successful result; the
        // emitted value itself is not logged.
        io.reactivex.Single<T> result = $this$log.doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
            @Override
            public final void accept(io.reactivex.disposables.Disposable d) {
                timber.log.Timber.i("Starting " + actionDescription);
            }
        }).doOnSuccess(new io.reactivex.functions.Consumer<T>() {
            @Override
            public final void accept(T it) {
                timber.log.Timber.i("Completed successfully " + actionDescription);
            }
        })
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        timber.log.Timber.e(it, "Completed with error " + actionDescription);
                    }
                })
                .doOnDispose(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        timber.log.Timber.i("Disposed " + actionDescription);
                    }
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(result, "doOnSubscribe {\n    Timb\u2026ed $actionDescription\")\n}");
        return result;
    }

    /**
     * Null becomes an EmptyOptional, any other value a Ready holding it.
     */
    public static final <T> Result<T> toOption(T $this$toMaybe) {
        return null == $this$toMaybe ? new EmptyOptional<>() : new Ready<>($this$toMaybe);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so no ClassCastException occurs; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) to end a
        // branch.
        throw (T) thrown;
    }
}
