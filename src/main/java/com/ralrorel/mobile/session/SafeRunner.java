/*
 * Runs a function under a lock chosen by readLock and returns its result.
 */
package com.ralrorel.mobile.session;

import kotlin.jvm.functions.Function0;

public interface SafeRunner {
    <R> R executeWithLock(boolean readLock, Function0<? extends R> func);
}
