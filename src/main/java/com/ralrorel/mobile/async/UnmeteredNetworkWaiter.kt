package com.ralrorel.mobile.async

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.exception.NoSuitableConnectionException
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

/**
 * Blocks the caller until an unrestricted, unmetered network appears, and cancels the operation if
 * none shows up within TIME_TO_WAIT_FOR_UNMETERED_MS.
 */
class UnmeteredNetworkWaiter(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * A single thread runs the delayed abort, and updateWaitTask keeps at most one pending at a
     * time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private var waitTask: Future<*>? = null

    @Volatile
    private lateinit var networkStateCallback: ConnectivityManager.NetworkCallback

    @Volatile
    private lateinit var operation: CancellableTask<*>

    @Volatile
    private var policy: DestinationSettings? = null

    @Volatile
    private var subscription: Disposable? = null

    val isAborted
        get() = aborted

    private var unmetered = false

    @Volatile
    private var aborted = false

    private fun abortOperation() {
        timber.log.Timber.d("No suitable network available, abort the operation")
        aborted = true
        unregisterCallbacks()
        // Interrupt the operation
        operation.cancelForNetwork()
    }

    @Synchronized
    private fun updateWaitTask() {
        // No timer is needed while unmetered or when the trial is known inactive; cancel(true)
        // interrupts the sleep, so no abort happens.
        if (unmetered || policy?.isTrialActive == false) {
            waitTask?.cancel(true)
            waitTask = null
        } else if (waitTask == null) {
            // An existing timer is kept, so repeated losses do not restart the countdown.
            waitTask = executor.submit(Runnable(::waitForNetworkOrAbort))
        }
    }

    // Aborts the operation unless interrupted before the wait time runs out.
    private fun waitForNetworkOrAbort() {
        timber.log.Timber.d("No suitable network available, aborting in $TIME_TO_WAIT_FOR_UNMETERED_MS ms")
        try {
            // Aborts only if 5000 ms pass without an interrupt from updateWaitTask.
            Thread.sleep(TIME_TO_WAIT_FOR_UNMETERED_MS)
            abortOperation()
        } catch (ignored: InterruptedException) {
            timber.log.Timber.d("Suitable network became available, continuing")
        }
    }

    fun waitForUnmeteredNetwork(operation: CancellableTask<*>, policy: DestinationSettings?) {
        this.operation = operation
        this.policy = policy

        // Build the request for a suitable network.
        val builder = NetworkRequest.Builder()

        // Ensure the network is not restricted.
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)

        // Ensure the network is not metered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below N the request cannot ask for this, so handleNetworkState checks
            // isActiveNetworkMetered instead.
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        }

        // Construct the request itself.
        val request = builder.build()

        // A latch to suspend the thread until network is available.
        val latch = CountDownLatch(1)

        // The connection callbacks.
        val callback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Check the network metered value.
                handleNetworkState(
                    true
                )
            }

            override fun onLost(network: Network) {
                handleNetworkState(false)
            }

            private fun handleNetworkState(available: Boolean) {
                // Avoid any state changes after we are aborted.
                if (isAborted) {
                    return
                }

                // We want unmetered connection.
                val unmetered = available && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        || !connectivityManager.isActiveNetworkMetered)
                timber.log.Timber.d("Unmetered network is " + (if (unmetered) " " else "no longer ") + "available")
                // Signal we are connected.
                if (unmetered) {
                    // Releases the await below; further countDown calls have no effect once it
                    // reaches zero.
                    latch.countDown()
                }
                // Same lock as the synchronized updateWaitTask, so the flag and the timer change
                // together.
                synchronized(this@UnmeteredNetworkWaiter) { // Unmetered status has changed.
                    this@UnmeteredNetworkWaiter.unmetered = unmetered
                    updateWaitTask()
                }
            }
        }

        // Keep the callback reference so we can unregister this callback when
        // we are done or aborted.
        networkStateCallback = callback

        // Start listening for network changes.
        connectivityManager.registerNetworkCallback(request, callback)

        // Each emission only re-evaluates the timer; the emitted value is ignored.
        subscription = policy?.observeBackupOnWifiOnly()?.subscribe(object : Consumer<Boolean?> {
            override fun accept(b: Boolean?) {
                updateWaitTask()
            }

        })

        // With no policy or an active trial the caller blocks up to 5000 ms; otherwise it returns
        // at once and only the timer can abort.
        if (policy == null || policy.isTrialActive) {
            // Wait until we have the unmetered network connection.
            val connected =
                latch.await(TIME_TO_WAIT_FOR_UNMETERED_MS, TimeUnit.MILLISECONDS)

            // Abort if we are not connected in time.
            if (!connected) {
                // Abort the operation
                abortOperation()
                // It's not connected, throw exception.
                throw NoSuitableConnectionException("No suitable network")
            }
        }
    }

    /**
     * networkStateCallback is lateinit, so this requires waitForUnmeteredNetwork to have run
     * first.
     */
    fun unregisterCallbacks() {
        connectivityManager.unregisterNetworkCallback(networkStateCallback)
        subscription?.dispose()
    }

    companion object {
        const val TIME_TO_WAIT_FOR_UNMETERED_MS = 5000.toLong()
    }
}
