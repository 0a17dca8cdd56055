package com.ralrorel.mobile.ui2.backupdetails

import com.ralrorel.mobile.backup.DestinationBackupActions
import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.storage.InfoProvider
import com.ralrorel.mobile.storage.StorageRepository
import io.reactivex.Completable
import io.reactivex.Flowable

// The backup details' calls under the names of the members that do the work.

/** The destination's backup info (throws NoDiFoundException when there is none). */
fun InfoProvider.getBackupInfo(): BackupInfo = requireInfo()

/** The backup info of one destination, each time it changes. */
fun StorageRepository.watch(destinationId: String): Flowable<BackupInfo> = observeInfo(destinationId)

/** Forgets the destination's backup plan (its backup info) when it is the archive's. */
fun DestinationBackupActions.removeBackupPlan(destinationId: String, archiveId: String): Completable =
    deleteBackupInfoIfArchiveMatches(destinationId, archiveId)
