/*
 * Base restore screen that links a presenter to the main restore view and to the dialogs and
 * pickers that choose where data is restored from. Result callbacks (items, empty, counters,
 * errors) all end in hideLoading, which enables the main view's actions only when the presenter is
 * enabled and has a selection. Folder questions go through two alert dialogs that carry
 * RestoreParams as transfer data; onDialogAction reads the params back and sends the button choice
 * to the presenter. The folder pickers start with request codes 43 and 44 and leave the params in
 * the activity's pendingResultParams under the same code.
 */
package com.ralrorel.mobile.ui2.calendars

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.ui2.BaseMvpFragment
import com.ralrorel.mobile.ui2.MvpView
import com.ralrorel.mobile.ui2.RestoreParams
import com.ralrorel.mobile.ui2.SelectionController
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.TheMainActivity
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.files.FilesView
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.formatRestoreResult
import com.ralrorel.mobile.ui2.util.SnackbarQueue
import com.ralrorel.mobile.util.shareFiles
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.Serializable

/**
 * Subclasses supply the presenter type P and view type V; every selection and restore action is
 * delegated to presenter.
 */
abstract class RestoreBaseFragment<P, V, VH : SelectableItem> : BaseMvpFragment<P, V>(), FilesView, SelectionController, Styled, AlertDialogFragment.AlertDialogListener<Enum<RestoreBaseFragment.DialogId>> where P: SelectableItemsFragment<V, VH>, V : MvpView, V : FilesView {

    /**
     * IDs of the only dialogs this fragment handles; acceptsDialogId checks membership among these
     * values.
     */
    enum class DialogId {
        SHOW_NEED_SELECT_SD_CARD_DIALOG,
        SHOW_NEED_SELECT_DOWNLOAD_PATH_DIALOG,
    }

    override fun showLoading() {
        showMessage(getString(R.string.restoring_message_backup_in_progress))
    }

    override fun isSelectionMode(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // Actions are disabled before the view is torn down, so the main view is not left with
        // actions enabled for a screen that is gone.
        getRestoreMainView().setActionsEnabled(false)
        super.onDestroyView()
    }

    override fun selectAll(z: Boolean): Boolean {
        return presenter.selectAll(z)
    }

    override fun toggleSelectionMode(enable: Boolean): Boolean {
        presenter.toggleSelectionMode(enable)
        return enable
    }

    override fun showNoTelephonyWarning(z: Boolean) {
        // No warning is shown here; the call is only logged.
        timber.log.Timber.v("showErrorHasNotTelephonySystemFeature skipped")
    }

    override fun showItems(selectableItems: Collection<SelectableItem>) {
        // The items are not shown; only the enabled state of the actions is recomputed.
        hideLoading()
    }

    override fun setSelectionListener(restoreParams: RestoreParams) {
        // Starts the restore rather than setting a listener; when the fragment is detached the
        // call is skipped silently.
        if(activity != null) {
            presenter.startRestore(activity!!, RxPermissions(activity!!), restoreParams)
        }
    }

    override fun clearSelection() {
        timber.log.Timber.v("continueRestoreAfterChangeSmsPackage")
    }

    override fun showCounters(z: Boolean, i: Int, i2: Int, i3: Int) {
        hideLoading()
        // Loading is cleared first so the actions reflect the finished restore, then the formatted
        // counts are shown for the long duration with a close icon.
        showSnackbar(SnackbarQueue.Message2(formatRestoreResult(resources, z, i, i2, i3), SnackbarQueue.MessageType.NORMAL_MESSAGE, SnackbarQueue.INSTANCE.longDuration), SnackbarCloseAction)
    }

    override fun openFile(activity: Activity, rxPermissions: RxPermissions, restoreParams: RestoreParams, uri: Uri?) {
        val newIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        newIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        // The params are picked up again when the result for this request code arrives
        (activity as? TheMainActivity)?.pendingResultParams?.put(43, restoreParams)
        // Code 43 must match the key put into pendingResultParams above; openLink uses 44 so the
        // two folder results can be told apart.
        activity.startActivityForResult(newIntent, 43)
    }

    override fun canSelect(): Boolean {
        // False while detached even if the presenter has a selection.
        return presenter.hasSelection() && activity != null
    }

    override fun isEmpty(): Boolean {
        return false
    }

    override fun hasSelection(): Boolean {
        // Has a side effect: it asks the presenter to restore messages, and reports true only when
        // an activity was there to do so.
        return if (activity != null) {
            presenter.restoreMessages(activity!!, RxPermissions(activity!!))
            true
        } else {
            false
        }
    }

    override fun openLink(activity: Activity, rxPermissions: RxPermissions, restoreParams: RestoreParams, uri: Uri?) {
        val newIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        newIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        (activity as? TheMainActivity)?.pendingResultParams?.put(44, restoreParams)
        activity.startActivityForResult(newIntent, 44)
    }

    override fun showPaths(list: List<String>) {
        // The cast needs the fragment to be attached to an Activity context.
        shareFiles(context as Activity, list)
    }

