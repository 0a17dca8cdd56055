/*
 * Callback for outcomes that need the caller's action: warnings, permission or password requests,
 * and failures.
 */
package com.ralrorel.mobile.backupstate;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {
    void onWarning(@NotNull Throwable throwable);

    void onPermissionsRequired();

    void onPasswordRequired();

    void onFailure(@NotNull Throwable throwable);
}
