/*
 * Manages a one-time request to exempt the app from battery optimizations.
 * needsBatteryOptimizationExemption combines a flag in default shared preferences with
 * PowerManager's exemption state. requestIgnoreBatteryOptimizations opens the system dialog for a
 * result. markBatteryOptimizationRequested sets the flag, so every later check returns false.
 */
package com.ralrorel.mobile.ui2.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.fragment.app.Fragment

private fun Context.isBatteryOptimizationIgnored(): Boolean {
    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    // Below API 23 there is no battery optimization, so the app counts as exempt.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        powerManager.isIgnoringBatteryOptimizations(packageName)
    } else {
        true
    }
}

private const val BATTERY_OPTIMIZATION_REQUEST_KEY = "BATTERY_OPTIMIZATION_REQUEST_KEY"

/**
 * Checks whether we should ask for [Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS] permission:
 * false if it was already requested or the app is already exempt from battery optimizations
 * (always the case below Android API 23 (M)).
 */
fun Context.needsBatteryOptimizationExemption(): Boolean {
    // The flag defaults to false, meaning the dialog has not been recorded as shown.
    val wasDialogShown: Boolean = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
            BATTERY_OPTIMIZATION_REQUEST_KEY,
            false
    )
    return !wasDialogShown && !this.isBatteryOptimizationIgnored()
}

@SuppressLint("BatteryLife")
fun Fragment.requestIgnoreBatteryOptimizations(requestCode: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // The package URI makes the system dialog target this app.
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).setData(
                Uri.fromParts("package", requireContext().packageName, null)
        )
        startActivityForResult(intent, requestCode)
    } else {
        // Below API 23 no dialog is started and no result arrives; only an error is logged.
        timber.log.Timber.e("Battery optimization system dialog request on Android API: ${Build.VERSION.SDK_INT}")
    }
}

fun Context.markBatteryOptimizationRequested() {
    PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putBoolean(BATTERY_OPTIMIZATION_REQUEST_KEY, true).apply()
}
