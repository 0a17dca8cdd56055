package com.ralrorel.mobile.util.sms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import com.ralrorel.mobile.backup.DestinationSettings

/**
 * Messages are written back only by the default SMS app: before a messages restore the app asks to become it,
 * remembering the app that was, and hands the role back to that app when the restore has finished.
 */
object SmsAppHelper {

    @JvmStatic
    fun isDefaultSmsApp(context: Context): Boolean =
        context.packageName == Telephony.Sms.getDefaultSmsPackage(context)

    /** Keeps the current default SMS app in the settings and asks the user to make this app the default. */
    @JvmStatic
    fun requestDefaultSmsApp(activity: Activity, settings: DestinationSettings) {
        val current = Telephony.Sms.getDefaultSmsPackage(activity)
        if (current != null && current != activity.packageName) {
            settings.setSmsDefaultPackage(current)
            settings.setSmsDefaultAppRestore(true)
        }
        activity.startActivity(changeDefaultIntent(activity.packageName))
    }

    /** Asks to give the default SMS role back to the app that held it before the restore. */
    @JvmStatic
    fun restoreDefaultSmsApp(activity: Activity, settings: DestinationSettings) {
        val previous = settings.smsDefaultPackage
        if (previous.isNullOrEmpty() || !isDefaultSmsApp(activity)) {
            return
        }
        settings.setSmsDefaultPackage("")
        settings.setSmsDefaultAppRestore(false)
        activity.startActivity(changeDefaultIntent(previous))
    }

    private fun changeDefaultIntent(packageName: String): Intent =
        Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
            .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName)
}
