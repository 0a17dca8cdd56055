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

class SlicesListPresenter : RestoreSelectionPresenter<SlicesListItem, SlicesListView>() {
    companion object {
        private const val tag = "SlicesListPresenter"
        private const val updateListTag = "UPDATE_LIST_TAG"
        private const val removeSliceTag = "REMOVE_SLICE_TAG"

        fun getPresenterTag() = tag

        fun create(destinationId: String, destinationName: String, archiveId: String, archiveName: String) =
                SlicesListPresenter().apply {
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
        tag = Companion.tag
    }

    private val slices = LinkedList<SlicesListItem>()
    private var isRestoreMode = false

    override fun updateList(restoreMode: Boolean) {
        timber.log.Timber.v("updateList($restoreMode)")
        viewState.onLoadStarted()

        this.catchCoroutine(updateListTag, Dispatchers.Main, onCompletion = { e ->
            viewState.onLoadFinished()
            e?.let {
                timber.log.Timber.e(it, "$updateListTag completed with error")
                if (it !is CancellationException) {
                    viewState.showError(it)
                }
            }
        }) {
            slices.clear()
            withContext(Dispatchers.IO) {
                destinationManager.getDestination(diId).run {
                    val ped = security.getBackup(archiveId, restoreMode)
                    ped?.getDevices(restoreMode)?.forEach { session ->
                        val credentials = session.credentials
                        val sliceItem = SlicesListItem(session.id.toLong(),
                                session.lastSeen, session.displayName, ResourceKind.Contacts, credentials)

                        // A missing device or port yields resource kinds for 0
                        val port = session.getDevice(RefreshPolicy.CACHED_REFRESH_IF_NULL, false)?.port ?: 0
                        val resources = ResourceKind.fromInt(port).map { kind ->
                            SlicesListItem(sliceItem.id, sliceItem.size, sliceItem.date, kind, credentials)
                        }
                        sliceItem.subItems = resources
                        slices.add(sliceItem)
                    }
                }
            }
            viewState.onItemsLoaded(slices)
            viewState.onLoadFinished()
        } ?: timber.log.Timber.w("Couldn't start '$updateListTag' process. It seems we already have the active one.")
    }

    override fun onBackupStatesChanged(mustUpdateList: List<Pair<String, BackupState>>) {
        timber.log.Timber.v("onMustUpdate $mustUpdateList")
        mustUpdateList.forEach { if (archiveId == it.first) updateList(true) }
    }

    override fun onBackupListChanged() {
        timber.log.Timber.v("onMustUpdateFull")
        updateList(true)
    }

    fun isDestinationChanged(destinationItemId: String, destinationName: String, archiveId: String, archiveName: String): Boolean {
        return this.diId != destinationItemId || this.destinationName != destinationName || this.archiveId != archiveId || this.archiveName != archiveName
    }

    override fun onClick(item: SlicesListItem) {
        timber.log.Timber.v("onClick: $item")
        scenario.openArchiveForProviders(diId, destinationName, archiveId, archiveName, item.id, true, LoginSourceScreen.BACKUPS_LIST)
    }

    fun onDeleteButtonClick(slicesListItem: SlicesListItem) {
        timber.log.Timber.v("onDeleteButtonClick: $slicesListItem")
        viewState.showDeleteConfirmation(slicesListItem.id, slicesListItem.size, slicesListItem.date)
    }

    fun onRestoreLastBackupClick() {
        timber.log.Timber.v("onRestoreLastBackupClick")
        val lastSlice = slices.maxBy { it.id ?: 0L }
        lastSlice?.run {
            timber.log.Timber.v("The last backup from the list is: $lastSlice")
            if (isRestoreMode) {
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
                withContext(Dispatchers.IO) {
                    val destination = destinationManager.getDestination(diId)
                    destination.security.getBackup(archiveId, false)?.getDevices(false)
                            ?.find { it.id.toLong() == itemId }?.refresh()
                    destination.security.removeBackup(archiveId)
                }

                viewState.hideDeleteProgress()
                updateList(true)
            } ?: timber.log.Timber.w("Couldn't start '$removeSliceTag' process. It seems we already have the active one.")
        }
    }

    override fun getPermissions(itemsToRestore: Collection<Pair<String, ArchiveItem>>): Set<String> {
        val list = mutableListOf<String>()
        itemsToRestore.forEach { sliceId ->
            val archiveItem = sliceId.second
            list.addAll(AppUtils.getIds(archiveItem.item))
        }
        return list.toSet()
    }

    override fun getItemsFor(list: MutableList<ArchiveItem>) = list
}
