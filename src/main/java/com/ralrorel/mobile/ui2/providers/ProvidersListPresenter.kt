/*
 * Builds the list of restorable resource kinds for one archive of a destination, then sends the
 * user on to that kind's contents. updateRestoreState is the entry point: it reuses the items
 * already loaded, or filters archives by destination and archive id and passes the match to
 * loadBackup. loadBackup resolves a device on an IO thread and hands its mask back to
 * processResourceKinds on the main thread. Each stage is a tagged disposable, and the active-task
 * check lets only one load run at a time. The items list, backupObjectId and subtitle are shared
 * between these stages.
 */
package com.ralrorel.mobile.ui2.providers

import android.os.Bundle

import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.desktop.ConnectionInfo
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.desktop.Backup as MobileArchive
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.desktop.Device
import com.ralrorel.mobile.desktop.Item
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.exception.NoArchiveFoundException
import com.ralrorel.mobile.restore.ArchiveItem as FSItem
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter
import com.ralrorel.mobile.util.AppUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable
import com.ralrorel.mobile.ui2.providers.ResourcesView as ProvidersListView

class ProvidersListPresenter : RestoreSelectionPresenter<ResourceItem, ProvidersListView>(null) {

    companion object {
        val TAG = "ProvidersListPresenter"
        val LIST_TASK_TAG = "GET_LIST_TASK_TAG"
        val DEVICE_TASK_TAG = "GET_BACKUP_DEVICE_TASK_TAG"

        /**
         * Packs the selection into the argument bundle; a null sliceId leaves the "slice_id" key
         * out entirely rather than storing a placeholder.
         */
        fun newInstance(destinationId: String,
                        destinationName: String,
                        archiveId: String,
                        archiveName: String,
                        sliceId: Long?): ProvidersListPresenter {
            val p = ProvidersListPresenter()
            val arg = Bundle()
            if (sliceId != null) {
                arg.putLong("slice_id", sliceId)
            }
            arg.putString("archive_id", archiveId)
            arg.putString("archive_name", archiveName)
            arg.putString("di_id", destinationId)
            arg.putString("name", destinationName)
            p.arguments = arg
            return p
        }
    }

    /**
     * True as soon as any Photos or Videos entry is in items, so processResourceKinds can keep the
     * two media kinds to a single row.
     */
    private fun containsMediaItem(): Boolean {
        val i: ResourceItem? = items.findLast {
            (it.resourceKind == ResourceKind.Photos) || (it.resourceKind == ResourceKind.Videos)
        }
        return (i != null)
    }

