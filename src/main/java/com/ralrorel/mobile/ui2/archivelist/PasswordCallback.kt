/*
 * Restores the password presenter's default listener when a password prompt ends, whether a
 * password was used or entry was cancelled, so this callback serves a single prompt. Both handlers
 * log only ids and the saved flag, never the password.
 */
package com.ralrorel.mobile.ui2.archivelist

import android.annotation.SuppressLint
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter as ArchivePasswordDialogPresenter
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter

class PasswordCallback(private val archivePresenter: ArchivePasswordDialogPresenter<*>) : ArchivePasswordPresenter.PasswordUsedListener {
    @SuppressLint("CheckResult")
    override fun onPasswordUsed(destinationId: String, archiveId: String, password: String, saved: Boolean) {
        timber.log.Timber.v("onPasswordUsed $destinationId, $archiveId, $saved")
        archivePresenter.listener = archivePresenter.defaultListener
    }

    @SuppressLint("CheckResult")
    override fun onEnterCancelled(destinationId: String, archiveId: String) {
        timber.log.Timber.v("onEnterCancelled $destinationId, $archiveId")
        archivePresenter.listener = archivePresenter.defaultListener
    }
}
