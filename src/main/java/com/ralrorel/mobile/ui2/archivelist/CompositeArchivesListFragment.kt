/*
 * Shows backup archives grouped under header types, driven by a presenter that calls back into
 * this fragment's view methods. Cached data goes through showGroups, which replays each
 * destination's items through showArchiveDetails and then closes it with setHeaderExpanded. Live
 * loads use the same item and finish callbacks, and showEmptyHeader marks a request in flight.
 * After each change the fragment works out which of the loading view, empty view or destination
 * chooser is visible and whether the refresh spinner runs. The presenter is reused from the shared
 * holder or created there, and onViewCreated then forces a refresh.
 */
package com.ralrorel.mobile.ui2.archivelist

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.desktop.Item
import com.ralrorel.mobile.entity.DeviceType
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.Confirmable
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Expandable
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.choose.ChooseDestinationFragment
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import java.io.Serializable
import com.ralrorel.mobile.ui2.archivelist.DestinationListAdapter as CompositeArchivesListAdapter

/**
 * Several of the interface getters below return fixed values, and the rest read fields that only
 * this fragment updates.
 */
class CompositeArchivesListFragment : BaseListFragment<CompositeArchivesListPresenter, ArchiveListView, HasMorePages, ArchiveGroup>(null), ArchiveListView, Confirmable, Titled, ExpandableList, Expandable, Styled, AlertDialogFragment.AlertDialogListener<Enum<CompositeArchivesListFragment.DialogId>>, DialogInterface.OnCancelListener {
    private var hasSavedState = false
    private lateinit var chooseDestinationView: ViewGroup
    private lateinit var loadingView: ViewGroup

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setupRecyclerView(LinearLayoutManager(requireContext()))

        chooseDestinationView = v.findViewById(R.id.choose_destination_view)
        loadingView = v.findViewById(R.id.loading_view)
        // The button on the empty view hands control to the presenter's notifySelection.
        v.findViewById<View>(R.id.files_empty_view_lets_go_bt).setOnClickListener { presenter.notifySelection() }

        // A click opens the item and passes the password presenter found in the shared holder, so
        // that presenter must already be registered there or the cast fails. A long click goes to
        // onCompositeListItemBound, and other click types are ignored.
        val adapter = CompositeArchivesListAdapter(requireContext()) { type, item ->
            when (type) {
                ClickType.CLICK -> presenter.onItemSelected(item, presentersHolder.find("ArchivePasswordPresenter") as ArchivePasswordDialogPresenter)
                ClickType.LONG_CLICK -> presenter.onCompositeListItemBound(item)
                else -> {
                }
            }
        }
        this.adapter = adapter
        // With no footer, showEmptyHeader treats the list as having no further pages and starts
        // the full refresh indicator.
        adapter.footerItem = null
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(
            InsetDividerDecoration(
                requireContext(), R.dimen.di_list_space,
                R.attr.themedDividerColor,
                R.dimen.divider_height,
                -1,
                -1,
                R.dimen.items_divider_offset
                , 0
            )
        )

        // The flag stays true only when the view is rebuilt from a saved bundle, and isConfirmable
        // reports it.
        hasSavedState = hasSavedState && savedInstanceState != null

