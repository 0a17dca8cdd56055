package com.ralrorel.mobile.service.backup.control

// DestinationBackupManager and BackupNotifier are written against other names for members that the backup
// controller, the destination repository, the backup info store and the session tracker hold. These joins map each
// called name onto the member that has its role, so the call sites stay as written.

import com.ralrorel.mobile.backup.BackupController
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.service.backup.info.BackupInfoMarker
import com.ralrorel.mobile.storage.ArchivePasswordStore
import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.storage.InfoProvider
import io.reactivex.Completable

/** Backs up one destination (the work's [forced] flag is the plan's save-password: BackupController.startBackup passes
 *  it so); [onComplete] gets the destination id and the error, null on success. */
internal fun BackupController.backup2(destinationId: String, password: CharArray?, forced: Boolean,
                                      onComplete: (String, Throwable?) -> Unit) =
    backup(destinationId, password, forced, null, onComplete)

/** A backup operation of the destination is already scheduled or running (the scheduler holds it). */
internal fun BackupController.isScheduled(destinationId: String): Boolean = isUpToDate(destinationId)

internal fun DestinationRepository.getAllItems(): List<Destination> = items

internal fun ArchivePasswordStore.getPassword(archiveId: String): String? = getArchivePassword(archiveId)

internal fun InfoProvider.getBackupInfo(): BackupInfo? = find()

internal val BackupInfo.isFirstBackupStarted: Boolean get() = firstBackupStarted

internal val BackupInfo.isDisabled: Boolean get() = disabled

/**
 * A continuous operation skips the destination until its first backup has been started, while it is disabled,
 * and before the time it is planned to start at.
 */
internal val BackupInfo.shouldSkipOperation: Boolean
    get() = !firstBackupStarted || disabled || (startAt ?: 0L) > System.currentTimeMillis()

internal fun BackupInfoMarker.markOperationFailed(destinationItemId: String, failedAt: Long, manual: Boolean,
                                                  intermittent: Boolean) =
    markFailed(destinationItemId, failedAt, manual, intermittent)

internal fun Completable.await() = blockingAwait()

internal inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long = sumOf(selector)

/** The resources of each kind still to back up. */
internal fun ProcessController.unsyncedCounters(): Map<ResourceKind, Long> = bytesByType
