/*
 * Restores selected archive items or whole backups by running each request through two RestoreTask
 * passes that share one OperationStatistics object: a TOTALS_CALCULATION pass over the inputs,
 * then a RESTORE pass whose summary is returned. restore() either hands ids of the desktop id type
 * straight to the tasks or, for EntityPath ids, filters them, groups them by item type and widens
 * contact selections before restoring. restoreBackup() walks the backup's flows for each requested
 * ResourceKind. runOperation() wraps both entry points so that the dashboard hears about the start
 * and then about either the finish or the failure.
 */
package com.ralrorel.mobile.restore

import android.content.Context
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.OperationStatistics.OperationType
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.desktop.model.DesktopResourceId as ResourceId2
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.entity.ResourceKind.Calendars
import com.ralrorel.mobile.entity.ResourceKind.Contacts
import com.ralrorel.mobile.entity.ResourceKind.Messages
import com.ralrorel.mobile.entity.ResourceKind.Photos
import com.ralrorel.mobile.entity.ResourceKind.Videos
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.exception.NotFoundException
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.restore.RestoreResult
import com.ralrorel.mobile.restore.Restorer
import com.ralrorel.mobile.storage.CloudArchiveCache
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository
import com.ralrorel.mobile.archive3.BackupResource
import com.ralrorel.mobile.archive3.ContactResource
import com.ralrorel.mobile.archive3.EntityPath
import com.ralrorel.mobile.archive3.ItemType
import com.ralrorel.mobile.archive3.ItemType.CONTACT
import com.ralrorel.mobile.archive3.ItemType.CONTACT_GROUP
import com.ralrorel.mobile.restore.OperationType.RESTORE
import com.ralrorel.mobile.restore.OperationType.TOTALS_CALCULATION