        // The refresh runs on every view creation, including restored ones.
        presenter.forceRefresh()
    }

    /**
     * Only ids from this fragment's own DialogId enum are accepted, so dialogs raised elsewhere
     * are not routed here.
     */
    override fun acceptsDialogId(dialogId: Enum<*>): Boolean = DialogId.values().any { it == dialogId }

    private val sortMode: ExpandableList.ExpandMode = ExpandableList.ExpandMode.EXPAND
    private val filterable: Boolean = true
    private var listUpdated = true
    override fun getLevel(): Int = 0
    override fun getPosition(): Int = 0
    override fun getStyle(): TreeStyle = TreeStyle.REGULAR
    /**
     * isFlat and setExpanded share listUpdated. updateEmptyView ORs it with emptiness, so that
     * path never switches it back to false.
     */
    override fun isFlat(): Boolean = listUpdated
    override fun isExpanded(): Boolean = filterable

    private fun onListFilled() {
    }

    fun onBackPressed(): Boolean {
        // The presenter receives true when the empty view is visible, and its result decides
        // whether the back press is consumed.
        return presenter.setSelectionEnabled(emptyView!!.visibility == View.VISIBLE)
    }

    enum class DialogId {
        SHOW_INFO_ABOUT_HAS_NOT_DATA_TO_RECOVER
    }

    override fun onDialogAction(dialogId: Enum<DialogId>, dialog: DialogInterface, which: AlertDialogFragment.AlertDialogListener.ButtonResult, data: Any?, userData: Serializable?) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            DialogId.SHOW_INFO_ABOUT_HAS_NOT_DATA_TO_RECOVER -> {
            }
        }
    }

    override fun setExpanded(isEnabled: Boolean) {
        listUpdated = isEnabled
    }

    override fun getExpandMode(): ExpandableList.ExpandMode {
        return sortMode
    }

    /**
     * && binds tighter than ||, so this is true when the adapter has items, or whenever the empty
     * view is visible even without an adapter.
     */
    override fun isCollapsible(): Boolean = hasAdapter() && !(adapter!!.isEmpty) || emptyView!!.visibility == View.VISIBLE
    override fun isExpandable(): Boolean = hasAdapter() && adapter!!.isEmpty

    override fun onCancel(dialog: DialogInterface?) {
        // This fragment is the cancel listener for the message shown by showNoArchives, so
        // dismissing that message cancels the backup request.
        presenter.cancelBackupRequest()
    }

    override fun initPresenterDependencies() {
        // An existing presenter is reused by name; otherwise a new one is registered so later
        // lookups find it. The navigator is set on every call because it is built from the current
        // context.
        var p = presentersHolder.find("CompositeArchivesListPresenter") as CompositeArchivesListPresenter?
        if (p == null) {
            p = CompositeArchivesListPresenter.newInstance()
            presentersHolder.add(p)
        }

        p.setNavigator(navigation.createNavigator(DesktopNavigator::class.java, requireContext(), fragmentNavigation))


        setPresenter(p)
    }

    override fun showTitle(requestId: String) {
        // The request id is formatted into the message. The dialog is cancelable and comes back
        // through onDialogAction under the same DialogId.
        val data = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_INFO_ABOUT_HAS_NOT_DATA_TO_RECOVER)

        data.setTitle(getString(R.string.dialog_no_data_to_recover_title))
        data.setMessage(getString(R.string.dialog_no_data_to_recover_message, requestId))
        data.setPositiveButton(getString(R.string.dialog_no_data_to_recover_button_caption))
        data.setCancelable(true)

        fragmentNavigation.showDialog(AlertDialogFragment.newInstance(data))

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_composite_archives_list, container, false)

    override fun getTitle(): String =
        getString(R.string.fragment_archives_list_title)

    override fun isConfirmable(): Boolean = hasSavedState

    override fun showProgress() {
        // The list is emptied; loading visuals are handled by the request callbacks.
        adapter!!.clear()
    }

    override fun showNoArchives() {
        showCancellableMessage(getString(R.string.open_archive_wait_message), this)
    }


    override fun hideProgress() {
        notifyHostOnStop()
    }

    override fun onFocusGained(hasFocus: Boolean) {
        super.onFocusGained(hasFocus)

        if (hasFocus) {
            presenter.checkDataActual()
        }
    }

    /**
     * Runs when a request for a header type starts. If the presenter has active requests, the
     * spinner and loading state start only when there is no footer or the footer reports no more
     * pages, so a page load does not reset the whole list. In that branch the empty view is
     * hidden; otherwise the spinner is simply switched on.
     */
    override fun showEmptyHeader(requestType: ItemHeaderType) {
        timber.log.Timber.v("onStartGet $requestType")
        chooseDestinationView.visibility = View.GONE

        if (presenter.hasActiveRequests()) {
            val footerItem = adapter!!.footerItem
            if (footerItem == null || footerItem.hasMore().not()) {
                refreshLayout.isRefreshing = true
                updateLoadingState()
            }
            emptyView.visibility = View.GONE
        } else {
            refreshLayout.isRefreshing = true
        }
        titleHolder.refreshTitle()
    }

    /**
     * Runs when a request finishes. expanded=false clears the adapter, but only after the counts
     * have been reported.
     */
    override fun setHeaderExpanded(requestType: ItemHeaderType, expanded: Boolean) {
        timber.log.Timber.v("onFinishGet $requestType")

        if (requestType == ItemHeaderType.MOBILE && expanded) {
            onListFilled()
        }

        val compositeAdapter = adapter as CompositeArchivesListAdapter
        if (requestType == ItemHeaderType.MOBILE) {
            compositeAdapter.clearHighlight()
        }

        // A header group for every ItemHeaderType is added if missing, with id "header-<ordinal>".
        // All types are shown first and may be hidden below.
        compositeAdapter.addMissingItems(ItemHeaderType.values()) { buildGroupItem(it) }
        compositeAdapter.showTypes(*ItemHeaderType.values())

        // Every type other than MOBILE counts as desktop. Example: MOBILE has 3 items and the rest
        // have 0, so desktopCount is 0 and all types are hidden. If any non-mobile type has items,
        // only the unmatched types are hidden.
        if (presenter.hasActiveRequests()) {
            var mobileCount = 0
            var desktopCount = 0
            ItemHeaderType.values().forEach {
                if (it == ItemHeaderType.MOBILE)
                    mobileCount += compositeAdapter.countItems(it, false)
                else
                    desktopCount += compositeAdapter.countItems(it, false)
            }

            if (desktopCount == 0) {
                compositeAdapter.hideTypes(*ItemHeaderType.values())
            } else {
                compositeAdapter.hideUnmatchedTypes(*ItemHeaderType.values())
            }

            scrollToTop()

            timber.log.Timber.v("onFinishGet")
            presenter.onScrolled(mobileCount, desktopCount)
        }

        if (expanded.not()) {
            compositeAdapter.clear()
        }

        titleHolder.refreshTitle()

        // The empty view must be settled first, because updateLoadingState reads its visibility.
        updateEmptyView()
        updateLoadingState()
    }

    /**
     * clear=true empties the adapter before this item is added.
     */
    override fun showArchiveDetails(requestType: ItemHeaderType, requestId: String, item: Item?, deviceType: DeviceType?, clear: Boolean) {
        timber.log.Timber.v("onNextItems: did=$requestId archive.id=${item?.hostname}")
        if (clear)
            adapter!!.clear()

        if (item != null && deviceType != null) {
            // For MOBILE, an existing group is looked up by hostname and extended. Every other
            // type always gets a fresh group.
            val headerItem: ArchiveGroup? = when (requestType) {
                ItemHeaderType.MOBILE -> {
                    (adapter as CompositeArchivesListAdapter).findItemById(item.hostname).first as ArchiveGroup?
                }
                else -> null
            }

            // An existing group is changed in place; only a new group is added to the adapter.
            val group: ArchiveGroup = headerItem ?: ArchiveGroup(requestType)
            // The group is marked selected when the item's host is this device.
            if (presenter.isThisDevice(item.hostname)) {
                group.setSelected(true)
            }
            group.addArchive(requestId, item, deviceType)
            if (headerItem == null) {
                (adapter as CompositeArchivesListAdapter).add(group)
            }
        }

        // With a null item or device type nothing is added, but the loading state is still
        // refreshed. This is how an empty cached destination gets reported.
        updateLoadingState()
    }

    /**
     * An empty adapter with the empty view hidden means data is still expected, so the loading
     * view shows and pull-to-refresh is disabled. Otherwise the loading view hides, refresh is
     * enabled, and the spinner runs only while the presenter has no active requests.
     */
    private fun updateLoadingState() {
        if (adapter!!.isEmpty && !(emptyView!!.visibility == View.VISIBLE)) {
            loadingView.visibility = View.VISIBLE
            refreshLayout!!.isRefreshing = false
            refreshLayout!!.isEnabled = false
        } else {
            loadingView.visibility = View.GONE
            refreshLayout!!.isEnabled = true
            refreshLayout!!.isRefreshing = !presenter!!.hasActiveRequests()

        }
    }

    override fun requestData(refresh: Boolean) {
        timber.log.Timber.v("updateList:%s", refresh)
        presenter.updateList2(refresh)
    }

    override fun showGroups(mobileArchives: Map<String, List<Pair<Item, DeviceType>>>, desktopArchives: Map<String, List<Item>>, clear: Boolean) {
        // While destinations are still loading, cached data is skipped and both header types are
        // marked as in flight.
        if (presenter.isDestinationsLoading()) {
            timber.log.Timber.i("hasGetListTask")
            showEmptyHeader(ItemHeaderType.MOBILE)
            showEmptyHeader(ItemHeaderType.DESKTOP)
            return
        }

        // A destination with a live mobile request is skipped so the cache does not overwrite it.
        // Every other destination is closed with setHeaderExpanded(MOBILE, true).
        mobileArchives.forEach { (requestId, items) ->
            if (presenter.hasActiveMobileRequest(requestId)) {
                timber.log.Timber.i("ignore cached mobile data for destinationItemId=$requestId 'cause has MobileTask for this destination")
                showEmptyHeader(ItemHeaderType.MOBILE)
                return@forEach
            }

            if (items.isEmpty()) {
                timber.log.Timber.i("empty cached mobile data for destinationItemId=$requestId")
                showArchiveDetails(ItemHeaderType.MOBILE, requestId, null, null, clear)
            } else {
                timber.log.Timber.i("fill cached mobile data for destinationItemId=$requestId")
                items.forEach { (item, deviceType) ->
                    showArchiveDetails(ItemHeaderType.MOBILE, requestId, item, deviceType, clear)
                }
            }
            setHeaderExpanded(ItemHeaderType.MOBILE, true)
        }

        // Desktop items take their header type from ArchiveHeaderMapper and always use
        // DeviceType.DESKTOP. An empty list adds nothing but still closes the destination.
        desktopArchives.forEach { (requestId, items) ->
            if (presenter.hasActiveDesktopRequest(requestId)) {
                timber.log.Timber.i("ignore cached desktop data for destinationItemId=$requestId 'cause has DesktopTask for this destination")
                showEmptyHeader(ItemHeaderType.DESKTOP)
                return@forEach
            }

            timber.log.Timber.i("fill cached desktop data for destinationItemId=$requestId")
            items.forEach { item ->
                showArchiveDetails(ArchiveHeaderMapper.headerTypeOf(item), requestId, item, DeviceType.DESKTOP, clear)
            }
            setHeaderExpanded(ItemHeaderType.DESKTOP, true)
        }
    }

    /**
     * Builds the placeholder header group that addMissingItems inserts for each type.
     */
    private fun buildGroupItem(headerType: ItemHeaderType): ArchiveGroup =
        ArchiveGroup(headerType).apply {
            setState(ArchiveGroup.ItemState.REGULAR)
            setId("header-${headerType.ordinal}")
        }


    override fun updateEmptyView(): Boolean {
        val isEmpty = adapter!!.isEmpty
        // With an empty list and no password pending, a new chooser fragment replaces the
        // container on every call. Otherwise only the empty view is toggled.
        if (isEmpty && presenter.isPendingPassword().not()) {
            chooseDestinationView.visibility = View.VISIBLE
            val chooser = ChooseDestinationFragment.newInstance(LoginSourceScreen.ARCHIVES_LIST_EMPTY, false)
            childFragmentManager.beginTransaction().replace(R.id.choose_destination_view, chooser).commit()
        } else {
            emptyView!!.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }

        // `or` evaluates both sides, so isFlat becomes true once the list is empty.
        setExpanded(isFlat() or isEmpty)
        return isEmpty
    }

    override fun isExpanded2(): Boolean = isExpanded()

    override fun clearViewCache() {
    }

    companion object {
        /**
         * The fragment is given an empty arguments bundle.
         */
        fun create() = CompositeArchivesListFragment().apply { arguments = Bundle() }
    }
}