    override fun hideLoading() {
        getRestoreMainView().setActionsEnabled(presenter.isEnabled() && presenter.hasSelection())
        // Rebuilds the options menu so it reflects the new enabled state.
        activity?.invalidateOptionsMenu()
    }

    override fun finishView() {
        getRestoreMainView().finish()
    }

    /**
     * Adds a close icon to each restore-result snackbar; its click listener does nothing itself.
     */
    private object SnackbarCloseAction : Function1<SnackbarQueue.QueuedSnackbar, Unit> {
        override fun invoke(snackbarHolder: SnackbarQueue.QueuedSnackbar) {
            snackbarHolder.addCloseAction()
        }

        private fun SnackbarQueue.QueuedSnackbar.addCloseAction() =
                this.snackbar.setActionIcon(R.drawable.ic_close_24px, NoOpClickListener)

        object NoOpClickListener : View.OnClickListener {
            override fun onClick(v: View?) = Unit
        }

    }

    override fun startRestore(activity: Activity, restoreParams: RestoreParams, hasLastPath: Boolean) {
        // The params travel with the dialog and come back through onDialogAction as
        // customTransferData.
        fragmentNavigation.showDialog(AlertDialogFragment.create(AlertDialogFragment.AlertDialogParams(DialogId.SHOW_NEED_SELECT_DOWNLOAD_PATH_DIALOG).apply {
            setTitle(getString(R.string.select_folder_title))
            setMessage(getString(R.string.select_folder_message))
            setPositiveButton(getString(R.string.select_folder_ok_button_caption))
            setNegativeButton(getString(R.string.select_folder_cancel_button_caption))
            // The use-last-path choice appears only when a previous path exists; pressing it maps
            // to the neutral branch in onDialogAction.
            if (hasLastPath) setNeutralButton(getString(R.string.select_folder_use_last_path_button_caption))
            setCancelable(true)
            setTransferData(restoreParams)
        }))
    }

    override fun showEmpty() {
        hideLoading()
    }

    override fun showException(e: Throwable) {
        hideLoading()
        // A CancelException only clears loading; any other throwable is shown as an error.
        if (e !is CancelException) {
            showError(e, null)
        }
    }

    override fun showItem(item: SelectableItem) {
        hideLoading()
    }

    override fun acceptsDialogId(dialogId: Enum<*>): Boolean {
        return DialogId.values().toList().contains(dialogId)
    }

    override fun showError(restoreParams: RestoreParams) {
        // Asks for access to the SD card; onDialogAction maps positive to openRestoreFolder,
        // neutral to restoreWithSettings and negative to stopRestore.
        fragmentNavigation.showDialog(AlertDialogFragment.create(AlertDialogFragment.AlertDialogParams(DialogId.SHOW_NEED_SELECT_SD_CARD_DIALOG).apply {
            setTitle(getString(R.string.sd_card_access_title))
            setMessage(getString(R.string.sd_card_access_message))
            setPositiveButton(getString(R.string.sd_card_give_access_button_caption))
            setNegativeButton(getString(R.string.sd_card_help_button_caption))
            setNeutralButton(getString(R.string.sd_card_cancel_button_caption))
            setCancelable(true)
            setTransferData(restoreParams)
        }))
    }

    override fun isAllSelected(): Boolean {
        return presenter.isAllSelected()
    }

    /**
     * Needs the fragment attached, as every presenter branch dereferences activity with !!.
     */
    override fun onDialogAction(dialogId: Enum<DialogId>, dialog: DialogInterface, which: ButtonResult, transferData: Any?, customTransferData: Serializable?) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            DialogId.SHOW_NEED_SELECT_SD_CARD_DIALOG -> {
                // The params are read from customTransferData, not transferData; a missing or
                // differently typed value throws IllegalArgumentException.
                val restoreParams = customTransferData as? RestoreParams ?: throw IllegalArgumentException()
                when (which) {
                    ButtonResult.BUTTON_POSITIVE -> {
                        presenter.openRestoreFolder(activity!!, RxPermissions(activity!!), restoreParams)
                    }
                    ButtonResult.BUTTON_NEUTRAL -> {
                        presenter.restoreWithSettings(activity!!, RxPermissions(activity!!), restoreParams)
                    }
                    ButtonResult.BUTTON_NEGATIVE -> {
                        presenter.stopRestore()
                    }
                    else -> {
                    }
                }
            }
            DialogId.SHOW_NEED_SELECT_DOWNLOAD_PATH_DIALOG -> {
                val restoreParams = customTransferData as? RestoreParams ?: throw IllegalArgumentException()
                when (which) {
                    ButtonResult.BUTTON_POSITIVE -> {
                        // The last argument tells the presenter whether to reuse the last path:
                        // the select-folder button passes false, while the use-last-path button
                        // (neutral) passes true.
                        presenter.startRestoreFlow(activity!!, RxPermissions(activity!!), restoreParams, false)
                    }
                    ButtonResult.BUTTON_NEUTRAL -> {
                        presenter.startRestoreFlow(activity!!, RxPermissions(activity!!), restoreParams, true)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
