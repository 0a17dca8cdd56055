package com.ralrorel.mobile.util

import android.app.Activity
import android.content.Intent
import com.ralrorel.mobile.backup.DestinationSettings

/**
 * Asks the user for write access to a removable storage (SD card), where restored files go; the answer comes back
 * to the activity as request [REQUEST_STORAGE_ACCESS] (`MainPresenter.handleRestoreIntent` keeps the granted tree).
 */
class RestoreNavigator {

    companion object {
        const val REQUEST_STORAGE_ACCESS = 44

        @Suppress("UNUSED_PARAMETER")
        fun startRestore(activity: Activity, settings: DestinationSettings) {
            activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_STORAGE_ACCESS)
        }
    }
}
