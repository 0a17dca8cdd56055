/*
 * Provides an abstract paged list fragment for browsing restorable items, which forwards taps,
 * menu actions and dialog buttons to a RestoreSelectionPresenter and renders the presenter's state
 * through the adapter and restoreMainView. Each confirmation dialog is built as AlertDialogParams
 * tagged with a DialogId, and its payload is attached with setTransferData. onDialogAction
 * receives the payload back and routes each button by dialog id to a presenter call. showItems and
 * hideLoading refresh the selection bar and the list's bottom padding together from
 * presenter.selectedSet. Folder pickers store their RestoreParams in the activity's
 * pendingResultParams under the same number they pass as the request code.
 */
package com.ralrorel.mobile.ui2.calendars

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.text.format.Formatter
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.entity.paging.PageCursor
import com.ralrorel.mobile.restore.UiRestoreParams
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.MvpView
import com.ralrorel.mobile.ui2.OptionsMenuCallbacks
import com.ralrorel.mobile.ui2.RestoreParams
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter
import com.ralrorel.mobile.ui2.SelectionController
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.TheMainActivity
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener
import com.ralrorel.mobile.ui2.dialogs.RestoreModeDialog
import com.ralrorel.mobile.ui2.files.FilesView
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.formatRestoreResult
import com.ralrorel.mobile.ui2.util.SnackbarQueue
import com.ralrorel.mobile.util.DateFormatter
import com.ralrorel.mobile.util.shareFiles
import java.io.Serializable

/**
 * Uses the shared DEFAULT_PARAMS cursor, cast to N, as the initial paging state. V must be both an
 * MvpView and a FilesView, and subclasses must supply clearViewCache.
 */
