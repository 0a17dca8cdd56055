/*
 * Drives the backup-found screen: it builds a fixed list of three actions and runs the one chosen.
 * Connect goes straight to the navigation presenter, and browse loads the cached archive first.
 * Delete-and-create asks the view for confirmation when an archive id is present, after which
 * deleteBackup removes the archive and its backup info off the main thread. Background jobs are
 * kept under the tags DELETE_TAG and BROWSE_TAG. This lets a reused presenter show progress again
 * for a running job, and lets a non-forced refresh dispose them. navigationPresenter must be set
 * before any action or isFromWhereDefault is used.
 */
package com.ralrorel.mobile.ui2.backupfound

import android.os.Bundle

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.navigation.CompositeInfo
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.LinkedList

class BackupFoundPresenter : ViewStatePresenter<BackupFoundView, BackupsNavigationPresenter>() {

    companion object {
        val TAG = "BackupFoundPresenter"

        /**
         * Uses the same argument keys as BackupFoundFragment.newInstance.
         */
        fun newInstance(destinationId: String, destinationName: String,  archiveId: String, archiveName: String, fromWhere: FromWhere): BackupFoundPresenter {
            return BackupFoundPresenter().apply {
                setArguments(
                    Bundle().apply {
                        putString("di_id", destinationId)
                        putString("name", destinationName)
                        putString("archive_id", archiveId)
                        putString("archive_name", archiveName)
                        putSerializable("from_where", fromWhere)
                    }
                )
            }
        }
    }

    private val fromWhere: FromWhere by lazy { arguments!!.getSerializable("from_where") as FromWhere }

    /**
     * Not cached: each read calls the navigation presenter with the stored origin.
     */
    val isFromWhereDefault: Boolean
        get() = navigationPresenter.onBackFromBackupFoundScreen(fromWhere)

    /**
     * True when any of destination id, archive id or origin differs; the fragment then creates a
     * new presenter instead of reusing this one.
     */
    fun isDestinationChanged(destinationItemId: String, archiveId: String, fromWhere: FromWhere): Boolean {
        return this.diId != destinationItemId || this.archiveId != archiveId || this.fromWhere != fromWhere
    }

    init {
        // The tag is what presentersHolder.find(TAG) matches when the fragment looks for a
        // presenter to reuse.
        setTag(TAG)
        App.component.inject(this)
    }

    /**
     * The bundle is not read; the item list is rebuilt each time before running jobs are checked.
     */
    fun restoreState(bundle: Bundle?) {
        loadItems()
        cancelPendingTasks()
    }

    fun deleteBackup() {
        viewState.navigateToBrowse()
        // The two blockingAwait calls run in order on the io scheduler, so backup info is removed
        // only after the archive deletion completes. An exception in either reaches the error
        // handler and showError.
        addTaggedDisposable("DELETE_TAG",
            Single.fromCallable {
                val destination = destinationManager.getItemById(diId)
                // false: the delete is not done here, the confirmation dialog is shown instead
                if ((destination.type == DestinationType.CLOUD) && FeatureFlags.usesDefaultUrl()) {
                    false
                } else {
                    archiveInteractor.deleteArchive(diId, archiveId).blockingAwait()
                    backupPlanInteractor.deleteBackupInfoIfArchiveMatches(diId, archiveId).blockingAwait()
                    true
                }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    removeAndDisposeTask("DELETE_TAG")
                    viewState.hideProgress()
                }
                .subscribe({
                    // false leads to the confirmation dialog from the navigation presenter, and
                    // true continues with the destination as the chosen composite.
                    if (!it) {
                        navigationPresenter.showConfirmDeleteBackupCreateDialog(diId, archiveId, fromWhere)
                    } else {
                        viewState.hideProgress()
                        navigationPresenter.onCompositeChosen(CompositeInfo(diId), fromWhere)
                    }
                }, {
                    viewState.showError(it)
                })
        )
    }

    fun onBackupFoundItemSelected(backupFoundListItem: BackupFoundItem) {
        timber.log.Timber.i("onSelectBackupFoundResolveType(" + backupFoundListItem.action + ", " + fromWhere + ")")
        when (backupFoundListItem.action) {
            BackupFoundAction.CONNECT -> navigationPresenter.doConnectToExistingDestination2(diId, destinationName, archiveId, fromWhere)
            BackupFoundAction.DELETE_AND_CREATE_NEW -> {
                // An empty archive id skips the dialog. For example, archiveId "" has length 0, so
                // the call goes directly to onCompositeChosen(CompositeInfo(diId), fromWhere).
                if (archiveId.length > 0) viewState.showEmptyView() else navigationPresenter.onCompositeChosen(CompositeInfo(diId), fromWhere)
            }
            BackupFoundAction.BROWSE -> {
                viewState.navigateToBrowse()
                addTaggedDisposable("BROWSE_TAG",
                    lastBackupInteractor.loadCachedArchive(diId, true, false)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally {
                            removeAndDisposeTask("BROWSE_TAG")
                            viewState.hideProgress()
                        }
                        .subscribe({
                            // When no cached device is found, browsing opens with empty archive id
                            // and name instead of the stored ones.
                            if (it.getDevice(RefreshPolicy.ONLY_CACHED_WITH_NULL, true) == null)
                                navigationPresenter.onBrowseExistsBackup(diId, destinationName, "", "", fromWhere)
                            else
                                navigationPresenter.onBrowseExistsBackup(diId, destinationName, archiveId, archiveName, fromWhere)
                        }, {
                            // A cancelled password entry is only logged, so the user sees no
                            // error.
                            if (it is CancelException) {
                                timber.log.Timber.e("Error while try get backup plan from the archive. Archive password entering was canceled by user.")
                            } else {
                                viewState.showError(it)
                            }
                        })
                )
            }
        }
    }

    /**
     * Left empty; on a negative answer nothing is undone.
     */
    fun cancelDeleteBackup() {
    }

    /**
     * The view receives hideLoading, then the three items in connect, delete-and-create, browse
     * order, then showLoading.
     */
    fun loadItems() {
        viewState.hideLoading()
        val items = LinkedList<BackupFoundItem>()
        items.add(BackupFoundItem(BackupFoundAction.CONNECT, R.string.fragment_backup_found_item_connect_title, 0, R.drawable.ic_connect_24px))
        items.add(BackupFoundItem(BackupFoundAction.DELETE_AND_CREATE_NEW, R.string.fragment_backup_found_item_overwrite_title, 0, R.drawable.ic_new_24px))
        items.add(BackupFoundItem(BackupFoundAction.BROWSE, R.string.fragment_backup_found_item_browse_title, 0, R.drawable.ic_recover_24px))
        viewState.showItems(items)
        viewState.showLoading()
    }

    override fun onRefreshRequested(forced: Boolean) {
        // Only a non-forced refresh disposes the delete and browse jobs; a forced one leaves them
        // running.
        if (!forced) {
            removeAndDisposeTask("DELETE_TAG")
            removeAndDisposeTask("BROWSE_TAG")
        }
        super.onRefreshRequested(forced)
    }

    // Shows the progress again for tasks that are still running
    private fun cancelPendingTasks() {
        // Each check only re-shows the overlay; neither job is disposed here.
        if (hasActiveTask("DELETE_TAG")) {
            viewState.navigateToBrowse()
        }
        if (hasActiveTask("BROWSE_TAG")) {
            viewState.navigateToBrowse()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
