/*
 * Loads the backups (slices) of one archive in one destination for a list screen. Each slice
 * becomes a row with one child row per resource kind its device reports. updateList clears the
 * shared slices list, reads the archive's devices on the IO dispatcher, fills slices and hands it
 * to the view. Backup-change callbacks, restore-mode changes and a finished delete all rerun it.
 * onDeleteButtonClick asks the view for confirmation, and onItemIdChanged with a non-null id runs
 * the delete as a second tagged task.
 */
package com.ralrorel.mobile.ui2.slices

import android.os.Bundle
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.util.AppUtils
import com.ralrorel.mobile.restore.ArchiveItem
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import com.ralrorel.mobile.archive3.RemoteResource
import com.ralrorel.mobile.desktop.Backup
import com.ralrorel.mobile.desktop.Device
import com.ralrorel.mobile.desktop.DeviceRepository
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.ui2.BackupStatePresenter

/**
 * Uses SlicesListItem both for the rows and for the restore selection; getItemsFor returns rows
 * unchanged.
 */
class SlicesListPresenter : RestoreSelectionPresenter<SlicesListItem, SlicesListView>(null) {
    companion object {
        private const val tag = "SlicesListPresenter"
        private const val updateListTag = "UPDATE_LIST_TAG"
        private const val removeSliceTag = "REMOVE_SLICE_TAG"

        fun getPresenterTag() = tag

        // the names SlicesListFragment calls them by
        fun getTag() = tag

        /**
         * Same as create; both names lead to one presenter built with the four values in its
         * arguments.
         */
        fun newInstance(destinationId: String, destinationName: String, archiveId: String, archiveName: String) =
                create(destinationId, destinationName, archiveId, archiveName)

        fun create(destinationId: String, destinationName: String, archiveId: String, archiveName: String) =
                SlicesListPresenter().apply {
                    // The destination id is stored under di_id and its name under name, next to
                    // the archive id and archive name.
                    val args = Bundle().apply {
                        putString("archive_id", archiveId)
                        putString("archive_name", archiveName)
                        putString("di_id", destinationId)
                        putString("name", destinationName)
                    }
                    arguments = args
                }
    }

    init {
        // Sets the base tag from the companion constant, so it matches what getPresenterTag and
        // getTag return.
        setTag(Companion.tag)
    }

    /**
     * Rows of the last load, refilled by each updateList; onRestoreLastBackupClick picks from it,
     * so it holds nothing useful until a load has added rows.
     */
    private val slices = LinkedList<SlicesListItem>()
    /**
     * Set only by updateRestoreState; in onRestoreLastBackupClick it chooses between showing
     * sub-items and opening the slice.
     */
    private var isRestoreMode = false

    fun updateList(restoreMode: Boolean) {
        timber.log.Timber.v("updateList($restoreMode)")
        viewState.onLoadStarted()

        // The completion handler runs on success and on failure; it ends the loading state and
        // shows any error except a cancellation, which is only logged.
        this.catchCoroutine(updateListTag, Dispatchers.Main, onCompletion = { e ->
            viewState.onLoadFinished()
            e?.let {
                timber.log.Timber.e(it, "$updateListTag completed with error")
                if (it !is CancellationException) {
                    viewState.showError(it)
                }
            }
        }) {
            // Cleared before the IO read, so a load that fails midway leaves partial or empty rows
            // rather than the previous ones.
            slices.clear()
            withContext(Dispatchers.IO) {
                destinationManager.getDestination(diId).run {
                    // restoreMode is passed as the refresh flag of find and again to getDevices; a
                    // null backup adds nothing, and the view gets an empty list.
                    val ped = security.getBackup(archiveId, restoreMode)
                    ped?.getDevices(restoreMode)?.forEach { session ->
                        val credentials = session.credentials
                        val sliceItem = SlicesListItem(session.id.toLong(),
                                session.lastSeen, session.displayName, ResourceKind.Contacts, credentials)

                        // A missing device or port yields resource kinds for 0
                        val port = session.getDevice(RefreshPolicy.CACHED_REFRESH_IF_NULL, false)?.port ?: 0
                        // Each kind from fromInt becomes a child row that copies the slice's id,
                        // size, date and credentials and differs only in kind; the parent row
                        // itself is tagged Contacts.
                        val resources = ResourceKind.fromInt(port).map { kind ->
                            SlicesListItem(sliceItem.id, sliceItem.size, sliceItem.date, kind, credentials)
                        }
                        sliceItem.subItems = resources
                        slices.add(sliceItem)
                    }
                }
            }
            // Runs after withContext returns, so the view is told on the main dispatcher.
            viewState.onItemsLoaded(slices)
            viewState.onLoadFinished()
        } ?: timber.log.Timber.w("Couldn't start '$updateListTag' process. It seems we already have the active one.")
    }

    override fun onBackupStatesChanged(mustUpdateList: List<BackupState>) {
        timber.log.Timber.v("onMustUpdate $mustUpdateList")
        // Each state whose first element equals this archive id triggers a reload; two matches
        // call updateList twice, and a call whose task does not start only logs.
        mustUpdateList.forEach { if (archiveId == it.first) updateList(true) }
    }

    override fun onBackupListChanged() {
        timber.log.Timber.v("onMustUpdateFull")
        updateList(true)
    }

    fun isDestinationChanged(destinationItemId: String, destinationName: String, archiveId: String, archiveName: String): Boolean {
        // True when any of the four values differs from what the presenter holds, e.g. the same
        // destination and archive with only a changed archive name still counts.
        return this.diId != destinationItemId || this.destinationName != destinationName || this.archiveId != archiveId || this.archiveName != archiveName
    }

