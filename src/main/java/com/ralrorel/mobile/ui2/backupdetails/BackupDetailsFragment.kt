/*
 * Shows one backup's details: a card at the top and, below it, a list of settings-style rows that
 * the presenter supplies. onCreate postpones the shared-element enter transition, and showDetails
 * resumes it once the card is bound. onViewCreated builds the list and sends row clicks to the
 * presenter. onActivityCreated passes the saved name-edit state to the presenter and asks it to
 * load data. Deleting goes through an alert dialog, and its positive button reaches the presenter
 * through onDialogAction. The presenter is kept in presentersHolder and reused only while it
 * belongs to the same destination.
 */
package com.ralrorel.mobile.ui2.backupdetails

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.settings2.SettingsAdapter as SettingsItemsAdapter
import com.ralrorel.mobile.ui2.settings2.SettingsItem
import com.ralrorel.mobile.ui2.settings2.SettingsListItem
import com.ralrorel.mobile.ui2.backupdialogs.BackupListItem
import com.ralrorel.mobile.ui2.widget.BackupCardView
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import timber.log.Timber
import java.io.Serializable

class BackupDetailsFragment : BaseListFragment<BackupDetailsPresenter, DestinationsView, HasMorePages, SettingsListItem>(null)
    , DestinationsView, Titled, Styled, ExpandableList,
    Dismissable, AlertDialogFragment.AlertDialogListener<Enum<BackupDetailsFragment.DialogId>> {

    /**
     * selectedIndex is only declared and read in this class, so the level reported here stays 0.
     */
    override fun getLevel(): Int {
        return selectedIndex
    }

    /**
     * acceptsDialogId checks results against these values, so dialog results carrying any other
     * enum are not handled here.
     */
    enum class DialogId {
        SHOW_DELETE_MENU,
        ;
    }

    private var selectedIndex = 0
    private var scrollOffset = 0
    private val showsTitle = true
    private val hasBackButton = true
    private var collapsed = false
    private val collapseMode = ExpandableList.ExpandMode.COLLAPSE

    /**
     * These are lateinit and assigned in onViewCreated, so reading them before the view exists
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var backupCardView: BackupCardView
    private lateinit var background: View
    private lateinit var progress: ProgressBar


    /**
     * Only the positive button of SHOW_DELETE_MENU has an effect: it logs the analytics event and
     * asks the presenter to remove the archive. Negative or other results do nothing.
     */
    override fun onDialogAction(
        dialogId: Enum<DialogId>,
        dialog: DialogInterface,
        which: AlertDialogFragment.AlertDialogListener.ButtonResult,
        value: Any?,
        transferData: Serializable?
    ) {
        Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            DialogId.SHOW_DELETE_MENU -> when (which) {
                AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {
                    App.analytics.logEvent("confirm_delete_backup_local")
                    presenter.doRemoveArchive(requireContext())
                }
                else -> {}
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_backup_details, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The enter transition is held until showDetails has bound the card, so the shared element
        // animates to the filled card.
        postponeEnterTransition()
        // Framework transitions only exist from Lollipop on, so older devices get no
        // shared-element animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.move)
        }
    }

    override fun showDetails(compositeBackupsListItem: BackupListItem) {
        // The item gets a reference to this card before the card is bound to it.
        compositeBackupsListItem.cardView = backupCardView
        backupCardView.setDestinationItem(compositeBackupsListItem)
        // This resumes the transition that onCreate postponed.
        startPostponedEnterTransition()
        titleHolder.applyDefaultStyle()
    }

    private fun getIsNameEditable(): Boolean {
        // The cast relies on onViewCreated having installed a SettingsItemsAdapter. With any other
        // adapter it throws ClassCastException.
        return (adapter as SettingsItemsAdapter).isItemChecked(SettingsItem.DESTINATION_NAME)
    }

    @JvmName("enteredDestinationName") // the base's destinationName property has the JVM name getDestinationName
    private fun getDestinationName(): String? {
        val adapter = adapter as SettingsItemsAdapter
        // This is null when the DESTINATION_NAME row has no edit text, and that null is what gets
        // saved.
        val text: Editable? = adapter.getItemEditText(SettingsItem.DESTINATION_NAME)
        return text?.toString()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val name: String? = getDestinationName()
        val isNameEditable: Boolean = getIsNameEditable()
        // onActivityCreated reads both keys back and hands them to the presenter, so a half-typed
        // name survives recreation.
        outState.putString("ARG_EDITABLE_TEXT", name)
        outState.putBoolean("ARG_IS_EDIT_ENABLE", isNameEditable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(LinearLayoutManager(requireContext()))
        // Pull-to-refresh is off. Data arrives only through requestData.
        refreshLayout.isEnabled = false
        // Plain clicks and checkbox clicks go to separate presenter methods. Other click types are
        // ignored.
        adapter = SettingsItemsAdapter(requireContext()) { type, item ->
            when (type) {
                ClickType.CLICK -> presenter.onClick(item)
                ClickType.CHECK_CLICK -> presenter.onCheckClick(item)
                else -> {}
            }
        }
        // No footer is set, so the later setData and startLoading calls receive whatever
        // getFooterItem returns after this.
        adapter.setFooterItem(null)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(
                InsetDividerDecoration(
                        requireContext(),
                        R.dimen.di_list_space,
                        R.attr.themedDividerColor,
                        R.dimen.divider_height,
                        R.id.texts_frame, R.id.root))

        // A null item animator means list updates are applied without change animations.
        recyclerView.itemAnimator = null
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        backupCardView = view.findViewById(R.id.backup_card_view)
        // The card on this screen has no button click handling.
        backupCardView.setOnButtonClickListener(null)
        backupCardView.resetCardRadius()
        backupCardView.resetCardElevation()
        backupCardView.resetCardMargins()

        background = view.findViewById(R.id.progress_background)
        progress = view.findViewById(R.id.progress)
    }

    override fun showProgress() {
        baseFinishGet()
        titleHolder.applyDefaultStyle()
    }

    override fun showDestinations(backupDetailsListItems: List<SettingsListItem>) {
        // The current footer is passed along so the data update keeps it unchanged.
        setData(backupDetailsListItems, adapter.getFooterItem())
    }

    override fun hideProgress() {
        startLoading(adapter.getFooterItem())
    }

    override fun showEmpty() {
        background.visibility = View.GONE
        progress.visibility = View.GONE
    }

    override fun hideEmpty() {
        showEmpty()
    }

    override fun showError() {
        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
    }

    override fun hideError() {
        showError()
    }

    override fun getTitle(): String {
        return getString(R.string.fragment_backup_details_title)
    }

    fun getHasBackButton(): Boolean {
        return hasBackButton
    }

    override fun isDismissible(): Boolean {
        // The presenter's discardPendingEdit result decides whether the screen may be dismissed.
        return presenter.discardPendingEdit()
    }

    override fun showAccount(destinationItem: Destination) {
        // The dialog is cancelable. Its button result comes back through onDialogAction tagged
        // SHOW_DELETE_MENU, and only the positive button triggers removal.
        val dialogParams = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_DELETE_MENU)
        dialogParams.message = getString(R.string.fragment_backup_details_delete_backup_dialog_message)
        dialogParams.positiveButton = getString(R.string.fragment_backup_details_delete_backup_dialog_remove)
        dialogParams.negativeButton = getString(R.string.fragment_backup_details_delete_backup_dialog_cancel_button)
        dialogParams.cancelable = true
        fragmentNavigation.showDialog(AlertDialogFragment.create(dialogParams))
    }

    override fun showDestination(settingsListItem: SettingsListItem) {
        adapter.onItemDeselected(settingsListItem)
    }

    override fun requestData(refresh: Boolean) {
        // The refresh flag is only logged. loadData is called the same way for true and false.
        Timber.i("updateList:%s", refresh)
        presenter.loadData()
    }

    override fun getPosition(): Int {
        return scrollOffset
    }

    override fun isExpanded(): Boolean {
        return showsTitle
    }

    override fun isFlat(): Boolean {
        return collapsed
    }

    override fun setExpanded(expand: Boolean) {
        collapsed = expand
    }

    override fun getExpandMode(): ExpandableList.ExpandMode {
        return collapseMode
    }

    override fun getStyle(): TreeStyle {
        return TreeStyle.HIDDEN
    }

    override fun acceptsDialogId(d: Enum<*>): Boolean {
        // contains compares with equals, so an enum constant from another class never matches even
        // if its name is the same.
        return DialogId.values().contains(d)
    }

    override fun initPresenterDependencies() {
        // The presenter is looked up by the fixed name "BackupDetailsPresenter", so at most one is
        // found per holder.
        var presenter: BackupDetailsPresenter? =
            presentersHolder.findPresenter("BackupDetailsPresenter") as BackupDetailsPresenter?
        // Reuse the retained presenter only while it still belongs to this destination
        if (presenter == null || presenter.isOtherDestination(diId)) {
            // Example: the holder still has a presenter for destination A, and this fragment is
            // opened for B. isOtherDestination is true, so a new presenter for B is created and
            // added.
            presenter = BackupDetailsPresenter.create(diId)
            presentersHolder.add(presenter)
        }
        // Navigation is attached on every call, including when a retained presenter is reused.
        presenter.setNavigation(navigation.create(BackupsNavigationPresenter::class.java, requireContext(), fragmentNavigation))
        setPresenter(presenter)
    }

    override fun showRemoved() {
        fragmentNavigation.setTitle(requireContext().getString(R.string.fragment_backup_details_delete_backup_confirmation))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.i("onActivityCreated:%s", savedInstanceState)
        // On first creation savedInstanceState is null, so both setters receive null and
        // requestData gets true. On restore the saved values are passed and requestData gets
        // false.
        presenter.setEditedName(savedInstanceState?.getString("ARG_EDITABLE_TEXT"))
        presenter.setNameEditable(savedInstanceState?.getBoolean("ARG_IS_EDIT_ENABLE"))
        requestData(savedInstanceState == null)
    }

    /**
     * hasBackButton is a constant true, so this always reports expandable.
     */
    override fun isExpandable(): Boolean = getHasBackButton()

    override fun clearViewCache() {
    }

    companion object {
        /**
         * The id is stored under "di_id" in the fragment arguments.
         */
        fun newInstance(id: String): BackupDetailsFragment {
            val args = Bundle()
            args.putString("di_id", id)
            val fragment = BackupDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
