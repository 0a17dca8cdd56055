/*
 * Shows the screen that offers actions for a backup found at a destination. It renders them as a
 * list under a caption naming the archive and destination, with a progress overlay and a delete
 * confirmation dialog. initPresenterDependencies reuses a held BackupFoundPresenter when its
 * destination, archive and origin match, and gives it a navigation presenter. onViewCreated then
 * builds the list before calling restoreState. Item taps and dialog buttons go to the presenter,
 * which calls back through the BackupFoundView methods to fill the list, toggle the overlay and
 * open the dialog.
 */
package com.ralrorel.mobile.ui2.backupfound

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import androidx.core.view.ViewCompat

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration

import java.io.Serializable
import com.ralrorel.mobile.navigation.ScenarioRegistry
import com.ralrorel.mobile.ui2.ArchiveItemsFragment

class BackupFoundFragment : BaseListFragment<BackupFoundPresenter, BackupFoundView, HasMorePages, BackupFoundItem>(null), BackupFoundView, ExpandableList, Titled, ExpandIndicatorOwner,
    Dismissable, Styled, AlertDialogFragment.AlertDialogListener<Enum<BackupFoundFragment.DialogId>> {

    /**
     * Identifies the dialogs this fragment owns; acceptsDialogId checks incoming ids against these
     * constants.
     */
    enum class DialogId {
        SHOW_DELETE_BACKUP_DIALOG
    }

    companion object {
        /**
         * Stores the arguments under the same keys BackupFoundPresenter.newInstance uses;
         * fromWhere is stored as a Serializable and read back lazily.
         */
        fun newInstance(destinationId: String, destinationName: String, archiveId: String, archiveName: String, fromWhere: FromWhere): BackupFoundFragment {
            return BackupFoundFragment().apply {
                arguments = Bundle().apply {
                    putString("di_id", destinationId)
                    putString("name", destinationName)
                    putString("archive_id", archiveId)
                    putString("archive_name", archiveName)
                    putSerializable("from_where", fromWhere)
                }
            }
        }
    }

    /**
     * Requires arguments set by newInstance; without them the !! throws on first access.
     */
    private val fromWhere: FromWhere by lazy { arguments!!.getSerializable("from_where") as FromWhere }

    /**
     * Assigned in onViewCreated, so hideProgress, navigateToBrowse and showError throw if called
     * before the view exists.
     */
    private lateinit var caption: TextView
    private lateinit var background: View
    private lateinit var progress: ProgressBar

    private val transitionType = ExpandIndicatorOwner.IndicatorType.CROSS
    /**
     * Written by setExpanded with the value it receives and returned by isFlat, so
     * setExpanded(true) makes isFlat() true.
     */
    private var collapsed = false

    override fun onDialogAction(
        dialogId: Enum<DialogId>,
        dialog: DialogInterface,
        which: ButtonResult,
        payload: Any?,
        view: Serializable?
    ) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            // Positive confirms the deletion in the presenter, negative goes to
            // cancelDeleteBackup, and any other button result is ignored.
            DialogId.SHOW_DELETE_BACKUP_DIALOG ->
                when (which) {
                    ButtonResult.BUTTON_POSITIVE -> {
                        presenter.deleteBackup()

                    }
                    ButtonResult.BUTTON_NEGATIVE -> {
                        presenter.cancelDeleteBackup()
                    }
                    else -> {
                    }
                }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_backup_found, container, false)
    }

    /**
     * Hides both the dimmed background and the spinner of the progress overlay.
     */
    override fun hideProgress() {
        background.visibility = View.GONE
        progress.visibility = View.GONE
    }

    /**
     * Shows the progress overlay; the presenter calls this when a delete or browse job starts, or
     * when one is still running on restore.
     */
    override fun navigateToBrowse() {
        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
    }

    /**
     * Opens the delete confirmation whose buttons come back to onDialogAction as
     * SHOW_DELETE_BACKUP_DIALOG. The builder lambda receives the dialog parameters as this, fills
     * title, message and both captions, and returns them.
     */
    override fun showEmptyView() {
        val dialog = AlertDialogFragment.newInstance(DialogId.SHOW_DELETE_BACKUP_DIALOG) { val dialogParams = this
            dialogParams.title = getString(R.string.dialog_delete_backup_before_create_new_title)
            dialogParams.message = getString(R.string.dialog_delete_backup_before_create_new_body)
            dialogParams.positiveButton = getString(R.string.dialog_delete_backup_before_create_new_button_delete_caption)
            dialogParams.negativeButton = getString(R.string.dialog_delete_backup_before_create_new_button_cancel_caption)
            dialogParams
        }
        dialogManager.show(dialog)
    }

    /**
     * Claims only ids that are constants of DialogId, so dialogs from other owners are not routed
     * here.
     */
    override fun acceptsDialogId(d: Enum<*>): Boolean {
        return DialogId.values().contains(d)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The recycler view is set up before the adapter and decoration are attached to it below.
        setupRecyclerView(LinearLayoutManager(requireContext()))
        caption = view.findViewById(R.id.caption)
        background = view.findViewById(R.id.progress_background)
        progress = view.findViewById(R.id.progress)

        adapter = BackupFoundAdapter(requireContext()) { clickType: ClickType, backupFoundListItem: BackupFoundItem ->
            when (clickType) {
                ClickType.CLICK -> presenter.onBackupFoundItemSelected(backupFoundListItem)
                else -> {
                }
            }
        }
        // No footer row, so the null footer is what setData, startLoading and stopLoading receive
        // below.
        adapter.footerItem = null
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
            InsetDividerDecoration(
                requireContext(),
                R.dimen.di_list_space,
                R.attr.themedDividerColor,
                R.dimen.divider_height,
                R.id.texts_frame,
                R.id.texts_frame
            )
        )
        // Nested scrolling is turned off for the list.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)
        // The format string takes the archive name first and the destination name second.
        caption.text = requireContext().getString(R.string.fragment_backup_found_caption, archiveName, destinationName)
        // Runs last because the presenter's loadItems and its running-task check call back into
        // hideLoading, showItems and navigateToBrowse, which use the adapter and views set above.
        presenter.restoreState(savedInstanceState)
    }

    /**
     * Calls stopLoading on the footer and then refreshes the host title.
     */
    override fun showLoading() {
        stopLoading(adapter.footerItem)
        titleHost.invalidateTitle()
    }

    override fun showItems(backupFoundListItems: MutableList<BackupFoundItem>) {
        setData(backupFoundListItems, adapter.footerItem)
    }

    /**
     * Calls startLoading on the footer; loadItems calls this before showItems and showLoading.
     */
    override fun hideLoading() {
        startLoading(adapter.footerItem)
    }

    override fun getTitle(): String {
        return getString(R.string.fragment_backup_found_title)
    }

    /**
     * Every call asks the navigation presenter through isFromWhereDefault, so it depends on
     * initPresenterDependencies having run.
     */
    override fun isDismissible(): Boolean {
        return presenter.isFromWhereDefault
    }

    override fun setExpanded(expanded: Boolean) {
        collapsed = expanded
    }

    override fun getIndicatorType(): ExpandIndicatorOwner.IndicatorType {
        return transitionType
    }

    override fun getExpandMode(): ExpandableList.ExpandMode {
        return ExpandableList.ExpandMode.COLLAPSE
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun isFlat(): Boolean {
        return collapsed
    }

    override fun initPresenterDependencies() {

        // A presenter is reused only when it is found by tag and isDestinationChanged is false.
        // For example, recreating the fragment with the same ids and origin keeps the presenter
        // and any job it still runs. Otherwise a new presenter is created and added to the holder.
        val oldPresenter = presentersHolder.find(BackupFoundPresenter.TAG) as BackupFoundPresenter?

        val presenter = if (oldPresenter == null || oldPresenter.isDestinationChanged(diId, archiveId, fromWhere))
            BackupFoundPresenter.newInstance(
                diId, destinationName, archiveId, archiveName, fromWhere
            ).also { it2 -> presentersHolder.add(it2) } else
            oldPresenter
        // Assigned on both paths, so even a reused presenter navigates with this fragment's
        // context and dialog manager.
        presenter.navigationPresenter = presenterFactory.create(BackupsNavigationPresenter::class.java, requireContext(), dialogManager)
        setPresenter(presenter)

    }

    override fun getStyle(): TreeStyle {
        return TreeStyle.HIDDEN
    }

    /**
     * Left empty; the list is filled only through restoreState and loadItems.
     */
    override fun requestData(refresh: Boolean) {

    }

    override fun getLevel(): Int {
        return 0
    }

    override fun getPosition(): Int {
        return 0
    }

    override fun isExpanded(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearViewCache() {
    }

    /**
     * Only removes the progress overlay.
     */
    override fun showError() {
        hideProgress()
    }
}

// BackupFoundFragment asks its "presenter factory" for the navigation presenter: that is the screens'
// ScenarioRegistry, injected into every ArchiveItemsFragment as `navigation`.
internal val ArchiveItemsFragment.presenterFactory: ScenarioRegistry
    get() = navigation
