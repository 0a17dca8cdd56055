/*
 * Single-method contract for blocking until work completes, optionally allowing interruption.
 */
package com.ralrorel.mobile.destinations;

public interface AwaitableCallback {
    void awaitCompletion(boolean interruptible) throws InterruptedException;
}
