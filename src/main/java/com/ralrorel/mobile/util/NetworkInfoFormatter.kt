package com.ralrorel.mobile.util

import android.net.NetworkInfo
import java.net.Inet4Address
import java.net.NetworkInterface

object NetworkInfoFormatter {

    /** The IPv4 addresses of this device's active interfaces (loopback left out), for the logs. */
    @Suppress("DEPRECATION")
    fun formatIpAddress(networkInfo: NetworkInfo): String {
        if (!networkInfo.isConnected) {
            return "not connected"
        }
        val addresses = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                    .filter { it.isUp && !it.isLoopback }
                    .flatMap { it.inetAddresses.toList() }
                    .filterIsInstance<Inet4Address>()
                    .map { it.hostAddress }
        } catch (e: Exception) {
            emptyList<String>()
        }
        return if (addresses.isEmpty()) "unknown" else addresses.joinToString(", ")
    }
}