    /**
     * Runs off the main thread, stores the device credentials and subtitle, and emits the first
     * pair value as the resource-kind mask that processResourceKinds expands.
     */
    private fun loadBackup(pair: Pair<Destination, Item>, policy: RefreshPolicy) {
        val disposable = Single
                .fromCallable(object : Callable<Pair<Int, Long>> {
                    override fun call(): Pair<Int, Long> {
                        val item = pair.second as MobileArchive
                        val device: Device
                        // A sliceId other than -1 selects the device whose hostname, parsed as a
                        // Long, equals it; -1 falls back to the archive's last backup. A missing
                        // match throws, which reaches showError.
                        if (sliceId != -1L) {
                            device = item
                                    .getDevices(policy == RefreshPolicy.REFRESH)
                                    .firstOrNull { it.hostname.toLong() == sliceId }
                                    ?: throw NullPointerException("No backup with id:$sliceId for archive with id=$archiveId exists")
                        } else {
                            device = item.getLastBackup(policy)
                                    ?: throw NullPointerException("No lastBackup for archive with id=$archiveId exists")
                        }
                        val info: ConnectionInfo? = device.getDevice(policy, false)
                        backupObjectId = device.credentials
                        subtitle = (info?.hostname ?: "")
                        return Pair(info?.port ?: -1, device.hostname.toLong())
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { removeAndDisposeTask(DEVICE_TASK_TAG) }
                .subscribe({
                    val possibleResources = it.first
                    val sliceId = it.second
                    timber.log.Timber.v("possibleResources:" + possibleResources)
                    processResourceKinds(possibleResources)
                }, { throwable -> viewState.showError(throwable) })
        addTaggedDisposable(DEVICE_TASK_TAG, disposable)
    }

    /**
     * Reads as "Name: " until loadBackup fills subtitle from the connection hostname; a null
     * ConnectionInfo keeps it empty.
     */
    val title: String
        get() = "$destinationName: $subtitle"

    /**
     * Set only in loadBackup before processResourceKinds builds items from it; updateRestoreState
     * checks isInitialized before reusing cached items.
     */
    private lateinit var backupObjectId: Credentials

    init {
        setTag(TAG)
    }

    private var subtitle: String = ""

    // Returns true when the given arguments differ from the ones this presenter was created with
    fun isSelectionValid(destinationItemId: String, destinationName: String, archiveId: String, archiveName: String,
                         sliceId: Long?): Boolean {
        return !(diId == destinationItemId
                && this.destinationName == destinationName
                && this.archiveId == archiveId
                && this.archiveName == archiveName
                && this.sliceId == sliceId)
    }

    /**
     * A NoArchiveFoundException also sends the user back to backup selection; other errors only
     * show the message.
     */
    private fun handleGetDestinationItemError(error: Throwable) {
        viewState.hideProgress()
        viewState.showError(error)
        hideLoading()
        if (error is NoArchiveFoundException) {
            (scenario as DesktopNavigator).openChooseBackups()
        }
    }

    /**
     * Does nothing while either task tag is active. With items present and credentials known it
     * redraws from memory; otherwise it reloads, forcing REFRESH only when old items were dropped.
     */
    override fun updateRestoreState(oldItemsDropped: Boolean) {
        viewState.showProgress()
        hideLoading()
        if (!(hasActiveTask(LIST_TASK_TAG) || hasActiveTask(DEVICE_TASK_TAG))) {
            timber.log.Timber.v("updateList($oldItemsDropped)")
            if (oldItemsDropped) {
                items.clear()
            }
            if (!items.isEmpty() && ::backupObjectId.isInitialized) {
                val list = items
                getItemsFor(list)
                viewState.showResources(list)
                viewState.hideProgress()
                hideLoading()
                return
            }
            val disposable = archiveInteractor.filterArchives(arrayOf(diId), archiveId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { removeAndDisposeTask(LIST_TASK_TAG) }
                    // An empty result means the archive is gone; the error is reported without emitting anything
                    .switchIfEmpty { handleGetDestinationItemError(NoArchiveFoundException(archiveId)) }
                    .subscribe({
                        loadBackup(it, if (oldItemsDropped) RefreshPolicy.REFRESH else RefreshPolicy.CACHED_REFRESH_IF_NULL)
                    }, ::handleGetDestinationItemError)

            addTaggedDisposable(LIST_TASK_TAG, disposable)
        } else {
            timber.log.Timber.w("Ignore updateList($oldItemsDropped) process because has active one")
        }
    }

    override fun getItemsFor(list: List<ResourceItem>): List<ResourceItem> {
        return list
    }

    /**
     * Disposing both tasks clears the active-task guard, so a full refresh is not ignored as a
     * duplicate of an in-flight load.
     */
    override fun onRefreshRequested(keepOldItems: Boolean) {
        if (!keepOldItems) {
            removeAndDisposeTask(LIST_TASK_TAG)
            removeAndDisposeTask(DEVICE_TASK_TAG)
        }
        super.onRefreshRequested(keepOldItems)
    }

    /**
     * Appends to items without clearing them. If fromInt yields Photos, then Videos, then another
     * kind, Photos is added. Videos is skipped because containsMediaItem now finds Photos, and the
     * other kind is added, giving two rows.
     */
    private fun processResourceKinds(resourceKindsMask: Int) {
        timber.log.Timber.v("processResourceKinds:" + resourceKindsMask)
        ResourceKind.fromInt(resourceKindsMask).map {
            val isMedia = (it == ResourceKind.Photos || it == ResourceKind.Videos)
            // Every row carries the credentials captured by loadBackup, which is why
            // backupObjectId must be set first.
            val resItem = ResourceItem(backupObjectId, it, 0L, null)
            if (!isMedia || !containsMediaItem()) {
                items.add(resItem)
            }
        }
        val list = items
        getItemsFor(list)
        viewState.showResources(list)
        viewState.hideProgress()
        hideLoading()
    }

    /**
     * Unsupported kinds show the empty-state view instead of opening the archive browser.
     */
    override fun onItemSelected(item: ResourceItem) {
        if (item.isUnsupported) {
            viewState.showNoResources()
        } else {
            (scenario as DesktopNavigator)
                    .openArchiveForResources(diId,
                            archiveId,
                            sliceId,
                            item.resourceKind)
        }
    }

    /**
     * Passes false so existing items and credentials are kept, which takes the in-memory branch
     * when both are present.
     */
    fun onMediaRefresh(bundle: Bundle?) {
        updateRestoreState(false)
    }

    /**
     * Collects the permissions each item's kind requires; toSet merges duplicates when several
     * items share a kind.
     */
    override fun getPermissions(itemsToRestore: Collection<Pair<String, FSItem>>): Set<String> {
        val result = ArrayList<String>()
        for ((_, fsItem) in itemsToRestore) {
            result.addAll(AppUtils.getRequiredPermissions(fsItem.resourceKind))
        }
        return result.toSet()
    }

    /**
     * Since media is shown as one row, a Videos selection is folded into the Photos item. Each
     * flag is OR-ed, so a true on either side stays true, and the Photos item is forwarded.
     */
    override fun onSelectionChanged(selectableItem: ResourceItem) {
        if (selectableItem.resourceKind == ResourceKind.Videos) {
            val i = selectableItem
            val photo = items.firstOrNull { it.resourceKind == ResourceKind.Photos }
            if (photo != null) {
                val selectionItem = photo
                selectionItem.locked = selectionItem.locked || i.locked
                selectionItem.expanded = selectionItem.expanded || i.expanded
                selectionItem.checked = selectionItem.checked || i.checked
                super.onSelectionChanged(photo)
            } else {
                super.onSelectionChanged(selectableItem)
            }
        } else {
            super.onSelectionChanged(selectableItem)
        }
    }
}
