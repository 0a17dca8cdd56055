/*
 * Drives a details screen for one backup destination: it shows that destination's live backup
 * state and a list of setting rows, and acts on row clicks. loadData starts two tagged RxJava
 * tasks: a continuous watcher that keeps compositeBackupsListItem current, and a one-shot load
 * that builds the rows. Row clicks go through handleItemClick, which depends on that cached item.
 * The click can rename the destination, open data settings, delete the archive through a
 * three-step chain, or unlink. Each background job is stored under a string tag, so a running job
 * is not started twice, and onRefreshRequested cancels jobs by tag.
 */
package com.ralrorel.mobile.ui2.backupdetails

import android.content.Context
import android.os.Bundle
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.destinations.Destination as DestinationItem
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.exception.NoDiFoundException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.navigation.CompositeInfo
import com.ralrorel.mobile.storage.BackupInfo
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.backupdialogs.BackupListItem
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.settings2.SettingsItem
import com.ralrorel.mobile.ui2.settings2.SettingsListItem
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.LinkedList

/**
 * Instances are built through Factory.create, which stores the destination id under "di_id"; diId
 * and the managers used below come from ViewStatePresenter.
 */
class BackupDetailsPresenter constructor() : ViewStatePresenter<DestinationsView, BackupsNavigationPresenter>(
) {
    /**
     * Set only by the watcher in observeBackupInfo, so it stays uninitialized until the first
     * BackupInfo arrives; handleItemClick checks for this, but doRemoveArchive reads it directly.
     */
    private lateinit var compositeBackupsListItem: BackupListItem
    /**
     * Holds the last row list built by loadDestinationDetails.
     */
    private var destinationListItems: LinkedList<SettingsListItem?>? = null
    /**
     * A one-shot value, read and then reset to false by the next row build; it must be set before
     * loadData to take effect.
     */
    private var nameEditable: Boolean? = null
    private var editedName: String? = null
    /**
     * The name row whose editing was last toggled; it is cleared when the edit is committed or
     * discarded.
     */
    private var pendingEditItem: SettingsListItem? = null

    init {
        setTag("BackupDetailsPresenter")
    }

    // Restores the progress state of operations that are still running
    private fun hideActiveProgress() {
        if (hasActiveTask("DELETE_ARCHIVE_TAG")) {
            viewState.showDeleteProgress()
        }
        if (hasActiveTask("UNLINK_TAG")) {
            viewState.hideError()
        }
    }

    /**
     * Skips the call if an unlink is already running. doOnTerminate runs after both success and
     * error, so the tag is always freed.
     */
    private fun doUnlink() {
        if (hasActiveTask("UNLINK_TAG")) {
            Timber.i("Ignore 'doUnlink' process because has active one")
            viewState.hideError()
            return
        }
        Timber.d("doUnlink")
        viewState.hideError()
        val disposable = getSignOutCompletable(diId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                removeAndDisposeTask("UNLINK_TAG")
                viewState.hideUnlinkProgress()
            }
            .subscribe({ navigationPresenter.returnToBackupsList() }) {
                viewState.showError(it)
            }
        addTaggedDisposable("UNLINK_TAG", disposable)
    }

    private fun loadDestinationDetails() {
        val disposable = Single.fromCallable {
            destinationManager.getItemById(diId)
        }
            .map { destinationItem: DestinationItem ->
                val activeBackupPlan = destinationItem.getLocalStorage().getBackupInfo()
                val items = LinkedList<SettingsListItem?>()
                // An enabled destination always gets only the remove row. A disabled one gets
                // name, data and delete rows when its plan has an empty archiveId or accept(false)
                // returns true.
                if (!destinationItem.isEnabled() && (activeBackupPlan.archiveId.length <= 0 || destinationItem.accept(
                        false
                    ))
                ) {
                    val titleItem =
                        SettingsListItem(SettingsItem.DESTINATION_NAME)
                    titleItem.setEditable(true)
                    titleItem.setTitleRes(R.string.detail_item_name_title)
                    titleItem.setEditing(nameEditable == true)
                    titleItem.setText(
                        editedName?.takeIf { titleItem.isEditing && it.isNotBlank() } ?: destinationItem.address
                    )
                    // Resetting both values means a later reload shows the saved state rather than
                    // a stale edit. This runs on destinationManager.scheduler.
                    nameEditable = false
                    editedName = null

                    items.add(titleItem)

                    val dataItem =
                        SettingsListItem(SettingsItem.DATA_TO_BACKUP)
                    dataItem.setHasArrow(true)
                    dataItem.setIcon(R.drawable.ic_arrow_24px)
                    dataItem.setTitleRes(R.string.detail_item_data_to_backup)
                    items.add(dataItem)

                    val deleteItem =
                        SettingsListItem(SettingsItem.DELETE_BACKUP)
                    deleteItem.setDestructive(true)
                    deleteItem.setTitleRes(R.string.detail_item_delete_title)
                    items.add(deleteItem)
                } else {
                    val removeItem =
                        SettingsListItem(SettingsItem.REMOVE_DESTINATION)
                    removeItem.setDestructive(true)
                    removeItem.setTitleRes(R.string.detail_item_remove_title)
                    items.add(removeItem)
                }
                destinationListItems = items
                items
            }
            .subscribeOn(destinationManager.scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask("GET_DESTINATION_ITEM_TAG") }
            .subscribe({ backupDetailsListItems ->
                viewState.showDestinations(backupDetailsListItems)
                viewState.showProgress()
            }) { t: Throwable ->
                removeAndDisposeTask("GET_DESTINATION_ITEM_TAG")
                viewState.showProgress()
                if (t is NoDiFoundException) {
                    navigationPresenter.returnToBackupsList()
                } else {
                    viewState.showError(t)
                }
            }
        addTaggedDisposable("GET_DESTINATION_ITEM_TAG", disposable)
    }

    private fun observeBackupInfo() {
        if (hasActiveTask("OBSERVE_BACKUP_INFO_TAG")) {
            Timber.v("Ignore 'observeBackup' process because has active one")
            viewState.showProgress()
            return
        }
        // There is no doOnTerminate here, so the tag stays until onRefreshRequested removes it,
        // and later calls are skipped until then.
        if (!hasActiveTask("OBSERVE_BACKUP_INFO_TAG")) {
            val disposable = backupStateWatcher.watch(diId)
                .distinctUntilChanged { old: BackupInfo, new: BackupInfo ->
                    old.updateTime == new.updateTime
                }
                .map { backupInfo: BackupInfo ->
                    Timber.e("update $backupInfo")
                    // The destination is looked up on the watcher's scheduler, and the cached
                    // composite item is refreshed with each emission.
                    val item: DestinationItem = destinationManager.getItemById(backupInfo.id)
                    compositeBackupsListItem = BackupListItem(item, backupInfo)
                    return@map compositeBackupsListItem
                }
                .subscribeOn(backupStateWatcher.scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ compositeBackupsListItem ->
                    viewState.showDetails(compositeBackupsListItem)
                    viewState.showProgress()
                }) { t: Throwable ->
                    viewState.showProgress()
                    viewState.showError(t)
                }
            addTaggedDisposable("OBSERVE_BACKUP_INFO_TAG", disposable)
        }
    }

    private fun handleItemClick(settingsListItem: SettingsListItem) {
        // Clicks are ignored until the watcher has produced its first item.
        if (!this::compositeBackupsListItem.isInitialized) {
            return
        }
        val destinationItem = compositeBackupsListItem.item ?: throw IllegalStateException("Fake destination item clicked")
        val settingsItem = settingsListItem.getType()
        when (settingsItem) {
            SettingsItem.REMOVE_DESTINATION -> doUnlink()
            SettingsItem.DESTINATION_NAME -> {
                // The first click enters editing and the second commits it. For example, with
                // address "Laptop" and text " Laptop ", the trimmed name equals the address, so no
                // rename happens and the text is reset.
                val editing = !settingsListItem.isEditing
                settingsListItem.setEditing(editing)
                pendingEditItem = settingsListItem

                if (!settingsListItem.isEditing) {
                    val newName = pendingEditItem?.text?.trim() ?: ""
                    if (!newName.isBlank() && destinationItem.address != newName) {
                        destinationItem.rename(newName)
                        // A new BackupListItem is built from the same item and storage item, so
                        // the view rebinds with the renamed destination.
                        viewState.showDetails(
                            BackupListItem(
                                compositeBackupsListItem.item, compositeBackupsListItem.storageItem
                            )
                        )
                    } else {
                        pendingEditItem?.setText(destinationItem.address)
                    }
                    pendingEditItem = null
                }
                viewState.showDestination(settingsListItem)
            }
            SettingsItem.DATA_TO_BACKUP -> navigationPresenter.onBackupCardEditSettingsClick(
                destinationItem.id, destinationItem.getName() ?: ""
            )
            SettingsItem.DELETE_BACKUP -> {
                // A cloud destination on the default URL asks for confirmation. A local
                // destination, or any type when the default URL is not used, goes to the account
                // view. Other types on the default URL do nothing.
                if (destinationItem.getType() == DestinationType.CLOUD && FeatureFlags.usesDefaultUrl()) {
                    navigationPresenter.showConfirmDeleteBackupDialog(destinationItem.id, destinationItem.url)
                } else if (destinationItem.getType() == DestinationType.LOCAL || !FeatureFlags.usesDefaultUrl()) {
                    viewState.showAccount(destinationItem)
                }
            }
            else -> {}
        }
    }

    /**
     * The caller must make sure the watcher has emitted first, since compositeBackupsListItem is a
     * lateinit property.
     */
    fun doRemoveArchive(context: Context) {
        if (hasActiveTask("DELETE_ARCHIVE_TAG")) {
            Timber.i("Ignore 'doRemoveArchive' process because has active one")
            viewState.showDeleteProgress()
            return
        }
        Timber.d("doRemoveArchive")
        val item = compositeBackupsListItem.item
            ?: throw IllegalStateException("Fake destination item archive is being removed")
        viewState.showDeleteProgress()
        // The steps run in order: cancel the continuous backup, remove the archive, then remove
        // the plan. Each starts only after the previous one completes, and an error skips the
        // rest.
        val disposable = continuousBackupEngine.cancelBackup(item.id)
            .andThen(
                archiveInteractor.removeArchive(
                    item.id, item.url
                )
            )
            .andThen(
                backupPlanInteractor.removeBackupPlan(
                    item.id, item.url
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                // This runs on both success and failure, so the empty state is shown either way.
                removeAndDisposeTask("DELETE_ARCHIVE_TAG")
                viewState.showEmpty()
            }
            .subscribe({
                viewState.showRemoved()
                // On success, navigation goes to the composite chooser with this screen as the
                // source.
                navigationPresenter.onCompositeChosen(
                    CompositeInfo(
                        item.id, item.getName()
                    ), LoginSourceScreen.BACKUP_DETAILS
                )
            }) { t: Throwable ->
                viewState.showError(t)
            }
        addTaggedDisposable("DELETE_ARCHIVE_TAG", disposable)
    }

    /**
     * Returns true when the given id differs from this screen's destination id.
     */
    fun isOtherDestination(destinationItemId: String): Boolean {
        return diId != destinationItemId
    }

    fun onCheckClick(settingsListItem: SettingsListItem) {
        Timber.d("onCheckClick:$settingsListItem")
        handleItemClick(settingsListItem)
    }

    fun onClick(settingsListItem: SettingsListItem) {
        Timber.d("onClick:$settingsListItem")
        handleItemClick(settingsListItem)
    }

    fun setNameEditable(editable: Boolean?) {
        this.nameEditable = editable
    }

    /**
     * A normal refresh keeps running delete and unlink jobs, while refresh == false cancels them
     * too. The load and watch tasks are always dropped so that the next loadData can start them
     * again.
     */
    override fun onRefreshRequested(refresh: Boolean) {
        if (!refresh) {
            removeAndDisposeTask("DELETE_ARCHIVE_TAG")
            removeAndDisposeTask("UNLINK_TAG")
        }
        removeAndDisposeTask("GET_DESTINATION_ITEM_TAG")
        removeAndDisposeTask("OBSERVE_BACKUP_INFO_TAG")
        super.onRefreshRequested(refresh)
    }

    fun setEditedName(name: String?) {
        this.editedName = name
    }

    /**
     * The watcher starts before the row load, and hideActiveProgress runs last to show the state
     * of jobs that survived a refresh.
     */
    fun loadData() {
        viewState.hideProgress()
        observeBackupInfo()
        loadDestinationDetails()
        hideActiveProgress()
    }

    /**
     * Returns true only when an edit was in progress and has been cancelled. The row's text is
     * left as typed, and the view is only told to redraw the row.
     */
    fun discardPendingEdit(): Boolean {
        pendingEditItem?.let {
            if (it.isEditing) {
                it.setEditing(false)
                viewState.showDestination(it)
                pendingEditItem = null
                return true
            }
        }
        return false
    }

    companion object Factory {
        /**
         * Only the id is put in the arguments bundle; everything else is loaded by loadData.
         */
        fun create(id: String): BackupDetailsPresenter {
            val backupDetailsPresenter = BackupDetailsPresenter()
            val args = Bundle()
            args.putString("di_id", id)
            backupDetailsPresenter.arguments = args
            return backupDetailsPresenter
        }
    }
}
