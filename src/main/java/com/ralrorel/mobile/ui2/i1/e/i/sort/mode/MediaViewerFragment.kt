/*
 * Shows restored photos and videos as swipeable pages, with one child fragment per item. The
 * presenter hands a list to showItems, which replaces the MediaItemsHolder (item list plus
 * page-change listener) and the MediaPagerAdapter together. Each page selection runs through the
 * holder's selectItem: it updates the title, has the adapter drop distant pages, pause the other
 * pages and notify the shown one, then records the item id in the arguments and tells the
 * presenter. viewPager must be bound in onViewCreated before the presenter is refreshed, because
 * showItems, showEmpty, getTitle and isDismissible all read it.
 */
package com.ralrorel.mobile.ui2.i1.e.i.sort.mode

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.OptionsMenuCallbacks
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.calendars.RestoreBaseFragment
import com.ralrorel.mobile.ui2.media.sort.MediaType as MediaFilter
import com.ralrorel.mobile.ui2.media.sort.SortSetting as Sort
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaItem
import com.ralrorel.mobile.ui2.files.restore.media.gallery.pager.viewer.ViewerFragment as PhotoFragment
import com.ralrorel.mobile.ui2.media.device.PlayerFragment
import com.ralrorel.mobile.ui2.media.device.MediaBaseFragment as BaseViewFragment
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.FullscreenView as FullScreenHolder
import com.ralrorel.mobile.util.ViewUtils

