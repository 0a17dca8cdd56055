/*
 * Runs Kotlin function tasks on one shared fixed-size thread pool, created at class initialization
 * with one thread per available processor.
 */
package com.ralrorel.mobile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    public static final BackgroundExecutor INSTANCE;
    private static final ExecutorService executor;
    private static final int THREAD_COUNT;

    public final void execute(kotlin.jvm.functions.Function0<kotlin.Unit> task) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
        // The task is wrapped in FunctionRunnable; when all threads are busy it waits in the
        // pool's queue.
        executor.execute(new FunctionRunnable(task));
    }

    private BackgroundExecutor() {}

    static {
        BackgroundExecutor instance = new BackgroundExecutor();
        INSTANCE = instance;
        // The processor count is read once, so the pool size never changes afterwards.
        THREAD_COUNT = Runtime.getRuntime().availableProcessors();
        ExecutorService pool = Executors.newFixedThreadPool(THREAD_COUNT);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(pool, "Executors.newFixedThreadPool(NUMBER_OF_THREADS)");
        executor = pool;
    }
}
