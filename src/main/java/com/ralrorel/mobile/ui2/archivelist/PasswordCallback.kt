package com.ralrorel.mobile.ui2.archivelist

import android.annotation.SuppressLint
import com.ralrorel.mobile.ui2.backups.encryption.get.ArchivePasswordDialogPresenter
import com.ralrorel.mobile.ui2.backups.encryption.get.ArchivePasswordPresenter

class PasswordCallback(private val archivePresenter: ArchivePasswordDialogPresenter) : ArchivePasswordPresenter.PasswordUsedListener {
    @SuppressLint("CheckResult")
    override fun onPasswordUsed(destinationId: String, archiveId: String, password: String, saved: Boolean) {
        k.a.a.h("onPasswordUsed $destinationId, $archiveId, $saved")
        archivePresenter.listener = archivePresenter.defaultListener
    }

    @SuppressLint("CheckResult")
    override fun onEnterCancelled(destinationId: String, archiveId: String) {
        k.a.a.h("onEnterCancelled $destinationId, $archiveId")
        archivePresenter.listener = archivePresenter.defaultListener
    }
}