class MediaViewerFragment :
    RestoreBaseFragment<MediaViewerPresenter, MediaViewerView, MediaItem>(),
    MediaViewerView,
    OptionsMenuCallbacks,
    Dismissable,
    Titled,
    Styled {

    /**
     * Returned by getStyle and never changed, so the toolbar style is always HIDDEN.
     */
    private val toolbarMode: TreeStyle = TreeStyle.HIDDEN

    /**
     * Read once, on first access, from the bundle that newInstance builds, so arguments must be
     * set by then. A null filter passed to newInstance comes back as null here. The value is used
     * when the presenter is created or compared.
     */
    private val mediaFilter: MediaFilter? by lazy {
        arguments!!.getSerializable(ARG_FILTER_TYPE) as MediaFilter?
    }

    private val sort: Sort? by lazy {
        arguments!!.getSerializable(ARG_SORT_TYPE) as Sort?
    }

    /**
     * Bundle.getBoolean gives false when the key is absent.
     */
    private val showDeleted: Boolean by lazy { arguments!!.getBoolean(ARG_SHOW_DELETED) }


    /**
     * Menu resource that createOptionsMenu inflates.
     */
    val menuResId: Int
        get() = R.menu.activity_media_detail_menu

    override fun hideItemsLoading() {
        
    }

    override fun showItemsLoading() {
        
    }

    /**
     * Used both as the pager's offscreen limit and as the half-width of the window in
     * detachOutOfRange. With 1, selecting page 5 keeps pages 4 to 6.
     */
    private val offscreenPageLimit = 1

    /**
     * Assigned in onViewCreated. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewPager: ViewPager
    /**
     * Replaced, together with pagerAdapter, on every showItems. Null until the first list arrives.
     */
    private var itemsHolder: MediaItemsHolder? = null
    private var pagerAdapter: MediaPagerAdapter? = null

    /**
     * Link between the adapter and the item list. Every position must lie in 0 until getCount().
     */
    interface PagerDataHolder {
        fun getItemId(position: Int): String
        fun getItemTitle(position: Int): String
        fun getItemDescription(position: Int): String
        fun getItemType(position: Int): MediaType
        fun getCount(): Int
    }

    /**
     * Inner class, so it reads diId and offscreenPageLimit from the enclosing fragment. Pages are
     * found by the position each fragment reports, not by fragment tags.
     */
    inner class MediaPagerAdapter(
        private val fm: FragmentManager,
        private val dataHolder: PagerDataHolder
    ) : FragmentStatePagerAdapter(fm) {

        // Positions selected before their fragment was created
        private val pendingPositions = mutableSetOf<Int>()

        override fun getCount(): Int = dataHolder.getCount()

        /**
         * If the page fragment already exists, it is notified at once. Otherwise the position is
         * queued, and getItem notifies the fragment when it creates it. Queuing the same position
         * twice leaves a single entry.
         */
        fun selectFragment(position: Int) {
            findFragmentByPosition(position)?.onItemShown()
                ?: pendingPositions.add(position)
        }

        /**
         * Removes every media page regardless of position. The transaction is only started when
         * the manager holds any fragments.
         */
        fun removeMediaFragments() {
            val fragments = fm.fragments
            if (fragments.isNotEmpty()) {
                val transaction = fm.beginTransaction()
                for (fragment in fragments) {
                    if (fragment is BaseViewFragment<*, *>) {
                        transaction.remove(fragment)
                    }
                }
                transaction.commit()
            }
        }

        /**
         * Linear scan that returns the first fragment reporting this position. Returns null when
         * that page was never created or has been removed.
         */
        fun findFragmentByPosition(position: Int): BaseViewFragment<*, *>? {
            val fragments = fm.fragments
            for (fragment in fragments) {
                if (fragment is BaseViewFragment<*, *> && fragment.getPosition() == position) {
                    return fragment
                }
            }
            return null
        }

        /**
         * Reuses a live fragment for the position before building a new one. Example: if page 3
         * was selected before it existed, selectFragment queued 3. The fragment made here then
         * gets onItemShown and 3 leaves the queue, so the notice is delivered once.
         */
        override fun getItem(position: Int): BaseViewFragment<*, *> {
            val type = dataHolder.getItemType(position)
            val fragment = when (type) {
                MediaType.PHOTOS ->
                    findFragmentByPosition(position)
                        ?: PhotoFragment.factory.newInstance(diId, position, dataHolder)
                MediaType.VIDEOS ->
                    findFragmentByPosition(position)
                        ?: PlayerFragment.newInstance(diId, position, dataHolder)
            }
            if (pendingPositions.contains(position)) {
                fragment.onItemShown()
                pendingPositions.remove(position)
            }
            return fragment
        }

        fun getTitle(position: Int): String {
            return dataHolder.getItemTitle(position)
        }

        /**
         * Every page is told its visibility. Only the page whose position equals selectedPosition
         * gets true.
         */
        fun updateSelection(selectedPosition: Int) {
            val myFragments = fm.fragments
            myFragments.forEach {
                if (it is BaseViewFragment<*, *>) {
                    it.onVisibleChanged(it.getPosition() == selectedPosition)
                }
            }
        }

        /**
         * Calls pause on each page except the selected one, so a playing video on a neighbour page
         * stops when the user swipes away.
         */
        fun pauseOthers(selectedPosition: Int) {
            val fragments = fm.fragments
            if (fragments.isNotEmpty()) {
                val transaction = fm.beginTransaction()
                for (fragment in fragments) {
                    if (fragment is BaseViewFragment<*, *>) {
                        if (fragment.getPosition() != selectedPosition) {
                            fragment.pause()
                        }
                    }
                }
                transaction.commit()
            }
        }

        /**
         * Example: selecting 0 gives the range -1..1, so pages 0 and 1 stay. Selecting 5 removes
         * any page still reporting 3 or 7.
         */
        fun detachOutOfRange(selectedPosition: Int) {
            val range =
                (selectedPosition - offscreenPageLimit)..(selectedPosition + offscreenPageLimit)
            val fragments = fm.fragments
            if (fragments.isNotEmpty()) {
                val transaction = fm.beginTransaction()
                for (fragment in fragments) {
                    if (fragment is BaseViewFragment<*, *>) {
                        if (fragment.getPosition() !in range) {
                            transaction.remove(fragment)
                        }
                    }
                }
                transaction.commit()
            }
        }
    }

    /**
     * Holds the list and listens to the pager. setItems must run before any getter or selectItem,
     * or the lateinit list throws.
     */
    inner class MediaItemsHolder :
            PagerDataHolder,
            ViewPager.OnPageChangeListener {

        private lateinit var items: List<MediaItem>

        /**
         * Pages receive the thumbnail URI string as their id, while selectItem stores MediaItem.id
         * in the arguments.
         */
        override fun getItemId(position: Int): String {
            return items[position].thumbnailUri.toString()
        }

        override fun getItemTitle(position: Int): String {
            return items[position].name
        }

        override fun getItemDescription(position: Int): String {
            return items[position].originalUri.toString()
        }

        override fun getItemType(position: Int): MediaType {
            return items[position].kind
        }

        override fun getCount(): Int = items.size


        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        /**
         * Every pager selection goes through the same path as the manual call in showItems.
         */
        override fun onPageSelected(position: Int) {
            selectItem(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        /**
         * Order: the title is refreshed first, then the pages are trimmed and paused, the shown
         * page is notified (or queued), and visibility is set. The position must be below
         * items.size, or the list lookup throws.
         */
        fun selectItem(position: Int) {
            titleHolder.updateTitle()

            // The adapter is null before one is set. The page steps are then skipped, but the
            // argument update and the presenter call still run.
            val adapter = viewPager.adapter as MediaPagerAdapter?
            adapter?.let {
                it.detachOutOfRange(position)
                it.pauseOthers(position)
                it.selectFragment(position)
                it.updateSelection(position)
            }
            // Overwrites the key that newInstance filled with the starting item, so the arguments
            // always name the last selected item.
            arguments!!.putString(ARG_ITEM_ID, items[position].id)
            presenter.onItemSelected(items, position)
        }

        fun setItems(newItems: List<MediaItem>) {
            items = newItems
        }

        /**
         * Has no body. It is still called before a holder is dropped in showItems and
         * onDestroyView.
         */
        fun release() {
        }
    }

    companion object {
        /**
         * Packs every id and option into the argument bundle that the lazy properties and the
         * selection code read back. A null filter or sort is stored as null.
         */
        fun newInstance(
            destinationId: String,
            archiveId: String,
            sliceId: Long,
            sourceId: String,
            itemId: String,
            mediaFilter: MediaFilter?,
            sort: Sort?,
            showDeleted: Boolean
        ): MediaViewerFragment {
            val fragment = MediaViewerFragment()
            val arguments = Bundle()
            arguments.putString(ARG_ARCHIVE_ID, archiveId)
            arguments.putString(ARG_DI_ID, destinationId)
            arguments.putLong(ARG_SLICE_ID, sliceId)
            arguments.putString(ARG_SOURCE_ID, sourceId)
            arguments.putString(ARG_ITEM_ID, itemId)
            arguments.putSerializable(ARG_FILTER_TYPE, mediaFilter)
            arguments.putSerializable(ARG_SORT_TYPE, sort)
            arguments.putBoolean(ARG_SHOW_DELETED, showDeleted)
            fragment.arguments = arguments
            return fragment
        }

        private const val ARG_ARCHIVE_ID = "archive_id"
        private const val ARG_SOURCE_ID = "source_id"
        private const val ARG_DI_ID = "di_id"
        private const val ARG_SLICE_ID = "slice_id"
        private const val ARG_ITEM_ID = "item_id"
        private const val ARG_FILTER_TYPE = "filter_type"
        private const val ARG_SORT_TYPE = "sort_type"
        private const val ARG_SHOW_DELETED = "show_deleted"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_viewer, container, false)
    }

    /**
     * Page fragments are removed only when the activity is finishing. Otherwise, for example on a
     * configuration change, the child fragments are left in place.
     */
    override fun onDestroyView() {
        if (requireActivity().isFinishing) {
            itemsHolder?.let { it.release() }
            pagerAdapter?.let { it.removeMediaFragments() }
        }
        super.onDestroyView()
    }

    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
        inflater.inflate(menuResId, menu)
        return true
    }

    /**
     * Does nothing before the first showItems, because itemsHolder is still null then.
     */
    override fun showEmpty() {
        // Re-selects the page that is currently shown
        val position = viewPager.currentItem
        itemsHolder?.onPageSelected(position)
    }

    /**
     * Swaps in a new list. The old holder stops listening before the new one is added, so only one
     * holder reacts to page changes. Old pages are removed, and the adapter is cleared before the
     * offscreen limit and the new adapter are set. setCurrentItem jumps without animation.
     */
    override fun showItems(items: List<MediaItem>, selectItemPos: Int) {
        timber.log.Timber.w("onNextItems:${items.size}, selectItemPos=$selectItemPos")
        itemsHolder?.let {
            it.release()
            viewPager.removeOnPageChangeListener(it)
        }
        pagerAdapter?.let { it.removeMediaFragments() }
        val holder = MediaItemsHolder()
        itemsHolder = holder
        holder.setItems(items)
        val adapter = MediaPagerAdapter(childFragmentManager, holder)
        pagerAdapter = adapter

        viewPager.adapter = null
        viewPager.offscreenPageLimit = offscreenPageLimit
        viewPager.addOnPageChangeListener(holder)
        viewPager.adapter = adapter
        viewPager.setCurrentItem(selectItemPos, false)

        // The pager does not report a page change for the first page
        if (selectItemPos == 0) {
            holder.selectItem(selectItemPos)
        }
    }

    /**
     * viewPager is bound before any presenter call, since the view callbacks read it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.view_pager)
        presenter.resolveDestination { }
        // Full-screen mode is turned off only when the host context implements FullScreenHolder.
        if (context is FullScreenHolder) {
            (context as FullScreenHolder).hideFullscreen()
        }
        presenter.onRefresh(savedInstanceState)
    }

    /**
     * Tints every icon with the theme colour, falling back to black. Share is visible only while
     * the presenter reports a selection.
     */
    override fun prepareOptionsMenu(menu: Menu): Boolean {
        val tintColor = ViewUtils.getThemeColor(
            context,
            R.attr.themedActionBarIconTintColor,
            Color.BLACK
        )

        val size = menu.size()
        for (index in 0 until size) {
            val item = menu.getItem(index)
            item.icon?.setTint(tintColor)
            when (item.itemId) {
                R.id.action_share -> item.isVisible = presenter.hasSelection()
            }
        }
        return true
    }

    /**
     * Title of the current page. Empty string while no adapter is set.
     */
    override fun getTitle(): String {
        val adapter = viewPager.adapter as MediaPagerAdapter?
        adapter?.getTitle(viewPager.currentItem)?.let { it ->
            return it
        }
        return ""
    }

    /**
     * Info is consumed without any action. Share passes the activity and a new RxPermissions to
     * the presenter. Other items return false so others can handle them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_info -> {
                return true
            }
            R.id.action_share -> {
                presenter.restoreMessages(activity!!, com.tbruyelle.rxpermissions2.RxPermissions(activity!!))
                return true
            }
            else -> false
        }
    }

    /**
     * Defers to the current page. Returns false when there is no adapter or no fragment at the
     * current position.
     */
    override fun isDismissible(): Boolean {
        val adapter = viewPager.adapter as MediaPagerAdapter?
        adapter?.findFragmentByPosition(viewPager.currentItem)?.let { it ->
            return it.isDismissible()
        }
        return false
    }

    /**
     * Reuses the cached presenter stored under "MediaViewerPresenter" unless its parameters differ
     * from this fragment's. In that case a new presenter is created and registered. The navigator
     * is set on every call, including for a reused presenter, so it refers to the current context.
     */
    override fun initPresenterDependencies() {
        var presenter2 = presentersHolder.findPresenter("MediaViewerPresenter")
                as MediaViewerPresenter?

        if (presenter2 == null ||
            presenter2.isDifferentFrom(
                diId,
                archiveId,
                backupId,
                sourceId,
                itemId,
                mediaFilter,
                sort,
                showDeleted
            )
        ) {
            presenter2 = MediaViewerPresenter.create(diId, archiveId, backupId, sourceId, itemId, mediaFilter, sort, showDeleted)
            presentersHolder.addPresenter(presenter2)
        }

        presenter2.setNavigator(navigation.create(
            DesktopNavigator::class.java,
            context,
            fragmentNavigation
        ))
        presenter = presenter2
    }

    override fun getStyle(): TreeStyle = toolbarMode

    /**
     * The shared-element move transition is set only on API 21 and above, and the enter transition
     * is cleared on every version.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        if (Build.VERSION.SDK_INT >= 21) {
            sharedElementEnterTransition =
                TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        }

        enterTransition = null
    }

    // FilesView: the pager has no pull-to-refresh, its pages show their own loading
    override fun setRefreshing(refreshing: Boolean) {}
}
