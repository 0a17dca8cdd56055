/*
 * Shows the media items of one backup in a RecyclerView that can switch between a grid and a plain
 * list, with popups for sorting and for filtering by kind and by deleted items. onViewCreated
 * restores the saved view mode, installs the layout manager, sets the kind filter and builds the
 * adapter through notifySortChanged. Menu toggles go through refreshLayout, which rebuilds the
 * adapter and asks the presenter for data. The presenter answers through showItems, showProgress
 * and hideProgress. The presenter is cached in presentersHolder and rebuilt when the ids no longer
 * match.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ItemViewCreator
import com.ralrorel.mobile.ui2.OptionsMenuCallbacks
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment
import com.ralrorel.mobile.ui2.media.sort.MediaType as MediaFilter
import com.ralrorel.mobile.ui2.media.sort.MediaTypeMapper
import com.ralrorel.mobile.ui2.media.sort.SortField
import com.ralrorel.mobile.ui2.media.sort.SortOrder
import com.ralrorel.mobile.ui2.settings2.PopupMenuBuilder
import com.ralrorel.mobile.ui2.settings2.PopupMenuEntry
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import com.ralrorel.mobile.util.ViewUtils
import com.ralrorel.mobile.ui2.files.browse.media.list.ViewMode as ListViewType
import timber.log.Timber

class MediaListFragment : BaseRestoreBrowseFragment<MediaListPresenter, MediaListView, HasMorePages, MediaItem>(),
    MediaListView, Titled, Styled, OptionsMenuCallbacks, ItemViewCreator {

    override fun getTitle() = ""

    /**
     * Kept so that updateViewToggleItems can change item visibility later; it stays null until
     * createOptionsMenu runs, and until then the safe calls make the toggle a no-op.
     */
    private var menu: Menu? = null
    /**
     * One lazily built instance, so that removeItemDecoration in grid mode removes the same object
     * that list mode added; it is lazy because requireContext needs an attached fragment.
     */
    private val dividerDecoration: RecyclerView.ItemDecoration by lazy {
        InsetDividerDecoration(
            requireContext(),
            R.dimen.di_list_space,
            R.attr.themedDividerColor,
            ((R.dimen.divider_height)),
            R.id.texts_frame, R.id.texts_frame
        )
    }
    /**
     * Written to the state bundle under "EXTRA_VIEW" and read back in onViewCreated, so the chosen
     * mode survives recreation.
     */
    private var listViewType = ListViewType.GRID

    /**
     * Both groups share one popup, and each marks its current value from presenter.sortSpecValue.
     * Picking an entry dismisses the popup before calling the presenter, which then reports back
     * through notifySortChanged.
     */
    private fun showSortPopup(view: View) {
        val popupListWindow = ListPopupWindow(requireContext(), null, R.attr.popupMenuStyle)
        val popupMenu = PopupMenuBuilder(requireContext()).apply {
            setItems(presenter.sortSpecValue.sortBy, listOf(
                PopupMenuEntry(SortField.DATE, R.string.action_sort_by_date_title),
                PopupMenuEntry(SortField.SIZE, R.string.action_sort_by_size_title)
            )) {
                popupListWindow.dismiss()
                when (it) {
                    SortField.DATE -> presenter.sortByDate()
                    SortField.SIZE -> presenter.sortBySize()
                    SortField.NAME -> presenter.sortByName()
                    else -> Unit
                }
            }
            setItems(presenter.sortSpecValue.sortOrder, listOf(
                PopupMenuEntry(SortOrder.ASC, R.string.action_sort_asc_title),
                PopupMenuEntry(SortOrder.DESC, R.string.action_sort_desc_title)
            )) {
                popupListWindow.dismiss()
                when (it) {
                    SortOrder.ASC -> presenter.sortAscending()
                    SortOrder.DESC -> presenter.sortDescending()
                    else -> Unit
                }
            }
        }

        popupListWindow.setAdapter(popupMenu)
        // The width is measured from the entries, so labels are not cut off at the default popup
        // width.
        popupListWindow.setContentWidth(popupMenu.getContentWidth())
        popupListWindow.isModal = true
        popupListWindow.anchorView = view
        popupListWindow.show()
    }

    private fun showGridView() {
        listViewType = ListViewType.GRID
        refreshLayout()
    }

    private fun showListView() {
        listViewType = ListViewType.LINEAR
        refreshLayout()
    }

    /**
     * Only the action for the other mode is shown; in GRID the list action is visible and the grid
     * action is hidden.
     */
    private fun updateViewToggleItems() {
        when (listViewType) {
            ListViewType.GRID -> {
                menu?.findItem(R.id.action_grid_view)?.isVisible = false
                menu?.findItem(R.id.action_list_view)?.isVisible = true
            }
            ListViewType.LINEAR -> {
                menu?.findItem(R.id.action_grid_view)?.isVisible = true
                menu?.findItem(R.id.action_list_view)?.isVisible = false
            }
            else -> Unit
        }
    }

    private fun applyLayoutManager() {
        when (listViewType) {
            ListViewType.GRID -> {
                // With a span count of 3, an item of view type 2 gets a span size of 3 and fills
                // its row, while every other item gets 1, so three of them share a row.
                val spansCount = requireContext().resources.getInteger(R.integer.media_browser_grid_spans_count)
                val mngr = GridLayoutManager(requireContext(), spansCount)
                mngr.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // items of view type 2 take the whole row
                        return when (adapter.getItemViewType(position)) {
                            2 -> spansCount
                            else -> 1
                        }
                    }
                })
                setLayoutManager(mngr)
                // Grid cells are drawn without dividers, so the decoration added in list mode is
                // taken off here.
                recyclerView.removeItemDecoration(dividerDecoration)
            }
            ListViewType.LINEAR -> {
                setLayoutManager(LinearLayoutManager(requireContext()))
                recyclerView.addItemDecoration(dividerDecoration)
            }
            else -> Unit
        }
    }

    /**
     * The order matters. The menu and layout manager switch first, then a new adapter is built
     * because the adapter takes listViewType when it is constructed, and only then is data
     * requested, without a reload.
     */
    private fun refreshLayout() {
        updateViewToggleItems()
        applyLayoutManager()
        notifySortChanged()
        requestData(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_list, container, false)
    }

	/**
	 * The menu is stored before the toggle update, so the visible action matches the current mode
	 * even right after a restore.
	 */
	override fun createOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
		this.menu = menu
		inflater.inflate(menuResId, menu)
		updateViewToggleItems()
		return true
	}

    override val menuResId: Int get() {
        return R.menu.fragment_media_list_menu
    }

    /**
     * A new adapter is created on every sort or layout change instead of updating the old one,
     * because it receives the sort spec and the view type as constructor arguments. Click types
     * are routed to the presenter, and CHECK_CLICK toggles a section.
     */
    override fun notifySortChanged() {
        adapter = MediaListAdapter(requireContext(), presenter, presenter.sortSpecValue, listViewType, { clickType, mediaListItem ->
            when (clickType) {
                ClickType.CLICK -> presenter.onItemClick(mediaListItem)
                ClickType.LONG_CLICK -> {
                    presenter.onItemLongClick(mediaListItem)
                }
                ClickType.CHECK_CLICK -> {
                    presenter.toggleSection(mediaListItem)
                }
                else -> Unit
            }
        }, presenter)
        adapter.setFooterItem(null)
        recyclerView.adapter = adapter
        // The !! throws if the fragment is detached; the shared-element callback of the new
        // adapter replaces the activity's previous exit callback.
        val activity = activity!!
		activity.setExitSharedElementCallback(adapter.createSharedElementCallback(activity))
	}

	override fun requestData(reload: Boolean) {
		// The view type is passed along so the presenter loads data for the current mode;
		// refreshLayout passes false here.
		presenter.updateList3(reload, listViewType)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
        val filter = presenter.kindFilter
        // Only the kind of the filter is saved, and it is null when no filter is set.
        outState.putSerializable("EXTRA_FILTER", filter?.kind)
        outState.putSerializable("EXTRA_VIEW", listViewType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // Restored before applyLayoutManager so that the saved mode, and not the GRID default,
            // picks the layout manager.
            savedInstanceState.getSerializable("EXTRA_VIEW")?.let {
                listViewType = it as ListViewType
            }
        }

        updateViewToggleItems()
        applyLayoutManager()
        presenter.ensureDestination { }
		ViewCompat.setNestedScrollingEnabled(recyclerView, false)
		// On first creation there is no bundle, so kind is null, and the mapper gets null for the
		// initial filter.
		val kind = savedInstanceState?.getSerializable("EXTRA_FILTER") as? MediaType
        presenter.setKindFilter(MediaTypeMapper.toMediaType(kind))
        notifySortChanged()
		// The presenter restores its own state last, after the adapter and filter exist.
		presenter.onRestoreState(savedInstanceState)
	}

	override fun hideProgress() {
		Timber.v("onFinishGet")
		baseFinishGet()
	}

    override fun showItems(mediaListItems: MutableList<MediaItem>) {
        Timber.v("onNextItems: %s", mediaListItems.size)
        setData(mediaListItems, null)
    }

	override fun prepareOptionsMenu(menu: Menu): Boolean {
		super.prepareOptionsMenu(menu)
        // Black is the fallback when the theme does not define the tint attribute, and the tint is
        // applied to every item that has an icon.
        val themedIconColor = ViewUtils.getThemeColor(requireContext(), R.attr.themedActionBarIconTintColor, Color.BLACK)

        (0.until(menu.size())).map { menu.getItem(it) }
            .forEach { item ->
                item?.icon?.setTint(themedIconColor)
            }
		return true
	}

	override fun showProgress() {
		Timber.v("onStartGet")
        startLoading(adapter.footerItem)
    }

    /**
     * Returns false while detached. The three handled actions return true, and any other id goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = activity?.let {
        when (item.itemId) {
            R.id.action_grid_view -> {
                showGridView()
            }
            R.id.action_list_view -> {
                showListView()
            }
            R.id.action_sort -> {
                // The popup anchors to the action view if the item has one; otherwise it falls
                // back to the view found in the activity by the same id.
                showSortPopup(item.actionView ?: it.findViewById(R.id.action_sort))
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    } ?: false

    override fun createView(parent: ViewGroup, recycledItem: View?): View {
        // A recycled view is reused only when it is a Spinner carrying the "FilterSpinner" tag;
        // any other view leads to a fresh inflation with that tag.
        recycledItem?.let {
            if (it is Spinner && it.tag == "FilterSpinner")
                return it
        }

        return layoutInflater.inflate(R.layout.fragment_media_list_fake_spinner, parent, false).apply {
            tag = "FilterSpinner"

            setOnClickListener {
                val popupWindow = ListPopupWindow(requireContext(), null, R.attr.popupMenuStyle)

                val menuBuilder = PopupMenuBuilder(requireContext())
                // Toggling deleted items calls updateRestoreState(true), while changing the kind
                // filter calls it with false.
                menuBuilder.setItems(presenter.isIncludeChildren, listOf(
                    PopupMenuEntry(false, R.string.fragment_media_filter_show_deleted_disabled),
                    PopupMenuEntry(true, R.string.fragment_media_filter_show_deleted_enabled)
                )) {
                    popupWindow.dismiss()
                    presenter.setIncludeChildren(it)
                    presenter.updateRestoreState(true)
                }

                menuBuilder.setItems(presenter.kindFilter, listOf(
                    PopupMenuEntry(null, R.string.filter_all_media),
                    PopupMenuEntry(MediaFilter.PHOTO, R.string.filter_photos_only),
                    PopupMenuEntry(MediaFilter.VIDEO, R.string.filter_videos_only)
                )) {
                    popupWindow.dismiss()
                    presenter.setKindFilter(it)
                    presenter.updateRestoreState(false)
                }

                popupWindow.setAdapter(menuBuilder)
                popupWindow.setContentWidth(menuBuilder.getContentWidth())
                popupWindow.isModal = true
                popupWindow.anchorView = this
                popupWindow.show()
            }
        }
    }

	override fun initPresenterDependencies() {
		// The presenter is kept in presentersHolder under "MediaListPresenter" so it outlives the
		// fragment. It is replaced only when none is stored or hasChanged reports different ids.
		var listPresenter = presentersHolder.get("MediaListPresenter") as MediaListPresenter?
		if (listPresenter == null || listPresenter.hasChanged(diId, archiveId, backupId)) {
			listPresenter = MediaListPresenter.newInstance(diId, archiveId, backupId)
			presentersHolder.put(listPresenter)
		}
		// The navigator is set on every call, including on a reused presenter, so that it is built
		// from this fragment's context.
		listPresenter.setNavigator(navigation.create(DesktopNavigator::class.java, requireContext(), fragmentNavigation))
		presenter = listPresenter
	}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * The destination id goes under "di_id" and sliceId under "slice_id"; these keys are the
         * ones the arguments bundle carries.
         */
        fun newInstance(destinationId: String, archiveId: String, sliceId: Long): MediaListFragment {
            val fragment = MediaListFragment()
            val bundle = Bundle()
            bundle.putString("archive_id", archiveId)
            bundle.putString("di_id", destinationId)
            bundle.putLong("slice_id", sliceId)
            fragment.arguments = bundle
            return fragment
        }

    }

    // The list keeps no synthetic view cache.
    override fun clearViewCache() {
    }

}