    fun onClick(item: SlicesListItem) {
        timber.log.Timber.v("onClick: $item")
        // Opens the slice by its id with the true flag and BACKUPS_LIST as the source screen.
        scenario.openArchiveForProviders(diId, destinationName, archiveId, archiveName, item.id, true, LoginSourceScreen.BACKUPS_LIST)
    }

    fun onDeleteButtonClick(slicesListItem: SlicesListItem) {
        timber.log.Timber.v("onDeleteButtonClick: $slicesListItem")
        viewState.showDeleteConfirmation(slicesListItem.id, slicesListItem.size, slicesListItem.date)
    }

    fun onRestoreLastBackupClick() {
        timber.log.Timber.v("onRestoreLastBackupClick")
        // A null id counts as 0, so ids 3, null and 7 pick the slice with 7; an empty list gives
        // null and nothing happens.
        val lastSlice = slices.maxBy { it.id ?: 0L }
        lastSlice?.run {
            timber.log.Timber.v("The last backup from the list is: $lastSlice")
            if (isRestoreMode) {
                // In restore mode the selection list is replaced by that slice's per-kind rows and
                // the view is redrawn.
                items.clear()
                items.addAll(subItems)
                viewState.refresh()
            } else {
                onClick(lastSlice)
            }
        }
    }

    override fun onItemIdChanged(itemId: Long?) {
        super.onItemIdChanged(itemId)
        // A null id gets only the base handling; a non-null one is the slice to delete.
        itemId?.run {
            timber.log.Timber.w("Delete a slice with id: $itemId")
            viewState.showDeleteProgress()

            this@SlicesListPresenter.catchCoroutine(removeSliceTag, Dispatchers.Main, onCompletion = { e ->
                viewState.hideDeleteProgress()

                e?.let {
                    timber.log.Timber.e(it, "$removeSliceTag completed with error")
                    if (it !is CancellationException) {
                        viewState.showError(it)
                    }
                }
            }) {
                // Refreshes the archive's device whose numeric id matches, then removes the
                // archive from the repository; with no match the refresh is skipped but the
                // removal still runs.
                withContext(Dispatchers.IO) {
                    val destination = destinationManager.getDestination(diId)
                    destination.security.getBackup(archiveId, false)?.getDevices(false)
                            ?.find { it.id.toLong() == itemId }?.refresh()
                    destination.security.removeBackup(archiveId)
                }

                // Progress is hidden here and again in the completion handler; the list is then
                // reloaded in restore mode.
                viewState.hideDeleteProgress()
                updateList(true)
            } ?: timber.log.Timber.w("Couldn't start '$removeSliceTag' process. It seems we already have the active one.")
        }
    }

    override fun getPermissions(itemsToRestore: Collection<Pair<String, ArchiveItem>>): Set<String> {
        val list = mutableListOf<String>()
        // The first element of each pair is not read; only each archive item's resource kind is
        // mapped to ids, and toSet drops ids repeated across kinds.
        itemsToRestore.forEach { sliceId ->
            val archiveItem = sliceId.second
            list.addAll(AppUtils.getIds(archiveItem.item))
        }
        return list.toSet()
    }

    override fun getItemsFor(list: List<SlicesListItem>) = list

    override fun updateRestoreState(value: Boolean) {
        // The mode is stored before the reload, so onRestoreLastBackupClick sees the new value.
        isRestoreMode = value
        updateList(value)
    }

    override fun onItemSelected(selectableItem: SlicesListItem) = onClick(selectableItem)

    fun isDifferentArchive(destinationItemId: String, destinationName: String, archiveId: String, archiveName: String) =
            isDestinationChanged(destinationItemId, destinationName, archiveId, archiveName)

    /** The delete button of a slice. */
    fun onItemActionClick(item: SlicesListItem) = onDeleteButtonClick(item)

    /** The "recover all" button: everything of the latest backup. */
    fun recoverAll() = onRestoreLastBackupClick()

    /**
     * Wraps startTask and passes the block by name; callers test its result for null, and their
     * elvis branch logs that a task under that tag seems to be active.
     */
    private fun catchCoroutine(tag: String, dispatcher: CoroutineDispatcher, onCompletion: ((Throwable?) -> Unit)? = null,
                               block: suspend CoroutineScope.() -> Unit) =
        startTask(tag, dispatcher, onCompletion, block = block)
}

// The slices (backups of one archive) screen is written against other names for what the destinations, the archive
// list and the backup resources hold. These joins map each called name onto the member that has its role.
/** A changed backup state: archive id, device id and the kind of change, as BackupStatePresenter reports it. */
typealias BackupState = Triple<String, String, BackupStatePresenter.BackupChangeType>

/**
 * Resolves the destination by its id through getItemById.
 */
internal fun DestinationRepository.getDestination(destinationId: String): Destination = getItemById(destinationId)

/** The archive [archiveId] of the destination, with its backups (slices). */
internal fun DeviceRepository.getBackup(archiveId: String, refresh: Boolean): Backup? = find(archiveId, refresh)

/** Drops the archive from the destination's cached list, so that the next listing reads it again. */
internal fun DeviceRepository.removeBackup(archiveId: String) = remove(archiveId)

/** A backup of the archive is a remote resource: its id is the slice id. */
internal val Device.id: String
    get() = (this as RemoteResource).id

/** The per-kind items of a slice. */
internal var SlicesListItem.subItems: Collection<SlicesListItem>
    get() = slicesListItems
    set(value) {
        slicesListItems = value
    }

/**
 * The resource kind of an archive item, as getPermissions reads it.
 */
internal val ArchiveItem.item: ResourceKind
    get() = resourceKind
