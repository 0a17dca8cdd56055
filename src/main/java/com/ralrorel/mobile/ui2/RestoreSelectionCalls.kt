package com.ralrorel.mobile.ui2

// RestoreSelectionPresenter (and the restore screens) call the restore manager, the scheduler, the settings, the
// restore results and the views under other names than the ones these classes hold; each join maps the called name
// onto the member that has its role.

import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backup.RestoreManager
import com.ralrorel.mobile.restore.RemoteHelper
import com.ralrorel.mobile.restore.RepositoryObjectRef
import com.ralrorel.mobile.restore.ResourceKey
import com.ralrorel.mobile.restore.RestoreMode
import com.ralrorel.mobile.restore.RestoreOptionData
import com.ralrorel.mobile.restore.RestoreResult
import com.ralrorel.mobile.restore.UiRestoreParams
import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.storage.StorageRepository
import com.ralrorel.mobile.ui2.contacts.ContactsListItem
import com.ralrorel.mobile.ui2.files.FilesView
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.util.FeatureFlags
import android.app.Activity
import android.net.Uri
import com.tbruyelle.rxpermissions2.RxPermissions

// RestoreManager: restore and observe by item ids (repository objects) or by resource types
fun RestoreManager.restoreByIds(destinationId: String, ids: Set<RepositoryObjectRef>, params: UiRestoreParams) =
    restoreItems(destinationId, ids, params)

fun RestoreManager.restoreByTypes(destinationId: String, types: Set<ResourceKey>, params: UiRestoreParams) =
    restoreTypes(destinationId, types, params)

fun RestoreManager.observeRestoreByIdsTracker(destinationId: String) = observeRestoreItemProgress(destinationId)

fun RestoreManager.observeRestoreByTypesTracker(destinationId: String) = observeRestoreTypeProgress(destinationId)

/** The items' restore states are dropped once the restored ones are shown. */
fun RestoreManager.resetIdsTracker() = clearScheduled()

/**
 * A list has been (re)loaded: the scheduler publishes the restore states of the types (start) and of the items (stop)
 * again, so that the new list's items show them.
 */
fun RestoreManager.cancelRestore() {
    resumeScheduler()
    pauseScheduler()
}

// The scheduler that the presenter watches: start/stop publish the types' and the items' restore states,
// isActive tells that backups run (a restore waits for them).
fun RemoteHelper.trackRestoreByTypes() = start()

fun RemoteHelper.trackRestoreByIds() = stop()

fun RemoteHelper.isRestoreNotificationEnabled() = isActive()

// The settings' tree URIs: the last download folder and the SD card that access was granted to
fun DestinationSettings.getDownloadsTreeUri(): String? = lastPathToDownload

fun DestinationSettings.getSdCardTreeUri(): String? = treeUriForGrantedAccessToSdCard

/** This phone's own backup in a destination (the backup states' row of that destination), or null. */
fun StorageRepository.getArchive(destinationId: String): BackupInfo? =
    observeInfos().blockingFirst().find { it.id == destinationId }

// FeatureFlags: the items of the offered kinds can be restored one by one; messages only where the device has telephony
fun FeatureFlags.singleItemRestoreKinds() = defaultCategories

fun FeatureFlags.isSmsRestoreEnabled() = isMessagesSupported

/**
 * RestoreParams under the presenter's names: all items or the selection, the restored files shared afterwards
 * (share), and the restore's options (skip duplicates, skip deleted).
 */
fun RestoreParams(
    allItems: Boolean,
    restoreAll: Boolean = false,
    locationOnNewDevice: Boolean = true,
    isReadyToRestore: Boolean = false
) = RestoreParams(allItems, false, false, false, false, restoreAll, locationOnNewDevice, isReadyToRestore)

val RestoreParams.allItems: Boolean get() = restoreAll

val RestoreParams.locationOnNewDevice: Boolean get() = skipDuplicates

val RestoreParams.isReadyToRestore: Boolean get() = skipDeleted

var RestoreParams.mediaLocationChecked: Boolean
    get() = ignoreSelectPathForAnotherBackup
    set(value) {
        ignoreSelectPathForAnotherBackup = value
    }

var RestoreParams.sdCardAccessChecked: Boolean
    get() = ignoreSdCardAccess
    set(value) {
        ignoreSdCardAccess = value
    }

val UiRestoreParams.locationOnNewDevice: Boolean get() = skipExisting

val UiRestoreParams.isReadyToRestore: Boolean get() = skipDeleted

// RestoreResult: the counters, and the restored files' paths (shared after a restore with share)
val RestoreResult.restoredCount: Int get() = itemsRestored

val RestoreResult.skippedCount: Int get() = itemsSkipped

val RestoreResult.failedCount: Int get() = itemsFailed

val RestoreResult.fullResult: List<String> get() = messages

// The restore states of a tracker: scheduled and not done yet, failed, restored
val <T> RestoreOptionData<T>.inProgress: Map<T, RestoreMode> get() = pendingItems

val <T> RestoreOptionData<T>.failed: Set<T> get() = failedSet

val <T> RestoreOptionData<T>.restored: Set<T> get() = restoredSet

/** A restored item is shown checked. */
var SelectableItem.completed: Boolean
    get() = checked
    set(value) {
        checked = value
    }

/** A contact item groups the contacts merged into it. */
val ContactsListItem.children: List<ContactsListItem> get() = childrenContacts

// The views (FilesView) under the presenter's names
fun FilesView.showRestoreResult(isFullRestore: Boolean, restored: Int, skipped: Int, failed: Int) =
    showCounters(isFullRestore, restored, skipped, failed)

fun FilesView.showFullRestoreResult(paths: List<String>) = showPaths(paths)

fun FilesView.showRestoreStarting() = showLoading()

fun FilesView.showRestoreError(error: Throwable) = showException(error)

fun FilesView.updateItem(item: SelectableItem) = showItem(item)

fun FilesView.showSelection(items: Collection<SelectableItem>) = showItems(items)

fun FilesView.invalidateSelectionMode() = showEmpty()

fun FilesView.showSmsRestoreDialog(isFullRestore: Boolean) = showNoTelephonyWarning(isFullRestore)

fun FilesView.askMediaLocation(activity: Activity, params: RestoreParams, hasLastPath: Boolean) =
    startRestore(activity, params, hasLastPath)

fun FilesView.askSdCardAccess(params: RestoreParams) = showError(params)

fun FilesView.requestDownloadsAccess(activity: Activity, rxPermissions: RxPermissions, params: RestoreParams,
        downloadsAccessUri: Uri?) = openFile(activity, rxPermissions, params, downloadsAccessUri)

fun FilesView.requestSdCardAccess(activity: Activity, rxPermissions: RxPermissions, params: RestoreParams,
        downloadsAccessUri: Uri?) = openLink(activity, rxPermissions, params, downloadsAccessUri)

// The list screens (BaseListFragment): the adapter's emptiness, the title style's flags
fun ItemListAdapter<*, *, *>.isEmptyList(): Boolean = isEmpty2()

fun TitleHost.TitleStyle.styleId(): Int = flags

/** RestoreSummaryKt's summary of a restore, for the Kotlin screens. */
fun formatRestoreResult(resources: android.content.res.Resources, isFullRestore: Boolean, restored: Int, skipped: Int,
        failed: Int): String = RestoreSummaryKt.formatRestoreResult(resources, isFullRestore, restored, skipped, failed)
