/*
 * A fragment that lists backup destinations for the user to pick from. What it shows depends on
 * two arguments set by newInstance: the screen it was opened from (fromWhere) and whether the user
 * is logged in. A presenter, kept in presentersHolder, loads the destinations when requestData is
 * called and pushes results back through showItems, showLoading, hideLoading and showError. Row
 * clicks go to the presenter together with fromWhere. An unlink request opens a confirmation
 * dialog, and its positive answer comes back through onDialogAction to
 * presenter.unlinkDestination. onConfirm and onCancel2 hide or show a progress overlay, which
 * changes the title and the backup flow progress type.
 */
package com.ralrorel.mobile.ui2.backups.choose

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.BackupFlowProgress
import com.ralrorel.mobile.ui2.BackupFlowProgressProvider
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.ProgressType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.TheMainActivity
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.util.AnimationUtils2
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import io.reactivex.functions.Action
import java.io.Serializable
import timber.log.Timber
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import com.ralrorel.mobile.ui2.backups.choose.DestinationListAdapter as ChooseDestinationDialogAdapter

class ChooseDestinationFragment : BaseListFragment<ChooseDestinationDialogPresenter, DestinationChooserView, HasMorePages, DestinationItem>(null), DestinationChooserView, BackupFlowProgressProvider, ExpandableList, ExpandIndicatorOwner,
    Titled, Styled, AlertDialogFragment.AlertDialogListener<ChooseDestinationFragment.DialogId> {

    /**
     * Ids of the two alert dialogs this fragment opens. acceptsDialogId compares an incoming id
     * against these values, so a dialog event reaches onDialogAction only when its id is one of
     * them.
     */
    enum class DialogId {
        SHOW_UNLINK_DIALOG,
        SHOW_NEW_BACKUP_IMPOSSIBLE
    }

    private val transition = TreeStyle.HIDDEN

    /**
     * Written by setExpanded and setGroupExpanded and read only by isGroupExpanded. isExpanded
     * ignores it and returns true.
     */
    private var groupExpanded = false

    /**
     * Read lazily from the arguments, so arguments must already be set (as newInstance does)
     * before first access, or the !! throws.
     */
    private val isLoggedIn: Boolean by lazy {
        arguments!!.getBoolean(IS_LOGIN_KEY)
    }

    /**
     * The cast to the non-null FromWhere type throws if the FROM_WHERE argument is absent.
     */
    private val fromWhere: FromWhere by lazy {
        arguments!!.getSerializable(FROM_WHERE) as FromWhere
    }

    /**
     * These lateinit views are assigned in onViewCreated. onConfirm, onCancel2 and updateCaption
     * touch them, so they must only run after the view exists.
     */
    private lateinit var viewAnimator: ViewAnimator

    private var isProgressVisible = false

    private lateinit var caption: TextView

    private lateinit var background: View

    private lateinit var progress: ProgressBar

    /**
     * Hides the overlay and clears isProgressVisible. That flag also switches the ProgressType
     * that getBackupFlowProgress reports, so the title is refreshed afterwards.
     */
    override fun onConfirm() {
        background.visibility = View.GONE
        progress.visibility = View.GONE
        isProgressVisible = false
        titleHolder.updateTitle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_choose_destination, container, false)
    }

    /**
     * Mirror of onConfirm: it shows the overlay, sets the flag and refreshes the title.
     */
    override fun onCancel2() {
        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        isProgressVisible = true
        titleHolder.updateTitle()
    }

    /**
     * For either archives origin, the login flag chooses between two strings. Both backups origins
     * share one string, and any other origin yields "*".
     */
    override fun getTitle() : String {
        return when (fromWhere) {
            FromWhere.ARCHIVES_LIST, FromWhere.ARCHIVES_LIST_EMPTY ->
                if (isLoggedIn) getString(R.string.fragment_choose_destination_title_archives_list_empty)
                else getString(R.string.fragment_choose_destination_title_archives_list)
            FromWhere.BACKUPS_LIST_EMPTY, FromWhere.BACKUPS_LIST -> getString(R.string.fragment_choose_destination_title_backup)
            else -> "*"
        }
    }

    fun getTitleColor(): Int {
        return 0
    }

    fun getSubtitleColor(): Int {
        return 0
    }

    override fun getStyle(): TreeStyle? {
        return transition
    }

    override fun getIndicatorType(): ExpandIndicatorOwner.IndicatorType? {
        return ExpandIndicatorOwner.IndicatorType.ARROW
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun getExpandMode(): ExpandableList.ExpandMode {
        return ExpandableList.ExpandMode.COLLAPSE
    }

    override fun isExpanded(): Boolean {
        return true
    }

    override fun isFlat(): Boolean = false

    override fun getLevel(): Int = 0

    override fun getPosition(): Int = 0

    /**
     * The refresh flag passes unchanged to the presenter, which decides whether to reload or fetch
     * the next page.
     */
    override fun requestData(refresh: Boolean) {
        presenter.loadDestinations(refresh)
    }

    override fun clearViewCache() {}

    fun isGroupExpanded(): Boolean {
        return groupExpanded
    }

    fun setGroupExpanded(expanded: Boolean) {
        groupExpanded = expanded
    }

    override fun setExpanded(isExpanded: Boolean) {
        groupExpanded = isExpanded
    }

    /**
     * A null type fails the require with IllegalArgumentException. CLOUD and LOCAL each log one
     * analytics event, and any other type throws before the presenter is called. The activity cast
     * requires the host to be TheMainActivity.
     */
    private fun handleItemClick(item: DestinationItem) {
        require(item.type != null) { "Item without type clicked" }
        val trackingEvent = when (item.type) {
            DestinationType.CLOUD -> "setup_ralrorel_cloud"
            DestinationType.LOCAL -> "setup_computer"
            else -> throw NoWhenBranchMatchedException()
        }.also {
            App.analytics.logEvent(it)
        }

        val params = (activity as TheMainActivity).getInteractor()
        presenter.onDestinationTypeClick(item, fromWhere, params)
    }

    /**
     * The recycler and its adapter are set up first, then the views are looked up. updateCaption
     * must follow the lookup because it writes to caption, and the presenter restores its state
     * last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView(LinearLayoutManager(requireContext()))

        // A plain click goes to handleItemClick, which logs analytics and may throw. A check click
        // goes straight to the presenter, and all other click types are ignored.
        adapter = ChooseDestinationDialogAdapter(requireContext()) { clickType, chooseDestinationListItem ->
             when (clickType) {
                ClickType.CLICK -> handleItemClick(chooseDestinationListItem)
                ClickType.CHECK_CLICK -> presenter.onDestinationTypeCheck(chooseDestinationListItem, fromWhere)
                else -> {}
            }
        }

        // With no footer, the later calls to setData and startLoading pass a null footer.
        adapter!!.footerItem = null
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(
            InsetDividerDecoration(
                requireContext(),
                R.dimen.di_list_space,
                R.attr.themedDividerColor,
                R.dimen.divider_height,
                R.id.texts_frame,
                R.id.padding_view_right
            )
        )

        // Nested scrolling is turned off on the list.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        viewAnimator = view.findViewById<ViewAnimator>(R.id.view_animator)
        caption = view.findViewById<TextView>(R.id.caption)
        background = view.findViewById<View>(R.id.progress_background)
        progress = view.findViewById<ProgressBar>(R.id.progress)
        val loadingView: View = view.findViewById<View>(R.id.loading_view)

        // Shows the animator's first child.
        viewAnimator.displayedChild = 0

        updateCaption()

        presenter.onStateRestored(savedInstanceState)
    }

    private fun updateCaption() {

        // Sets the caption text by origin. For ARCHIVES_LIST_EMPTY while logged out, the top
        // margin moves to the bottom: top 16 and bottom 0 become top 0 and bottom 16.
        when (fromWhere) {
            FromWhere.ARCHIVES_LIST -> {
                caption.setText(R.string.fragment_choose_destination_caption_restore)
            }
            FromWhere.ARCHIVES_LIST_EMPTY ->{
                caption.setText(R.string.fragment_choose_destination_caption_archives_list_empty)
                if (!isLoggedIn) {
                    // This cast requires the caption's parent to be a RelativeLayout.
                    val layoutParams = caption.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.bottomMargin = layoutParams.topMargin
                    layoutParams.topMargin = 0
                    caption.layoutParams = layoutParams
                }
            }
            FromWhere.BACKUPS_LIST_EMPTY, FromWhere.BACKUPS_LIST -> {
               caption.setText(R.string.fragment_choose_destination_caption_backup)
            }
            else ->   caption.text = "????"
        }

        // backupFlowProgress is non-null only for BACKUPS_LIST_EMPTY while logged out, so it is
        // the value passed for that case and null otherwise.
        AnimationUtils2.applyCaptionMargin(backupFlowProgress, caption)
    }

    override fun showError(t: Throwable) {
        handleError(t, null)
    }

    /**
     * Passes the adapter's current footer, which stays null after onViewCreated.
     */
    override fun hideLoading() {
        startLoading(adapter!!.footerItem)
    }

    /**
     * Shows an informational, cancelable dialog with a single positive button. onDialogAction
     * takes no action for this id.
     */
    override fun showEmptyState() {
        fragmentNavigation.showDialog(
            AlertDialogFragment.newInstance(DialogId.SHOW_NEW_BACKUP_IMPOSSIBLE,
                { val dialogParams: AlertDialogFragment.AlertDialogParams = this
                    dialogParams.setMessage(getString(R.string.start_new_backup_impossible_while_backup_in_progress_error_message))
                    dialogParams.setPositiveButton(getString(R.string.button_start_new_backup_impossible_while_backup_in_progress_error_dismiss_button))
                    dialogParams.cancelable = true
                    dialogParams
                })
        )
    }

    /**
     * Prunes adapter groups: LINKED is passed to removeOrphanedGroup, then NEW and LINKED are
     * passed to removeGroupIfParentEmpty. Only after the pruning does baseFinishGet run.
     */
    override fun showLoading() {
        (adapter as ChooseDestinationDialogAdapter).removeOrphanedGroup(DestinationItem.GroupType.LINKED)
        (adapter as ChooseDestinationDialogAdapter).removeGroupIfParentEmpty(DestinationItem.GroupType.NEW, DestinationItem.GroupType.LINKED)

        baseFinishGet()

        notifyLinked()
    }

    /**
     * Replaces the list data and keeps the existing footer.
     */
    override fun showItems(chooseDestinationListItems: List<DestinationItem>) {
        setData(chooseDestinationListItems, adapter!!.footerItem)
    }

    /**
     * Only the positive button of the unlink dialog acts. The data argument is cast to String and
     * used as the destination id, and a non-String value makes that cast throw.
     */
    override fun onDialogAction(
        dialogId: DialogId,
        dialog: DialogInterface,
        which: AlertDialogFragment.AlertDialogListener.ButtonResult,
        transferData: Any?,
        data: Serializable?
    ) {
        Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        if (dialogId == DialogId.SHOW_UNLINK_DIALOG) {
            when (which) {
                AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {
                    val destinationId = data as String
                    presenter.unlinkDestination(destinationId)
                }
                else -> {}
            }
        } else if (dialogId == DialogId.SHOW_NEW_BACKUP_IMPOSSIBLE) {
            // informational dialog, nothing to do on any button
        }

    }

    /**
     * Builds the unlink confirmation. destinationTitle is formatted into the message, and
     * destinationId is stored as transferData.
     */
    override fun showMessage(destinationId: String, destinationTitle: String?) {
        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_UNLINK_DIALOG)
        params.setTitle(getString(R.string.dialog_unlink_title))
        params.setMessage(getString(R.string.dialog_unlink_message, destinationTitle))
        params.setPositiveButton(getString(R.string.button_unlink_yes_caption))
        params.setNegativeButton(getString(R.string.button_unlink_no_caption))
        params.cancelable = true
        params.transferData = destinationId
        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * The stored presenter is reused across fragment recreation unless it is missing or
     * isStateChanged reports a different origin or login state; in that case a fresh one replaces
     * it in the holder. The scenario is reassigned on every call, using the current context and
     * fragmentNavigation.
     */
    override fun initPresenterDependencies() {
        var p = presentersHolder.get(ChooseDestinationDialogPresenter.logTag) as ChooseDestinationDialogPresenter?

        if (p == null || p.isStateChanged(fromWhere, isLoggedIn)) {
            p = ChooseDestinationDialogPresenter.newInstance(fromWhere, isLoggedIn)
            presentersHolder.put(p)
        }
        p.scenario = navigation.create(
            BackupsNavigationPresenter::class.java,
            requireContext(), fragmentNavigation
        )
        presenter = p
    }

    /**
     * Only BACKUPS_LIST_EMPTY while logged out reports step 1 of 3. With the overlay visible
     * (after onCancel2) the type is TITLE, otherwise PROGRESS_TITLE, and every other case returns
     * null.
     */
    override fun getBackupFlowProgress(): BackupFlowProgress?
        = when (fromWhere) {
            FromWhere.BACKUPS_LIST_EMPTY ->
                if (!isLoggedIn) BackupFlowProgress(1, 3, if (isProgressVisible) ProgressType.TITLE else ProgressType.PROGRESS_TITLE) else null
            else -> null
        }

    /**
     * Matches by membership in DialogId.values(), so an enum constant of any other type is
     * rejected.
     */
    override fun acceptsDialogId(d: Enum<*>): Boolean {
        return DialogId.values().contains(d)
    }

    private fun notifyLinked() {
    }

    companion object {
        /**
         * Public argument key, while the login key stays private.
         */
        const val FROM_WHERE: String = "from_where"

        private const val IS_LOGIN_KEY = "is_logged_in"

        /**
         * Instances must be created here so that the lazy argument fields find both keys in the
         * bundle.
         */
        fun newInstance(
            fromWhere: FromWhere,
            isLoggedIn: Boolean
        ): ChooseDestinationFragment {
            val fragment = ChooseDestinationFragment()
            val bundle = Bundle()
            bundle.putSerializable(FROM_WHERE, fromWhere)
            bundle.putBoolean(IS_LOGIN_KEY, isLoggedIn)
            fragment.arguments = bundle
            return fragment
        }
    }
}
