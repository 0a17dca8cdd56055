package com.ralrorel.mobile.util

import android.content.Context
import android.content.pm.PackageManager

object ApplicationHelper {

    /** SMS and MMS can be backed up only on a device that has telephony. */
    fun isMessagesEnabled(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
}
