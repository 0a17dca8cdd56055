package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadUtilsTest {
    @Test
    public void returnsTheValueAndRethrowsTheBlocksOwnError() {
        assertEquals("done", ThreadUtils.runInterruptibly(() -> "done"));

        IOException error = new IOException("failed");
        try {
            ThreadUtils.runInterruptibly(() -> {
                sneaky(error);
                return null;
            });
            fail("the error must be rethrown");
        } catch (Throwable e) {
            assertSame(error, e);
        }
    }

    @Test
    public void interruptingTheCallerEndsTheWaitAndInterruptsTheWorker() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch workerInterrupted = new CountDownLatch(1);
        AtomicReference<Throwable> callerError = new AtomicReference<>();
        Thread caller = new Thread(() -> {
            try {
                ThreadUtils.runInterruptibly(() -> {
                    started.countDown();
                    try {
                        Thread.sleep(30_000);
                    } catch (InterruptedException e) {
                        workerInterrupted.countDown();
                    }
                    return null;
                });
            } catch (Throwable e) {
                callerError.set(e);
            }
        });
        caller.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        caller.interrupt();
        caller.join(10_000);
        assertTrue(callerError.get() instanceof InterruptedException);
        assertTrue(workerInterrupted.await(10, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable e) throws T {
        throw (T) e;
    }
}
