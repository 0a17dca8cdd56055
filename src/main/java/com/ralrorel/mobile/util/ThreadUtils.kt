package com.ralrorel.mobile.util

import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

object ThreadUtils {
    private val executor = Executors.newCachedThreadPool()

    // Runs the block in the background without waiting for it.
    @JvmStatic
    fun execute(block: () -> Unit) {
        BackgroundExecutor.INSTANCE.execute(block)
    }

    // Runs the block (e.g. a database transaction, which can't be interrupted itself) on a worker
    // thread and waits for its result; interrupting the caller ends the wait with an
    // InterruptedException and interrupts the worker.
    @JvmStatic
    fun <T> runInterruptibly(block: () -> T): T {
        val future = executor.submit(Callable { block() })
        try {
            return future.get()
        } catch (e: InterruptedException) {
            future.cancel(true)
            throw e
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }

    @JvmStatic
    fun runInterruptiblyUnit(block: Runnable) {
        runInterruptibly { block.run() }
    }
}