class RestoreController(
    private val archiveCache: CloudArchiveCache,
    private val desktopArchiveCache: DesktopWebRestoreRepository,
    private val context: Context,
    private val dashboard: ProcessController,
    private val settingsInteractor: DestinationSettings
) : Restorer {

    /**
     * The first pass only fills the shared statistics and its summary is dropped; the caller gets
     * the summary of the second, RESTORE pass.
     */
    override fun restore(ids: Set<Credentials>, recursive: Boolean, forceRefresh: Boolean) = runOperation {
        val firstId = ids.firstOrNull()
        // Only the first id picks the branch, so a mixed set is handled by whichever type comes
        // first; an empty set takes the else branch.
        if (firstId is ResourceId2) {
            RestoreTask(archiveCache, desktopArchiveCache, context, TOTALS_CALCULATION, recursive, dashboard, it, settingsInteractor)
                .restoreItems(ids)
            RestoreTask(archiveCache, desktopArchiveCache, context, RESTORE, recursive, dashboard, it, settingsInteractor)
                .apply { restoreItems(ids) }.buildSummary()
        } else {
            // Every remaining id must be an EntityPath, otherwise the whole operation fails before
            // anything is restored.
            val typedIds = ids.map { it as? EntityPath ?: throw IllegalArgumentException("${RestoreController::class.java.name} can't restore non-wrm ids ($it)") }

            // Keep only ids of the listed types whose selected ancestor of the same kind is not restored already
            val typedIdsWithoutSubgroups = typedIds.filter {
                // Ids whose first type is not in contactTypes are dropped. For a path A/B/C where
                // A and B are contact types, C is dropped if A or B is also selected, so it is not
                // restored twice.
                if (contactTypes.contains(it.firstType)) {
                    var parent = it.parent
                    while (parent != null && contactTypes.contains(parent.firstType)) {
                        if (typedIds.contains(parent)) {
                            return@filter false
                        }
                        parent = parent.parent
                    }
                    return@filter true
                }
                false
            }

            // Sets are mutable because the steps below add contacts and groups into them.
            val idsByType = typedIdsWithoutSubgroups.groupBy { it.firstType!! }
                .mapValuesTo(HashMap<ItemType, MutableSet<EntityPath>>()) { it.value.toMutableSet() }

            // When contact group is selected then we need to restore all members
            idsByType[CONTACT_GROUP]?.takeIf { it.isNotEmpty() }?.let { contactGroups ->
                val parentId = contactGroups.first().parent!!
                // The backup session is opened from the parent of the first group only, and
                // contacts are read with full data (onlyMetaData = false).
                val backupResource = archiveCache.openSession(parentId, false) as BackupResource
                val contactIds = backupResource.getContacts(onlyMetaData = false)
                    .flatMap(Iterable<ContactResource>::asSequence)
                    .filter { it.groupObjectIds2.any { groupId -> groupId in contactGroups } }
                    .map { it.repositoryId }
                // Using a set means a contact that was both selected and a member of a selected
                // group is kept only once.
                idsByType.getOrPut(CONTACT) { hashSetOf() }.addAll(contactIds.toSet())
            }

            //Read include groups from selected contacts and add them to restore
            val contacts = idsByType[CONTACT].orEmpty()
            // This runs after the group expansion, so contacts that were pulled in through a group
            // also have their own groups added.
            val groupIds = contacts.flatMap {
                val contactRoot = archiveCache.openSession(it, false) as ContactResource
                contactRoot.groupObjectIds2
            }.toSet()

            if (groupIds.isNotEmpty()) {
                idsByType.getOrPut(CONTACT_GROUP) { hashSetOf() }.addAll(groupIds)
            }

            RestoreTask(archiveCache, desktopArchiveCache, context, TOTALS_CALCULATION, recursive, dashboard, it, settingsInteractor)
                .restoreRecursiveItems(idsByType)
            RestoreTask(archiveCache, desktopArchiveCache, context, RESTORE, recursive, dashboard, it, settingsInteractor)
                .apply { restoreRecursiveItems(idsByType) }.buildSummary()
        }
    }

    /**
     * forceRefresh turns off readBig on every flow that is read.
     */
    override fun restoreBackup(
        backupId: Credentials,
        resourceKinds: Set<ResourceKind>,
        recursive: Boolean,
        forceRefresh: Boolean
    ) = runOperation {
        val backupResource = archiveCache.openSession(backupId, false) as? BackupResource
            ?: throw NotFoundException("Backup $backupId not found")

        // A local extension lets both passes read the same flows in the same order. Contact groups
        // are read before contacts.
        fun RestoreTask.restoreResourcesPreProcessed(): RestoreResult {
            if (resourceKinds.contains(Contacts)) {
                this.restoreResourceFlow(backupResource.getContactGroupsFlow(false, readBig = !forceRefresh).flatten())
                this.restoreResourceFlow(backupResource.getContacts(false, readBig = !forceRefresh).flatten())
            }
            if (resourceKinds.contains(Messages)) {
                this.restoreResourceFlow(backupResource.getAlbums(false, readBig = !forceRefresh).flatten())
            }
            if (resourceKinds.contains(Calendars)) {
                this.restoreResourceFlow(backupResource.getFiles(false, readBig = !forceRefresh).flatten())
            }
            if (resourceKinds.contains(Photos)) {
                this.restoreResourceFlow(backupResource.getPhotosFlow(false, readBig = !forceRefresh).flatten())
            }
            if (resourceKinds.contains(Videos)) {
                this.restoreResourceFlow(backupResource.getVideosFlow(false, readBig = !forceRefresh).flatten())
            }
            return this.buildSummary()
        }

        // Both tasks get the same statistics `it`, and the value of the second call becomes the
        // result.
        RestoreTask(archiveCache, desktopArchiveCache, context, TOTALS_CALCULATION, recursive, dashboard, it, settingsInteractor).restoreResourcesPreProcessed()
        RestoreTask(archiveCache, desktopArchiveCache, context, RESTORE, recursive, dashboard, it, settingsInteractor).restoreResourcesPreProcessed()
    }

    private fun runOperation(block: (OperationStatistics) -> RestoreResult): RestoreResult {
        // The progress is created before onStarted, and the block receives it as its statistics.
        val readProgress = dashboard.createProgress(OperationType.RESTORE)

        dashboard.onStarted()
        try {
            val restoreResult = block.invoke(readProgress)
            // onFinished is reached only when the block returns normally; any exception skips it.
            dashboard.onFinished()
            return restoreResult
        } catch (excpt: Exception) {
            var throwableToLog = excpt
            // An interruption is reported and rethrown as a CancelException wrapping it. Every
            // other exception is passed to onFailed and rethrown unchanged.
            if (excpt is InterruptedException) {
                throwableToLog = CancelException("Restore operation cancelled by interruption", throwableToLog)
            }
            dashboard.onFailed(throwableToLog)
            throw throwableToLog
        }
    }
}