abstract class BaseRestoreBrowseFragment<P : RestoreSelectionPresenter<VH, V>, V, N : HasMorePages, VH : SelectableItem> :
        BaseListFragment<P, V, N, VH>(DEFAULT_PARAMS as N),
        ExpandableList, Dismissable, ExpandIndicatorOwner, FilesView, SelectionController, Styled, OptionsMenuCallbacks,
        AlertDialogFragment.AlertDialogListener<Enum<BaseRestoreBrowseFragment.DialogId>>
        where V : MvpView, V : FilesView {

    /**
     * Reserves room under the list only while something is counted. For example, 0 gives zero
     * padding and 3 gives the restore-buttons dimension. The left, top and right padding are
     * always reset to 0 as well.
     */
    private fun applyBottomPadding(itemsSize: Int) {

        if (itemsSize > 0) {
            val bottomPadding = resources.getDimensionPixelSize(R.dimen.botton_padding_for_restore_buttons_frame)
            recyclerView.setPadding(0, 0, 0, bottomPadding)
        } else {
            recyclerView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Has a side effect: it always leaves selection mode and then reports true.
     */
    override fun isEmpty(): Boolean {
        presenter.exitSelectionMode()
        return true
    }

    /**
     * Always reports the back press as consumed, because navigation is left entirely to the
     * presenter.
     */
    fun handleBack(): Boolean {
        presenter.navigateBack()
        return true
    }

    /**
     * A null timestamp shows the "incomplete" caption and a null size is formatted as 0. The slice
     * id travels as the dialog payload and comes back in onDialogAction, which passes it to
     * presenter.onItemIdChanged on the positive button.
     */
    fun showDeleteSliceConfirmation(sliceId: Long?, sliceSize: Long?, lastLocationConfigTimeStamp: String?) {
        timber.log.Timber.v("showDeleteSliceConfirmation $sliceId, $sliceSize, $lastLocationConfigTimeStamp")

        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_DELETE_SLICE_DIALOG).also {

            val lastLocationConfigTimestampFormatted =
                lastLocationConfigTimeStamp?.let {
                    DateFormatter.format(it)
                } ?: getString(R.string.delete_backup_dialog_item_incomplete)


            // formatFileSize yields a localized, human-readable size string for the message.
            val formattedSize = Formatter.formatFileSize(requireContext(), sliceSize ?: 0)

            it.setTitle(getString(R.string.delete_backup_dialog_title))

            it.setMessage(
                getString(R.string.delete_backup_dialog_message, formattedSize, lastLocationConfigTimestampFormatted)
            )

            it.setPositiveButton(getString(R.string.delete_backup_dialog_delete_button_caption))

            it.setNegativeButton(getString(R.string.delete_backup_dialog_cancel_button_caption))

            it.isCancelable = true

            it.setTransferData(sliceId)


        }

        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * Does nothing before the adapter exists. Otherwise it redraws the items and then syncs the
     * selection bar with presenter.isEnabled().
     */
    override fun showEmpty() {
        if (!isAdapterInitialized()) return

        val allItems = presenter.isEnabled()

        adapter.refreshItems()
        restoreMainView.setSelectionMode(allItems)
    }

    /**
     * Inflates whatever menuResId resolves to, so a subclass can swap the menu by overriding that
     * property.
     */
    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
        inflater.inflate(menuResId, menu)
        return true
    }

    open val menuResId: Int
        get() = R.menu.fragment_browse_resources


    /**
     * Acts only when needRefresh is true. It resets the endless-scroll listener, empties the
     * adapter, re-adds the default cursor as the paging footer and leaves selection mode. A false
     * value leaves everything untouched.
     */
    override fun setRefreshing(needRefresh: Boolean) {
        if (needRefresh) {
            elScrollListener.reset()
        }
        if (needRefresh) {
            adapter.clearItems()
            adapter.setFooterItem(DEFAULT_PARAMS as N)
        }
        if (needRefresh) {
            presenter.exitSelectionMode()
        }
    }

    /**
     * Skipped until the adapter is initialized. The differ is batched so all per-item
     * onItemDeselected updates are applied together. Each item is cast to VH unchecked, and the
     * selection bar and padding are then recomputed from the presenter's current selection count.
     */
    override fun showItems(selectableItems: Collection<SelectableItem>) {
        if (!isAdapterInitialized()) return

        adapter.differ.beginBatchedUpdates()
        selectableItems.forEach {
            @Suppress("UNCHECKED_CAST")
            (adapter.onItemDeselected(it as VH))
        }
        adapter.differ.endBatchedUpdates()

        val selectionSize = presenter.selectedSet.size
        restoreMainView.updateSelectionInfo(selectionSize, presenter.canRestoreSelection(), presenter.isFullRestore())
        restoreMainView.setOverwriteConfirmation(needOverwriteConfirmation = false)

        applyBottomPadding(selectionSize)

    }


    /**
     * hideLoading always runs so the selection bar is restored, but a CancelException produces no
     * error message.
     */
    override fun showException(t: Throwable) {
        hideLoading()
        if (t !is CancelException) {
            showError(t, null)
        }
    }

    /**
     * The neutral "use last path" button appears only when isFromAnyAccess is true. The positive
     * button leads to startRestoreFlow with false and the neutral button with true; both get the
     * restoreParams carried as the payload.
     */
    override fun startRestore(activity: Activity, restoreParams: RestoreParams, isFromAnyAccess: Boolean) {

        val params =
            AlertDialogFragment.AlertDialogParams(DialogId.SHOW_NEED_SELECT_DOWNLOAD_PATH_DIALOG).also {

                it.setTitle(getString(R.string.select_folder_title))

                it.setMessage(getString(R.string.select_folder_message))

                it.setPositiveButton(getString(R.string.select_folder_ok_button_caption))

                it.setNegativeButton(getString(R.string.select_folder_cancel_button_caption))

                if (isFromAnyAccess)
                    it.setNeutralButton(getString(R.string.select_folder_use_last_path_button_caption))

                it.isCancelable = true

                it.setTransferData(restoreParams)
            }

        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * In onDialogAction, the positive button calls openRestoreFolder, the negative button calls
     * restoreWithSettings, and the neutral button calls stopRestore. Each receives the
     * restoreParams carried here.
     */
    override fun showError(restoreParams: RestoreParams) {

        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_NEED_SELECT_SD_CARD_DIALOG).also {

            it.setTitle(getString(R.string.sd_card_access_title))

            it.setMessage(getString(R.string.sd_card_access_message))

            it.setPositiveButton(getString(R.string.sd_card_give_access_button_caption))

            it.setNegativeButton(getString(R.string.sd_card_cancel_button_caption))

            it.setNeutralButton(getString(R.string.sd_card_help_button_caption))

            it.isCancelable = true

            it.setTransferData(restoreParams)
        }

        fragmentNavigation.showDialog(AlertDialogFragment.create(params))

    }

    /**
     * No payload is attached. The positive button continues through restoreWithPermissionCheck
     * with true, and the negative button calls deselectMessagesAndRestore.
     */
    override fun showNoTelephonyWarning(isFullRestore: Boolean) {
        timber.log.Timber.e("HasNotTelephonySystemFeature")

        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_ERROR_HAS_NOT_TELEPHONY_SYSTEM_FEATURE).also {

            it.setTitle(getString(R.string.message_will_not_restored))

            it.setMessage(getString(R.string.device_not_support_messages))

            it.setPositiveButton(getString(R.string.restore_anyway))

            it.setNegativeButton(getString(R.string.restore_cancel))

            it.isCancelable = true
        }

        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * Claims a dialog result only when its id equals one of this fragment's own DialogId values.
     */
    override fun acceptsDialogId(dialogId: Enum<*>): Boolean {
        return DialogId.values().any {
            it == dialogId
        }
    }

    /**
     * Read only by getLevel and never reassigned in this class.
     */
    private var viewMode = 0


    /**
     * Returns itemsLimit, which keeps its initial 0 here.
     */
    override fun getPosition() =
            itemsLimit

    override fun getLevel() =
            viewMode

    /**
     * Stores the flag in selectionActive, which isFlat reads back.
     */
    override fun setExpanded(isExpanded: Boolean) {
        this.selectionActive = isExpanded
    }

    /**
     * The params are stored under request code 43 before the picker launches so that the activity
     * result can find them. If the activity is not a TheMainActivity, nothing is stored but the
     * picker still opens. initialUri may be null.
     */
    override fun openFile(activity: Activity, rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions, restoreParams: RestoreParams, initialUri: Uri?) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)

        (activity as? TheMainActivity)?.pendingResultParams?.put(43, restoreParams)

        activity.startActivityForResult(intent, 43)
    }

    /**
     * Same flow as openFile, but uses request code 44 for both the stored params and the result.
     */
    override fun openLink(activity: Activity, rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions, restoreParams: RestoreParams, initialUri: Uri?) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)

        (activity as? TheMainActivity)?.pendingResultParams?.put(44, restoreParams)

        activity.startActivityForResult(intent, 44)
    }

    override fun isExpanded() =
            selectionEnabled

    override fun isFlat() =
            selectionActive

    override fun getIndicatorType(): ExpandIndicatorOwner.IndicatorType
        = indicatorStyle

    /**
     * The data argument carries the setTransferData payload, while w is read only for the
     * restore-mode dialog. Every branch dereferences activity with !!, so a detached fragment
     * throws here, and each action gets a fresh RxPermissions. Buttons without a mapping are
     * ignored.
     */
    override fun onDialogAction(
        dialogId: Enum<DialogId>,
        dialog: DialogInterface,
        which: AlertDialogListener.ButtonResult,
        w: Any?,
        data: Serializable?
    ) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        if (dialogId == DialogId.SHOW_NEED_SELECT_SD_CARD_DIALOG) {
            // The SD-card dialog always attaches RestoreParams, so a missing or mistyped payload
            // is rejected with IllegalArgumentException.
            val restoreParams = data as? RestoreParams
                    ?: throw IllegalArgumentException()
            when (which) {
                AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> presenter.openRestoreFolder(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), restoreParams)

                AlertDialogListener.ButtonResult.BUTTON_NEGATIVE -> presenter.restoreWithSettings(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), restoreParams)

                AlertDialogListener.ButtonResult.BUTTON_NEUTRAL -> presenter.stopRestore()
                else -> {
                }
            }
        } else if (dialogId == DialogId.SHOW_ERROR_HAS_NOT_TELEPHONY_SYSTEM_FEATURE) {
            when (which) {
                AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> presenter.restoreWithPermissionCheck(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), true)

                AlertDialogListener.ButtonResult.BUTTON_NEGATIVE -> presenter.deselectMessagesAndRestore(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!))
                else -> {
                }
            }
        } else if (dialogId == DialogId.SHOW_NEED_SELECT_DOWNLOAD_PATH_DIALOG) {
            // Same payload rule as the SD-card branch: restore cannot proceed without the
            // RestoreParams attached by startRestore.
            val restoreParams = data as? RestoreParams ?: throw IllegalArgumentException()
            when (which) {
                AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> presenter.startRestoreFlow(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), restoreParams, false)

                AlertDialogListener.ButtonResult.BUTTON_NEUTRAL -> presenter.startRestoreFlow(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), restoreParams, true)
                else -> {
                }
            }
        } else if (dialogId == DialogId.SHOW_RESTORE_MODE_SELECTION_DIALOG) {
            when (which) {
                AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {
                    // A hard cast, so a null or differently typed value from the restore-mode
                    // dialog throws ClassCastException.
                    val uiRestoreParams = w as UiRestoreParams
                    presenter.restoreAllItems(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), uiRestoreParams)
                }
                else -> { /* do nothing */
                }
            }
        } else if (dialogId == DialogId.SHOW_DELETE_SLICE_DIALOG) {
            // A nullable cast, so a slice id that was null when the dialog was built comes back as
            // null instead of failing.
            val sliceId = data as Long?
            when (which) {
                AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {

                    presenter.onItemIdChanged(sliceId)
                }
                else -> { /* do nothing */
                }
            }
        }
    }

    /**
     * Starts the restore only while attached to an activity; otherwise the request is silently
     * dropped.
     */
    override fun setSelectionListener(restoreParams: RestoreParams) {
        if (activity != null) {
            presenter.startRestore(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!), restoreParams)
        }
    }


    /**
     * Despite its name, this asks the presenter to restore everything selected, and only while an
     * activity is attached.
     */
    override fun clearSelection() {
        if (activity != null) {
            presenter.restoreAllSelected(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!))
        }
    }


    override fun isAllSelected() =
            presenter.canRestore()

    override fun selectAll(active: Boolean) =
            presenter.isSelectionValid(active)

    /**
     * hideLoading runs first so the selection bar is current before the long-duration result
     * snackbar appears. The close icon's action has an empty handler.
     */
    override fun showCounters(isFullRestore: Boolean, success: Int, skipped: Int, failed: Int) {
        hideLoading()

        val resultMessage = formatRestoreResult(resources, isFullRestore, success, skipped, failed)
        showSnackbar(
                SnackbarQueue.Message2(resultMessage, SnackbarQueue.MessageType.NORMAL_MESSAGE, SnackbarQueue.INSTANCE.longDuration)
        ) {
            it.snackbar.setActionIcon(R.drawable.ic_close_24px) {}
        }
    }

    /**
     * Tells the dialog whether every selected item is a message. The choice returns through
     * onDialogAction as SHOW_RESTORE_MODE_SELECTION_DIALOG, with UiRestoreParams in w.
     */
    fun showRestoreModeSelection() {
        val isMessagesSelected = presenter.allItemsAreMessages()
        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_RESTORE_MODE_SELECTION_DIALOG)
        val fragment = RestoreModeDialog.FACTORY.newInstance<Enum<DialogId>>(params, isMessagesSelected, true)

        fragmentNavigation.showDialog(fragment)
    }

    override fun showPaths(itemsPaths: List<String>) {
        // Casts context to Activity, which throws if the fragment has no context.
        shareFiles(context as Activity, itemsPaths)
    }

    override fun isDismissible() =
            presenter.exitSelectionModeIfNeeded()

    /**
     * Resyncs the selection mode, the counters and the padding from the presenter. It is shared by
     * showException and showCounters.
     */
    override fun hideLoading() {
        val selectionSize = presenter.selectedSet.size
        restoreMainView.setSelectionMode(presenter.isEnabled())
        restoreMainView.updateSelectionInfo(selectionSize, presenter.canRestoreSelection(), presenter.isFullRestore())
        restoreMainView.setOverwriteConfirmation(needOverwriteConfirmation = false)

        applyBottomPadding(selectionSize)
    }

    /**
     * True only when the presenter has a selection and the fragment is still attached.
     */
    override fun canSelect() = presenter.hasSelection() && activity != null

    override fun showItem(selectableItem: SelectableItem) {
        showItems(listOf(selectableItem))
    }

    override fun showLoading() {
        val message = getString(R.string.restoring_message_backup_in_progress)
        showMessage(message)
    }

    /**
     * Triggers presenter.restoreMessages and returns true when attached; returns false with no
     * action otherwise.
     */
    override fun hasSelection(): Boolean {
        if (activity != null) {
            presenter.restoreMessages(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!))
            return true
        }

        return false
    }

    /**
     * The tree style is hidden while selection mode is on and regular otherwise.
     */
    override fun getStyle(): TreeStyle
        = if (presenter.isEnabled()) TreeStyle.HIDDEN else TreeStyle.REGULAR

    override fun isExpandable() = selectable

    override fun finishView() {

    }

    /**
     * The icon reflects whether selection mode is active. The item is shown only when there are
     * selectable items and selection is enabled.
     */
    override fun prepareOptionsMenu(menu: Menu): Boolean {
        val icon = if (presenter.isEnabled())
            R.drawable.ic_selection_mode_active_24px
        else
            R.drawable.ic_selection_mode_inactive_24px

        menu.findItem(R.id.action_selection_mode).apply {
            setIcon(icon)
            isVisible = presenter.hasSelectableItems() && presenter.isSelectionEnabled()

        }

        return true
    }

    /**
     * The subclass cache is cleared after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    abstract override fun clearViewCache()

    /**
     * The selection-mode item flips the presenter between entering and leaving selection mode. Any
     * other item is reported as unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_selection_mode) {

            if (presenter.isEnabled()) {
                presenter.exitSelectionMode()
            } else {
                presenter.enterSelectionMode()
            }
            return true
        }
        return false
    }

    /**
     * Forwards the flag to the presenter and returns it unchanged.
     */
    override fun toggleSelectionMode(active: Boolean): Boolean {
        presenter.echoFlag(active)
        return active
    }

    /**
     * Each value tags one dialog, and acceptsDialogId and onDialogAction both dispatch on these
     * values.
     */
    enum class DialogId {
        SHOW_NEED_SELECT_SD_CARD_DIALOG,
        SHOW_ERROR_HAS_NOT_TELEPHONY_SYSTEM_FEATURE,
        SHOW_NEED_SELECT_DOWNLOAD_PATH_DIALOG,
        SHOW_RESTORE_MODE_SELECTION_DIALOG,
        SHOW_DELETE_SLICE_DIALOG
    }

    /**
     * Written only by setExpanded and read by isFlat.
     */
    private var selectionActive = false
    private var itemsLimit = 0
    private val selectionEnabled = true
    private val selectable = true
    private val indicatorStyle = ExpandIndicatorOwner.IndicatorType.ARROW

    companion object {
        /**
         * PAGE_SIZE sets the page size of the shared cursor, which is used both as the
         * constructor's paging state and as the footer after a refresh.
         */
        private const val PAGE_SIZE = 15
        private val DEFAULT_PARAMS = PageCursor.create(PAGE_SIZE)
    }


    /**
     * Always reports COLLAPSE.
     */
    override fun getExpandMode() = ExpandableList.ExpandMode.COLLAPSE

    /** The selection mode is on while the presenter has a selection going on. */
    override fun isSelectionMode(): Boolean = presenter.isEnabled()
}
