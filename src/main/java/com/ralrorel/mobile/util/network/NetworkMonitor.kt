package com.ralrorel.mobile.util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import timber.log.Timber

/**
 * Logs every change of the default network, so that the app log shows when a backup lost its connection.
 */
object NetworkMonitor {

    private var registered = false

    @Synchronized
    fun register(context: Context) {
        if (registered) {
            return
        }
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Timber.i("Network available: %s", network)
            }

            override fun onLost(network: Network) {
                Timber.i("Network lost: %s", network)
            }
        })
        registered = true
    }
}
