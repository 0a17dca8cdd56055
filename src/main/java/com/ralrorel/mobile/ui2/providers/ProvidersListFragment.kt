/*
 * Shows the resource items of one backup, picked by destination, archive and an optional slice, as
 * a list whose loading, clicks and restore state are handled by ProvidersListPresenter. The
 * presenter is looked up in presentersHolder, so one instance can outlive this fragment, and it
 * gets a navigator each time dependencies are set up. The presenter drives the view through
 * showProgress, showResources, showItems and hideProgress. Those calls toggle a progress overlay
 * and the "recover all" button, whose visibility follows the item states and the presenter.
 */
package com.ralrorel.mobile.ui2.providers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.exception.NoArchiveFoundException
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.FragmentNavigator as FragmentNavigation
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment
import com.ralrorel.mobile.ui2.util.AnimationUtils2
import com.ralrorel.mobile.ui2.util.SlideDirection
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration

class ProvidersListFragment : BaseRestoreBrowseFragment<ProvidersListPresenter, ResourcesView, HasMorePages, ResourceItem>(), ResourcesView, Titled {
    companion object {
        /**
         * The slice id is put in the bundle only when it is non-null, so sliceIdArgument can tell
         * "no slice" (key absent, null) from any real value, including 0.
         */
        fun newInstance(destinationId: String, destinationName: String, archiveId: String, archiveName: String, sliceId: Long?) =
                ProvidersListFragment().apply {
                    val args = Bundle()
                    sliceId?.let { args.putLong("slice_id", it) }
                    args.putString("archive_id", archiveId)
                    args.putString("archive_name", archiveName)
                    args.putString("di_id", destinationId)
                    args.putString("name", destinationName)
                    arguments = args
                }
    }

    /** The backup (slice) shown, when the arguments name one. */
    private val sliceIdArgument: Long? get() = arguments?.let { if (it.containsKey("slice_id")) it.getLong("slice_id") else null }

    override fun clearViewCache() {}

    private lateinit var recoverAllButtonContainer: View
    private lateinit var recoverAllButton: View
    private lateinit var background: View
    private lateinit var progress: ProgressBar

    override fun getTitle(): String = presenter.title

    /**
     * The tree style is HIDDEN while presenter.isEnabled is true and FLAT otherwise.
     */
    override fun getStyle(): TreeStyle = if (presenter.isEnabled) TreeStyle.HIDDEN else TreeStyle.FLAT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_providers_list_2, container, false)

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setLayoutManager(LinearLayoutManager(context))
        background = v.findViewById(R.id.progress_background)
        progress = v.findViewById(R.id.progress)
        // Click and long click are passed to the presenter with the tapped item, and any other
        // ClickType is ignored.
        adapter = ResourcesAdapter(context, presenter) { type: ClickType, item: ResourceItem ->
            when (type) {
                ClickType.CLICK -> presenter.onItemClick(item)
                ClickType.LONG_CLICK -> presenter.onItemLongClick(item)
                else -> {}
            }
        }
        adapter.setFooterItem(null)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(InsetDividerDecoration(context, R.dimen.di_list_space, R.attr.themedDividerColor,
                R.dimen.divider_height, -1, -1, R.dimen.items_divider_offset, 0))
        recyclerView.isNestedScrollingEnabled = false
        recoverAllButtonContainer = v.findViewById(R.id.providers_recover_all_btn_container)
        recoverAllButton = v.findViewById(R.id.providers_recover_all_btn)
        // Choosing a restore mode starts from this button, which the progress overlay disables
        // while data is loading.
        recoverAllButton.setOnClickListener { showRestoreModeSelection() }
        // Loading starts only after every lateinit view and the adapter are assigned, since
        // presenter callbacks such as showProgress touch recoverAllButton, background and progress
        // and would throw if they ran earlier.
        presenter.onMediaRefresh(savedInstanceState)
    }

    override fun initPresenterDependencies() {
        var presenter = presentersHolder.find(ProvidersListPresenter.TAG) as? ProvidersListPresenter
        // A new presenter is built and registered when none is held, or when isSelectionValid
        // returns true for the current arguments. Otherwise the held instance is reused as is.
        if (presenter == null || presenter.isSelectionValid(diId, destinationName, archiveId, archiveName, sliceIdArgument)) {
            presenter = ProvidersListPresenter.newInstance(diId, destinationName, archiveId, archiveName, sliceIdArgument)
            presentersHolder.add(presenter)
        }
        // The navigator is set on every call, for new and reused presenters alike, so it is bound
        // to the current context and fragment navigation.
        presenter.setNavigator(navigation.create(DesktopNavigator::class.java, context, fragmentNavigation))
        setPresenter(presenter)
    }

    override fun showResources(items: List<ResourceItem>) {
        timber.log.Timber.v("onNextItems: " + items)
        setData(items, null)
        titleHolder.refreshTitle()
    }

    override fun hideProgress() {
        timber.log.Timber.v("onFinishGet")
        // The overlay is removed and the button re-enabled before the base class finishes its own
        // loading state.
        onConfirm()
        baseFinishGet()
    }

    override fun showProgress() {
        timber.log.Timber.v("onStartGet")
        // The button is disabled and the overlay shown before loading starts, so no restore can be
        // requested mid-load.
        onCancel2()
        startLoading(adapter.footerItem)
    }

    override fun onCancel2() {
        recoverAllButton.isEnabled = false
        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
    }

    override fun onConfirm() {
        recoverAllButton.isEnabled = true
        background.visibility = View.GONE
        progress.visibility = View.GONE
    }

    override fun showError(throwable: Throwable, action: io.reactivex.functions.Action?) {
        // A missing archive is shown as a message only while the view exists, and it is never
        // passed on to the base handler or its retry action.
        if (throwable is NoArchiveFoundException) {
            if (view != null) {
                showErrorMessage(resources.getString(R.string.fragment_providers_no_archive_error_message))
            }
            return
        }
        super<BaseRestoreBrowseFragment>.showError(throwable, action)
    }

    override fun requestData(reset: Boolean) {
        timber.log.Timber.v("updateList:%s", reset)
        super.requestData(reset)
        // The presenter's restore state is updated with the same reset flag, after the base class
        // has handled the request.
        presenter.updateRestoreState(reset)
    }

    /**
     * The host activity must implement FragmentNavigation, or this cast throws.
     */
    override fun showNoResources() {
        (activity as FragmentNavigation).setTitle(resources.getString(R.string.fragment_providers_unsupported_item_notification))
    }

    override fun showItems(items: Collection<SelectableItem>) {
        super.showItems(items)
        // "Recover all" is offered only while no item is locked or expanded
        val itemsWithoutLocked = items.all { !it.locked && !it.expanded }
        // For example, with no item locked or expanded, presenter.isEnabled false and
        // hasSelectableItems true, the button slides in. One locked item hides it. An empty
        // collection passes the check, so the presenter alone decides.
        val enabled = itemsWithoutLocked && !presenter.isEnabled && presenter.hasSelectableItems()
        AnimationUtils2.setVisibilityAnimated(recoverAllButtonContainer, enabled, SlideDirection.UP)
    }
}
