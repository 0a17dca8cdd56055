/*
 * Shows restorable items as a selectable list, keeps track of which ones are chosen, and runs
 * restores for them through restoreInteractor. Selection state lives in two places that are kept
 * in step: each item's locked and expanded flags, and the selectedItems set of (diId,
 * restorableItem) pairs. A restore goes from startRestore through the media-location and SD-card
 * prompts and a runtime permission request to checkPermissionsAndRestore. That method splits the
 * granted items into ids and types, may detour through the SMS handling in onSelectionCommitted,
 * and ends in restoreAllSelected. Tracker observers feed progress back into the item flags through
 * handleTrackerChanges, and tagged disposables let onRefreshRequested dispose the trackers and any
 * running restore.
 */
package com.ralrorel.mobile.ui2

import android.app.Activity
import android.net.Uri
import com.ralrorel.mobile.App
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.exception.EmptyChoiceException
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.provider.media.VolumeResolver
import com.ralrorel.mobile.restore.ArchiveItem
import com.ralrorel.mobile.restore.RemoteHelper
import com.ralrorel.mobile.restore.RepositoryObjectRef
import com.ralrorel.mobile.restore.ResourceKey
import com.ralrorel.mobile.restore.RestoreOptionData
import com.ralrorel.mobile.restore.RestoreResult
import com.ralrorel.mobile.restore.UiRestoreParams
import com.ralrorel.mobile.ui2.files.FilesView
import com.ralrorel.mobile.ui2.files.ItemFilter
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.contacts.ContactsListItem as GroupItem
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.Result as Option
import com.ralrorel.mobile.util.AppUtils.Companion as PermissionUtils
import com.ralrorel.mobile.util.Ready
import com.ralrorel.mobile.util.sms.SmsAppHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedList
import com.ralrorel.mobile.ui2.BackupStatePresenter as ScenarioPresenter

/**
 * Subclasses supply the item subset that selection-wide actions use, the permissions a selection
 * needs, the plain-click reaction and the response to backup changes. V must be both an MvpView
 * and a FilesView because viewState receives selection, restore-result and dialog calls.
 */
