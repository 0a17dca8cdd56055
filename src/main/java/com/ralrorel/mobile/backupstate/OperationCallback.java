/*
 * Callback contract for an operation's lifecycle: start, statistics-bearing progress updates,
 * fatal and non-fatal errors, and finish.
 */
package com.ralrorel.mobile.backupstate;

import org.jetbrains.annotations.NotNull;

public interface OperationCallback {
    void onStart();

    void onProgress(@NotNull OperationStatistics progress);

    void onError(@NotNull Throwable throwable);

    void onFinish();

    void onNonFatalError(@NotNull Throwable throwable);
}