abstract class RestoreSelectionPresenter<I : SelectableItem, V>(
    types: Set<ResourceKind>?,
    fullRestore: Boolean = false
) : ScenarioPresenter<V, DesktopNavigator>(), ItemFilter where V : MvpView, V : FilesView {

    /**
     * When this is null or empty and the presenter is not a full restore, shouldUseAll picks
     * type-based tracking.
     */
    private val typeFilter: Set<ResourceKind>? = types

    private val isFullRestore: Boolean = fullRestore
    /**
     * These four strings key the tagged disposables; hasActiveTask and removeAndDisposeTask look
     * tasks up by the same strings, so each tag holds one task at a time.
     */
    private val startRestoreByIdsTag = "startRestoreByIds"
    private val startRestoreByTypesTag = "startRestoreByTypesTag"
    private val observeRestoreByIdsTrackerChangesTag = "observeRestoreByIdsTrackerChangesTag"
    private val observeRestoreByTypesTrackerChangesTag =
        "observeRestoreByTypesTrackerChangesTag"

    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the getItems()
     * function below.
     */
    @get:JvmName("getItemsList") protected val items = LinkedList<I>()

    /** The view's loading indicator off (the subclasses call it when a page has come). */
    protected fun hideLoading() = viewState.hideLoading()
    private val selectionEnabled = true
    /**
     * Because it is a set of pairs, adding the same (diId, item) twice keeps one entry; every pair
     * built in this class uses diId as its first element.
     */
    private val selectedItems = hashSetOf<Pair<String, ArchiveItem>>()
    /**
     * This default is used until checkPermissionsAndRestore replaces it. By the argument order
     * used there, location on new device is false and ready to restore is true.
     */
    private var uiRestoreParams = UiRestoreParams(false, true)
    /**
     * Both lists are assigned only in checkPermissionsAndRestore; hasTypes and hasIds check
     * isInitialized first, because reading either before assignment throws.
     */
    private lateinit var types: List<Pair<String, ResourceKey>>
    private lateinit var ids: List<Pair<String, RepositoryObjectRef>>
    /**
     * Copied from RestoreParams.share, this decides between showFullRestoreResult and the
     * per-count showRestoreResult.
     */
    private var restoreAll = false
    private val restoreClient: RemoteHelper = App.infrastructureComponent.analytics
    /**
     * True while selection mode is on. It is set by enterSelectionMode or when
     * updateSingleSelection stores a locked item, cleared only in exitSelectionMode, and reported
     * through isEnabled.
     */
    private var hasPendingChanges = false

    /**
     * Returns the items that select-all (getSelectedItems) and deselect-all (deselectAll) act on.
     */
    abstract fun getItemsFor(list: List<I>): List<I>
    /**
     * An empty result stops startRestore with an EmptyChoiceException before any permission is
     * requested.
     */
    abstract fun getPermissions(collection: Collection<Pair<String, ArchiveItem>>): Set<String>
    abstract fun onItemSelected(selectableItem: I)
    abstract fun updateRestoreState(value: Boolean)

    protected fun cancelRestore() {
        viewState.hideLoading()
        restoreInteractor.cancelRestore()
    }

    /**
     * Restores only the current selectedItems (allItems = false) and carries the two UI flags into
     * a fresh RestoreParams.
     */
    open fun restoreWithParams(
        activityContext: Activity,
        rxPermissions: RxPermissions,
        uiRestoreParams: UiRestoreParams
    ) {
        startRestore(
            activityContext,
            rxPermissions,
            RestoreParams(
                allItems = false,
                locationOnNewDevice = uiRestoreParams.locationOnNewDevice,
                isReadyToRestore = uiRestoreParams.isReadyToRestore
            )
        )
    }

    /**
     * Type keys take precedence: ids are used only when no types are held, and with neither the
     * view gets a zero-count result at once.
     */
    open fun restoreAllSelected(activityContext: Activity, rxPermissions: RxPermissions) {
        if (hasTypes()) {
            observeRestoreByTypes()
            // The LinkedHashSet keeps insertion order and drops equal keys. For example, types
            // Photos and Contacts give the keys Photos, Videos and Contacts.
            val keys = LinkedHashSet<ResourceKey>()
            for ((_, key) in types) {
                keys.add(key)
                // Photos are restored together with videos
                if (key.kind == ResourceKind.Photos) {
                    keys.add(key.withKind(ResourceKind.Videos) as ResourceKey)
                }
            }

            // The tracker observer was started just above, before the restore, so progress emitted
            // during the run reaches handleTrackerChanges.
            startRestoreByTypes(activityContext, keys, uiRestoreParams)
        } else if (hasIds()) {
            observeRestoreByIds()
            startRestoreByIds(
                activityContext,
                ids.map { it.second }.toSet(),
                uiRestoreParams
            )
        } else {
            viewState.showRestoreResult(isFullRestore, 0, 0, 0)
        }
    }

    private fun startRestoreByIds(
        activityContext: Activity,
        ids: Set<RepositoryObjectRef>,
        restoreParams: UiRestoreParams
    ) {
        val restoreObservable =
            restoreInteractor.restoreByIds(
                this.diId,
                ids,
                restoreParams
            )
        subscribeOperation(activityContext, startRestoreByIdsTag, restoreObservable)
    }

    private fun startRestoreByTypes(
        context: Activity,
        types: Set<ResourceKey>,
        restoreParams: UiRestoreParams
    ) {
        val restoreObservable =
            restoreInteractor.restoreByTypes(
                this.diId,
                types,
                restoreParams
            )
        subscribeOperation(context, startRestoreByTypesTag, restoreObservable)
    }

    /**
     * The Single runs on the io scheduler and reports on the main thread. Subscribing leaves
     * selection mode, and both callbacks call onOperationFinishedHook before updating the view.
     * The disposable is stored under the tag so that onRefreshRequested can dispose it.
     */
    private fun subscribeOperation(
        context: Activity,
        tag: String,
        restoreObservable: Single<RestoreResult>
    ) {
        // The "starting" message appears only when restoreClient says restore notifications are
        // enabled.
        if (restoreClient.isRestoreNotificationEnabled()) {
            viewState.showRestoreStarting()
        }
        val subscribe = restoreObservable
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _ -> this.exitSelectionMode() }
            .doFinally {
                // doFinally runs on success, on error and on disposal alike, so the tag is freed
                // and the SMS helper step runs however the restore ends.
                removeAndDisposeTask(tag)
                // This is the counterpart of the requestDefaultSmsApp call in
                // onSelectionCommitted.
                SmsAppHelper.restoreDefaultSmsApp(context, this@RestoreSelectionPresenter.settingsInteractor)
            }
            .subscribe(
                { e: RestoreResult ->
                    onOperationFinishedHook()
                    // restoreAll was set from RestoreParams.share in checkPermissionsAndRestore.
                    if (this@RestoreSelectionPresenter.restoreAll) {
                        this@RestoreSelectionPresenter.viewState.showFullRestoreResult(e.fullResult)
                    } else {
                        this@RestoreSelectionPresenter.viewState.showRestoreResult(
                            this@RestoreSelectionPresenter.isFullRestore(),
                            e.restoredCount,
                            e.skippedCount,
                            e.failedCount
                        )
                    }
                },
                { e: Throwable ->
                    onOperationFinishedHook()
                    this@RestoreSelectionPresenter.viewState.showRestoreError(e)
                })
        addTaggedDisposable(tag, subscribe)
    }

    /**
     * Acts as select-all. It returns every highlighted, non-expanded item from getItemsFor and
     * locks each one as a side effect. For example, three highlighted items with one expanded give
     * two items, both now locked.
     */
    private fun getSelectedItems(): List<I> {
        return getItemsFor(items).filter { item -> item.highlighted && !item.expanded }.onEach { item ->
            item.locked = true
        }
    }

    private fun checkPermissionsAndRestore(
        idsToRestore: List<Pair<String, RepositoryObjectRef>>,
        typesToRestore: List<Pair<String, ResourceKey>>,
        permissionsSet: Set<String>,
        context: Activity,
        rxPermissions: RxPermissions,
        restoreParams: RestoreParams
    ) {
        // An empty set here means every requested permission was denied.
        if (permissionsSet.isEmpty()) {
            viewState.showError(RuntimeException("No permissions granted"))
            return
        }
        // An item survives only if all permissions for its kind were granted; a kind needing two
        // permissions with one denied is dropped.
        val grantedIds =
            idsToRestore.filter { (_, item) ->
                permissionsSet.containsAll(PermissionUtils.permissionsFor(item.kind))
            }
        val grantedTypes =
            typesToRestore.filter { (_, key) ->
                permissionsSet.containsAll(PermissionUtils.permissionsFor(key.kind))
            }
        timber.log.Timber.i("idsToRestore: count=" + grantedIds.size)
        timber.log.Timber.i("typesToRestore: $grantedTypes")

        if (grantedIds.isEmpty() && grantedTypes.isEmpty()) {
            viewState.showError(EmptyChoiceException("You must grant permissions to restore items"))
            return
        }
        // These values are stored for the later restoreAllSelected and deselectMessagesAndRestore
        // calls, which read the fields instead of restoreParams.
        uiRestoreParams =
            UiRestoreParams(restoreParams.locationOnNewDevice, restoreParams.isReadyToRestore)
        restoreAll = restoreParams.share

        // The id and type groups are handled one after the other, and both blocks can run in one
        // call. A group containing Messages goes through onSelectionCommitted with
        // confirmSmsRestore = false, which may show the SMS dialog or request the default SMS role
        // instead of restoring at once.
        if (grantedIds.isNotEmpty()) {
            ids = grantedIds
            if (grantedIds.find { it.second.kind == ResourceKind.Messages } != null) {
                onSelectionCommitted(context, rxPermissions, confirmSmsRestore = false)
            } else {
                restoreAllSelected(context, rxPermissions)
            }
        }

        if (grantedTypes.isNotEmpty()) {
            types = grantedTypes
            if (grantedTypes.find { it.second.kind == ResourceKind.Messages } != null) {
                onSelectionCommitted(context, rxPermissions, confirmSmsRestore = false)
            } else {
                restoreAllSelected(context, rxPermissions)
            }
        }
    }

    private fun observeRestoreByIds() {
        // The guard stops a second subscription to the same tracker; completion is ignored and
        // errors go to the view.
        if (hasActiveTask(observeRestoreByIdsTrackerChangesTag)) {
            return
        }
        val subscribe =
            restoreInteractor.observeRestoreByIdsTracker(this.diId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this@RestoreSelectionPresenter::handleTrackerChanges,
                    { e ->
                        this@RestoreSelectionPresenter.viewState.showError(
                            e
                        )
                    },
                    {})
        addTaggedDisposable(observeRestoreByIdsTrackerChangesTag, subscribe)
    }

    private fun observeRestoreByTypes() {
        // This is the same guard as in observeRestoreByIds, applied to the type tracker under its
        // own tag.
        if (hasActiveTask(observeRestoreByTypesTrackerChangesTag)) {
            return
        }
        val subscribe =
            restoreInteractor.observeRestoreByTypesTracker(this.diId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this@RestoreSelectionPresenter::handleTrackerChanges,
                    { it ->
                        viewState.showError((it))
                    },
                    {})
        addTaggedDisposable(observeRestoreByTypesTrackerChangesTag, subscribe)
    }

    /**
     * Returns the live list, not a copy, so callers that change item flags change what the
     * presenter sees.
     */
    protected fun getItems(): LinkedList<I> {
        return items
    }

    open fun onItemLongClick(selectableItem: I) {
        timber.log.Timber.v("onLongClick selectableItem=$selectableItem")

        // Only highlighted, non-expanded items can be toggled; onItemSelectedInternal repeats
        // these checks for the click path.
        if (selectableItem.expanded || !selectableItem.highlighted) {
            return
        }

        onItemSelectedInternal(selectableItem)
    }

    private fun onItemSelectedInternal(selectableItem: I) {
        if (selectableItem.highlighted.not()) {
            return
        }
        if (selectableItem.expanded) {
            return
        }
        // The lock flag is flipped first, then onSelectionChanged copies the new state into
        // selectedItems and the view.
        selectableItem.locked = !selectableItem.locked
        onSelectionChanged(selectableItem)
    }

    fun startRestore(
        activityContext: Activity,
        rxPermissions: RxPermissions,
        restoreParams: RestoreParams
    ) {
        // A non-full restore never asks for a media location.
        if (isFullRestore.not()) {
            restoreParams.mediaLocationChecked = true
        }
        // With allItems, every highlighted item is paired with diId, whether or not it is
        // selected; otherwise the current selectedItems are used.
        val itemsToRestore: List<Pair<String, ArchiveItem>> =
            if (restoreParams.allItems) {
                items.filter { it.highlighted }.map { diId to it.restorableItem }
            } else {
                selectedItems.map { (id, item) ->
                    id to item
                }
            }
        // Only Photos counts as media here; Videos keys are added later, in restoreAllSelected.
        val hasMediaToRestore = itemsToRestore.find { it.second.kind == ResourceKind.Photos } != null
        timber.log.Timber.i("hasMediaToRestore=$hasMediaToRestore")

        // The location question comes up only when the archive that backupStateWatcher records for
        // diId is not this archiveId, a null archive included. The last argument tells the view
        // whether a downloads tree URI is stored. startRestoreFlow re-enters with
        // mediaLocationChecked set.
        if (hasMediaToRestore && !restoreParams.mediaLocationChecked && backupStateWatcher.getArchive(this.diId)
                ?.archiveId != this.archiveId
        ) {
            viewState.askMediaLocation(
                activityContext,
                restoreParams,
                !settingsInteractor.getDownloadsTreeUri().isNullOrEmpty()
            )
            return
        }
        if (hasMediaToRestore && !restoreParams.sdCardAccessChecked) {
            val secondaryDrive =
                VolumeResolver.getRoots(activityContext)
                    .find { !it.isPrimary }
            timber.log.Timber.v("nonPrimaryVolumes=$secondaryDrive")

            // SD access is requested only when a non-primary volume exists and no SD tree URI is
            // stored; restoreWithSettings re-enters with sdCardAccessChecked set.
            if (secondaryDrive != null && settingsInteractor.getSdCardTreeUri() == null) {
                viewState.askSdCardAccess(restoreParams)
                return
            }
        }
        val permissionsSet = getPermissions(itemsToRestore)

        if (permissionsSet.isEmpty()) {
            val exception: EmptyChoiceException =
                EmptyChoiceException("No items to restore. (Empty permissionsSet)")
            viewState.showError((exception))
            return
        }
        // Items are split by runtime type, and an item that is neither a RepositoryObjectRef nor a
        // ResourceKey falls out of both lists.
        val idsToRestore =
            itemsToRestore.mapNotNull { (id, item) ->
                (item as? RepositoryObjectRef)?.let { id to it }
            }
        val typesToRestore =
            itemsToRestore.mapNotNull { (id, item) ->
                (item as? ResourceKey)?.let { id to it }
            }
        if (idsToRestore.isEmpty() && typesToRestore.isEmpty()) {
            val emptyChoiceException: EmptyChoiceException =
                EmptyChoiceException("No items to restore. (Empty items list")
            viewState.showError((emptyChoiceException))
            return
        }
        // PermissionCollector is handed this set while requestEach emits, and on completion the
        // set goes to checkPermissionsAndRestore. An error shows the error and skips the restore.
        val grantedPermissions = LinkedHashSet<String>()
        rxPermissions.requestEach(
            *permissionsSet.toTypedArray()
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PermissionCollector<Any>(grantedPermissions),
                {
                    this@RestoreSelectionPresenter.viewState.showError(it)
                },
                {
                    this@RestoreSelectionPresenter.checkPermissionsAndRestore(
                        idsToRestore,
                        typesToRestore,
                        grantedPermissions,
                        activityContext,
                        rxPermissions,
                        restoreParams
                    )
                })
    }

    /**
     * Does something only when types are held. It unlocks the first item whose restorableItem
     * equals a Messages type key and syncs the selection. restoreWithParams then rebuilds the
     * restore from selectedItems.
     */
    open fun deselectMessagesAndRestore(context: Activity, rxPermissions: RxPermissions) {
        if (hasTypes()) {
            val toRemove = types.find { it.second.kind == ResourceKind.Messages }
            if (toRemove != null) {
                val item = getItems().find { it.restorableItem == toRemove.second }
                item?.let {
                    it.locked = false
                    onSelectionChanged(item)
                }
            }

            restoreWithParams(context, rxPermissions, uiRestoreParams)
            return
        }
    }

    /**
     * Only entries that match both diId and archiveId count, and each matching entry calls
     * updateRestoreState once.
     */
    override fun onBackupStatesChanged(mustUpdateList: List<Triple<String, String, ScenarioPresenter.BackupChangeType>>) {
        timber.log.Timber.tag(javaClass.simpleName).v("onMustUpdate $mustUpdateList")
        mustUpdateList.forEach { o ->
            if (diId == o.first && archiveId == o.second) {
                updateRestoreState(true)
            }
        }
    }

    /**
     * selectedItems is updated before the view, and the view then gets every item that is locked
     * or expanded (in progress).
     */
    open fun onSelectionChanged(selectableItem: I) {
        updateSelection(selectableItem)

        viewState
            .updateItem(selectableItem)
        val checkedItems = items.filter { it.locked || it.expanded }

        viewState.showSelection(checkedItems)
    }

    override fun onBackupListChanged() {
        timber.log.Timber.tag(javaClass.simpleName).v("onMustUpdateFull")
        updateRestoreState(true)
    }

    /**
     * The view is invalidated only when hasPendingChanges flips; updateSingleSelection can only
     * set it to true, so this marks the entry into selection mode.
     */
    private fun updateSelection(selectableItem: I) {
        val hasChanges = hasPendingChanges
        updateSingleSelection(selectableItem)
        if (hasChanges != hasPendingChanges) {
            viewState.invalidateSelectionMode()
        }
    }

    /**
     * Same as updateSelection, but for a whole list with at most one invalidation.
     */
    private fun updateSelections(list: List<I>) {
        val hasChanges = hasPendingChanges
        list.forEach { item ->
            updateSingleSelection(item)
        }

        if (hasChanges != hasPendingChanges) {
            viewState.invalidateSelectionMode()
        }
    }

    private fun updateSingleSelection(selectableItem: I) {
        // A group item is (de)selected together with its children
        val pairs =
            if (selectableItem is GroupItem) {
                (selectableItem.children + selectableItem).map { diId to it.restorableItem }
            } else {
                listOf(diId to selectableItem.restorableItem)
            }
        if (selectableItem.locked) {
            selectedItems.addAll(pairs)
            hasPendingChanges = true
        } else {
            selectedItems.removeAll(pairs)
        }
    }

    /**
     * Runs onBeforeSelectAll, locks all selectable items, adds their pairs to selectedItems (which
     * also turns on selection mode) and shows them.
     */
    fun onSelectionCommitted() {
        onBeforeSelectAll()

        val selectedItems = getSelectedItems().also(::updateSelections)

        viewState.showSelection(selectedItems)
    }

    // Restores by resource types when no type filter is set and this is not a full restore
    private fun shouldUseAll(): Boolean {
        // For example, a null filter without full restore gives true, while a filter of {Photos}
        // gives false.
        return this.typeFilter.isNullOrEmpty() && !isFullRestore
    }

    override fun onViewReady() {
        super.onViewReady()
        // The tracker and the analytics call are chosen once, by the same test that
        // handleTrackerChanges uses to pick which tracker to reset.
        if (shouldUseAll()) {
            observeRestoreByTypes()
            restoreClient.trackRestoreByTypes()
        } else {
            observeRestoreByIds()
            restoreClient.trackRestoreByIds()
        }
    }

    /**
     * Returns its argument unchanged; toggleSelectionMode forwards to it.
     */
    fun echoFlag(droppedFlag: Boolean): Boolean {
        return droppedFlag
    }

    /**
     * Runs in exitSelectionMode before the mode flag is cleared.
     */
    open fun onSelectionCommittedHook() {
    }

    open fun onBeforeSelectAll() {
    }

    /**
     * Runs in both result callbacks of subscribeOperation, before the view is updated.
     */
    open fun onOperationFinishedHook() {
    }

    /**
     * Always false; isAllSelected returns this value.
     */
    fun canRestore(): Boolean {
        return false
    }

    fun isFullRestore(): Boolean {
        return isFullRestore
    }

    /**
     * An item passes only if it is highlighted and its restorableItem is stored in selectedItems
     * under diId.
     */
    override fun accepts(selectableItem: SelectableItem): Boolean {
        return selectableItem.highlighted &&
                selectedItems.any {
                    it.first == diId
                            && it.second == selectableItem.restorableItem
                }
    }

    /**
     * Returns the live set used internally.
     */
    open fun getSelectedSet(): Set<Pair<String, ArchiveItem>> {
        return selectedItems
    }

    fun hasSelection(): Boolean = selectedItems.isNotEmpty()

    /**
     * Both branches run the same test, so the flag does not change the result. It is false when
     * every selected pair is Messages, and also for an empty set, because all() on an empty set is
     * true.
     */
    fun hasNonMessageItemsSelected(flag: Boolean): Boolean {
        if (flag) {
            if (selectedItems.all { it.second.kind == ResourceKind.Messages }) {
                return false
            }
        } else {
            if (selectedItems.all { it.second.kind == ResourceKind.Messages }) {
                return false
            }
        }
        return true
    }

    open fun canRestoreSelection(): Boolean {
        // For an empty set the left side is false and short-circuits, so first() is never reached.
        // Otherwise the kind of whichever pair the HashSet yields first is checked against the
        // feature-flag kinds.
        return (selectedItems.isNotEmpty() || selectedItems.size == 1) &&
                FeatureFlags.singleItemRestoreKinds().contains(selectedItems.first().second.kind)
    }

    open fun isSelectionEnabled(): Boolean = selectionEnabled

    fun enterSelectionMode() {
        // Nothing happens if selection mode is already on or no item is highlighted.
        if (hasPendingChanges || !hasSelectableItems()) {
            return
        }
        hasPendingChanges = true

        viewState.invalidateSelectionMode()

        viewState.showSelection(emptyList())
    }

    fun hasSelectableItems(): Boolean {
        return getItems().any { it.highlighted }
    }

    /**
     * Called from subscribeOperation when a restore subscribes. Unlocking the items from
     * getItemsFor and syncing removes their pairs; pairs of items outside that subset stay in
     * selectedItems.
     */
    fun exitSelectionMode() {
        if (!hasPendingChanges) {
            return
        }
        onSelectionCommittedHook()
        hasPendingChanges = false
        viewState.invalidateSelectionMode()
        val deselectedItems = deselectAll()
        updateSelections(deselectedItems)
        viewState.showSelection(deselectedItems)
    }

    private fun deselectAll(): List<I> {
        val list = getItemsFor(items)
        for (item in list) {
            item.locked = false
        }
        return list
    }

    override fun isEnabled(): Boolean = hasPendingChanges

    open fun onItemIdChanged(newId: Long?) {
        // No op.
    }

    /**
     * Returns whether selection mode was on and has now been left.
     */
    fun exitSelectionModeIfNeeded(): Boolean {
        if (!hasPendingChanges) {
            return false
        }
        exitSelectionMode()
        return true
    }

    protected fun selectOnlyItem(
        selectableItem: I
    ) {
        timber.log.Timber.d("selectJustOneItem selectableItem=$selectableItem")

        // Only the set is cleared; the locked flags of other items are left as they are.
        selectedItems.clear()
        selectableItem.locked = true
        onSelectionChanged(selectableItem)

        timber.log.Timber.v("selectJustOneItem selectedItems=$selectedItems")
    }

    open fun onSelectionCommitted(
        context: Activity,
        rxPermissions: RxPermissions,
        confirmSmsRestore: Boolean
    ) {
        // There are four cases. With SMS restore disabled and nothing confirmed, the dialog is
        // shown. Once confirmed, Messages entries are dropped and the rest restored. If this app
        // is not the default SMS app, the role is requested and nothing is restored yet. Otherwise
        // everything is restored.
        if (!FeatureFlags.isSmsRestoreEnabled() && !confirmSmsRestore) {
            viewState.showSmsRestoreDialog(uiRestoreParams.locationOnNewDevice)
        } else if (confirmSmsRestore) {
            if (hasTypes()) {
                types = types.filter { it.second.kind != ResourceKind.Messages }
            }
            if (hasIds()) {
                ids = ids.filter { it.second.kind != ResourceKind.Messages }
            }
            restoreAllSelected(context, rxPermissions)
        } else if (!SmsAppHelper.isDefaultSmsApp(context)) {
            SmsAppHelper.requestDefaultSmsApp(context, settingsInteractor)
        } else {
            restoreAllSelected(context, rxPermissions)
        }
    }

    /**
     * Only Ready results are used. In-progress entries become expanded templates, failed entries
     * collapsed ones, and restored entries collapsed, completed and locked ones.
     */
    private fun <T : ArchiveItem> handleTrackerChanges(
        option: Option<RestoreOptionData<T>>
    ) {
        (option as? Ready<RestoreOptionData<T>>)?.value?.let { data ->
            val inProgressItems = data.inProgress.map { entry ->
                SelectableItem(restorableItem = entry.key).apply {
                    this.expanded = true
                }
            }
            val allItemsToExpand = data.failed.map {
                SelectableItem(restorableItem = it).apply {
                    expanded = false
                }
            }
            val allItemsToHighlight = data.restored.map {
                SelectableItem(restorableItem = it).apply {
                    expanded = false
                    completed = true
                    locked = true
                }
            }
            // Removing before each add lets a failed entry replace an in-progress one, and a
            // restored entry replace both, whenever SelectableItem equality treats them as the
            // same.
            val allItemsForMapping = ArrayList<SelectableItem>().apply {
                addAll(inProgressItems)
                removeAll(allItemsToExpand)
                addAll(allItemsToExpand)
                removeAll(allItemsToHighlight)
                addAll(allItemsToHighlight)
            }
            if (allItemsForMapping.isEmpty()) {
                return
            }

            // Flags are copied onto the matching items by restorableItem. For example, with items
            // A, B and C, A in progress and C restored, A becomes expanded, C becomes locked, B is
            // untouched, and checked is [A, C].
            val checked = items.mapNotNull { go ->
                val src = allItemsForMapping.find { src ->
                    src.restorableItem == go.restorableItem
                } ?: return@mapNotNull null
                go.apply {
                    this.locked = src.locked
                    this.expanded = src.expanded
                    this.sizeRange = src.sizeRange
                }
            }
            if (checked.isNotEmpty()) {
                setSelectedItems(checked)

                // Once any item is reported restored, the tracker chosen by shouldUseAll is reset.
                if (allItemsToHighlight.isNotEmpty()) {
                    if (shouldUseAll()) {
                        restoreInteractor.resetTypesTracker()
                    } else {
                        restoreInteractor.resetIdsTracker()
                    }
                }
            }
        }
    }

    /**
     * The view gets the passed items first, then every item that is locked or expanded.
     */
    fun setSelectedItems(selectableItems: List<I>) {
        updateSelections(selectableItems)
        viewState.showSelection(selectableItems)

        val checkedItems = items.filter { it.locked || it.expanded }
        viewState.showSelection(checkedItems)
    }

    override fun onRefreshRequested(forceRefresh: Boolean) {
        // A non-forced refresh disposes both trackers and any running restore before super runs; a
        // forced one keeps them. The trackers restart only through a later observe call, because
        // the hasActiveTask guard is now false.
        if (!forceRefresh) {
            this.removeAndDisposeTask(observeRestoreByTypesTrackerChangesTag)
            this.removeAndDisposeTask(observeRestoreByIdsTrackerChangesTag)
            this.removeAndDisposeTask(startRestoreByIdsTag)
            this.removeAndDisposeTask(startRestoreByTypesTag)
        }
        super.onRefreshRequested(forceRefresh)
    }

    private fun hasIds(): Boolean = this::ids.isInitialized && ids.isNotEmpty()

    private fun hasTypes(): Boolean = this::types.isInitialized && types.isNotEmpty()

    /**
     * Navigates away without cancelling a running restore.
     */
    fun stopRestore() {
        scenario.showMainScreen()
    }

    fun restoreWithSettings(
        activityContext: Activity,
        rxPermissions: RxPermissions,
        restoreParams: RestoreParams
    ) {
        // Marks the SD-card step as done so the re-entry into startRestore skips that prompt.
        restoreParams.sdCardAccessChecked = true
        startRestore(activityContext, rxPermissions, restoreParams)
    }

    fun restoreAllItems(activityContext: Activity, rxPermissions: RxPermissions, uiRestoreParams: UiRestoreParams) {
        // Locks all selectable items first; allItems = true then builds the restore from the
        // highlighted items rather than from selectedItems.
        onSelectionCommitted()
        startRestore(
            activityContext,
            rxPermissions,
            RestoreParams(
                allItems = true,
                locationOnNewDevice = uiRestoreParams.locationOnNewDevice,
                isReadyToRestore = uiRestoreParams.isReadyToRestore
            )
        )
    }

    fun restoreMessages(
        activityContext: Activity,
        rxPermissions: RxPermissions
    ) {
        startRestore(
            activityContext,
            rxPermissions,
            RestoreParams(allItems = false, restoreAll = true, locationOnNewDevice = false)
        )
    }

    fun hasNonMessageItems(): Boolean {
        // False for an empty list, since all() on an empty list is true.
        return !getItems().all { it.restorableItem.kind == ResourceKind.Messages }
    }

    open fun onItemClick(selectableItem: I) {
        timber.log.Timber.v("onClick selectableItem=$selectableItem")
        // Outside selection mode the subclass handles the click; inside it, the click toggles the
        // item's lock.
        if (!hasPendingChanges) {
            onItemSelected(selectableItem)
        } else {
            onItemSelectedInternal(selectableItem)
        }
    }

    fun startRestoreFlow(
        context: Activity,
        rxPermissions: RxPermissions,
        restoreParams: RestoreParams,
        useDefaultLocation: Boolean,
    ) {
        if (!useDefaultLocation) {
            // Falls back to the primary external-storage tree URI when no downloads URI is stored.
            viewState.requestDownloadsAccess(
                context,
                rxPermissions,
                restoreParams,
                downloadsAccessUri = (settingsInteractor.getDownloadsTreeUri()?.let { Uri.parse(it) }
                    ?: Uri.parse("content://com.android.externalstorage.documents/tree/primary:")),
            )
        } else {
            // Marking the location as checked lets the re-entry into startRestore pass the
            // media-location prompt.
            restoreParams.mediaLocationChecked = true
            startRestore(context, rxPermissions, restoreParams)
        }
    }

    fun openRestoreFolder(
        context: Activity,
        rxPermissions: RxPermissions,
        restoreParams: RestoreParams
    ) {
        // The stored SD tree URI may be null, and it is passed on as it is.
        viewState.requestSdCardAccess(
            context,
            rxPermissions,
            restoreParams,
            downloadsAccessUri = (settingsInteractor.getSdCardTreeUri()
                ?.let { Uri.parse(it) }),
        )
    }

    // The restore screens' (BaseRestoreBrowseFragment, RestoreBaseFragment) names for the members above
    val selectedSet: Set<Pair<String, ArchiveItem>>
        /**
         * The JvmName keeps this getter from clashing on the JVM with getSelectedSet().
         */
        @JvmName("selectedSetValue") get() = getSelectedSet()

    fun restoreWithPermissionCheck(context: Activity, rxPermissions: RxPermissions, confirmSmsRestore: Boolean) =
        onSelectionCommitted(context, rxPermissions, confirmSmsRestore)

    fun isSelectionValid(flag: Boolean): Boolean = hasNonMessageItemsSelected(flag)

    fun selectAll(flag: Boolean): Boolean = hasNonMessageItemsSelected(flag)

    fun toggleSelectionMode(flag: Boolean): Boolean = echoFlag(flag)

    fun isAllSelected(): Boolean = canRestore()

    fun allItemsAreMessages(): Boolean = !hasNonMessageItems()

    /** Back from the restore screen: its fragment leaves the stack. */
    fun navigateBack() = scenario.removeFragment()
}
