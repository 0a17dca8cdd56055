/*
 * Base fragment for a paged list screen. onViewCreated finds the list, empty view and
 * pull-to-refresh layout, and setting a layout manager adds a scroll listener that asks for the
 * next page near the end of the list. A subclass sets the adapter and layout manager, calls
 * startLoading before a fetch, and calls stopLoading or baseFinishGet afterwards with the footer
 * item that says whether more pages exist. When the presenter is a PositionTracker, onDestroyView
 * saves the scroll state into it and the next finished load restores it once.
 */
package com.ralrorel.mobile.ui2

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.util.ViewUtils
import com.ralrorel.mobile.ui2.PositionTracker as ListPositionHolder

/**
 * initialItem is put back as the footer whenever a finished load leaves the list empty.
 */
abstract class BaseListFragment<P, V : MvpView?, N : HasMorePages, VH: Any>(private val initialItem: N?)
    : BaseMvpFragment<P, V>() where P : Presenter<V> {
    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    protected lateinit var elScrollListener: LoadMoreScrollListener
    protected lateinit var emptyView: View
    lateinit var adapter: ItemListAdapter<N, VH, RecyclerView.ViewHolder>
    protected var loadingMore = false


    open fun requestData(refresh: Boolean) {}

    /**
     * Runs in this order: stop the refresh indicator, show or hide the empty view, restore the
     * footer when empty, restore the scroll state, then set the title.
     */
    protected fun baseFinishGet(titleStyle: Int = TitleHost.defaultStyle.styleId()) {
        swipeRefreshLayout.setRefreshing(false)
        updateEmptyView()
        if (adapter.isEmptyList()) {
            adapter.setFooterItem(initialItem)
        }
        restoreScrollPosition()
        titleHolder.setTitle(titleStyle)
    }

    /**
     * Acts only when the presenter tracks positions and its count is not -1, the marker for
     * nothing saved. For a LinearLayoutManager or GridLayoutManager it scrolls by pixels: with a
     * saved value of 300 and a current offset of 100, the offset becomes 200. Other layout
     * managers jump to the saved count, capped at itemCount.
     */
    private fun restoreScrollPosition() {
        presenter.let {
            if (it is ListPositionHolder) {
                if (it.getCount() != -1) {
                    val total = it.getCount()
                    var position = Math.min(total, adapter.itemCount)
                    var offset = it.getPosition()
                    val pair = ViewUtils.getScrollPositionAndOffset(recyclerView)
                    if (offset != pair.second) {
                        offset -= pair.second
                    }
                    when (recyclerView.layoutManager) {
                        is LinearLayoutManager, is GridLayoutManager -> recyclerView.scrollBy(0, offset)
                        else -> recyclerView.scrollToPosition(position)
                    }
                    // Resetting to -1 and 0 makes the saved state apply to only one load.
                    it.setCount(-1)
                    it.setPosition(0)

                }
            }
        }

    }

    override fun clearViewCache() {}


    protected fun setData(items: List<VH>, footerItem: N?) {
        adapter.setFooterItem(footerItem)
        adapter.setItems(items)
    }

    /**
     * A null footer, or one reporting no more pages, marks a fresh fetch: the list is cleared and
     * the spinner shown. Otherwise the current items stay so the next page can be appended.
     */
    protected fun startLoading(hasMore: HasMorePages?) {
        if (hasMore == null || !hasMore.hasMore()) {
            adapter.clearItems()
            swipeRefreshLayout.setRefreshing(true)
        }
        emptyView.visibility = View.GONE
    }

    fun hasAdapter(): Boolean = this::adapter.isInitialized

    fun setLayoutManager(
            layoutManager: RecyclerView.LayoutManager,
            itemAnimator: RecyclerView.ItemAnimator? = DefaultItemAnimator()
    ) {
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setItemAnimator(itemAnimator)
        elScrollListener = LoadMoreScrollListener(layoutManager)
        recyclerView.addOnScrollListener(elScrollListener)
    }

    /** [setLayoutManager] under the name the list screens call it by. */
    fun setupRecyclerView(layoutManager: RecyclerView.LayoutManager) = setLayoutManager(layoutManager)

    /**
     * Stores the two values from ViewUtils.getScrollPositionAndOffset as the presenter's count and
     * position, which restoreScrollPosition reads back.
     */
    fun saveScrollPosition() {
        presenter.let {
            if (it is ListPositionHolder) {
                val positionInfo = ViewUtils.getScrollPositionAndOffset(recyclerView)
                it.setCount(positionInfo.first)
                it.setPosition(positionInfo.second)
            }
        }
    }

    protected open fun updateEmptyView(): Boolean {
        val emptyResults = adapter.isEmptyList()
        emptyView.visibility = if (emptyResults) View.VISIBLE else View.GONE
        return emptyResults
    }

    override fun onDestroyView() {
        // Saved before super.onDestroyView so it is read while the recycler view still holds its
        // laid-out rows.
        saveScrollPosition()
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout: SwipeRefreshLayout? = view.findViewById(R.id.swipe_refresh)
        // A detached RecyclerView stands in when the layout has no res_list view, so later calls
        // still have a list to work on.
        recyclerView = view.findViewById<RecyclerView>(R.id.res_list) ?: RecyclerView(requireContext())
        emptyView = view.findViewById(R.id.empty_view)

        // Layouts without a swipe_refresh view get a disabled stand-in
        if (layout == null){
            swipeRefreshLayout = SwipeRefreshLayout(requireContext()).apply {
                setEnabled(false)
            }
        } else {
            swipeRefreshLayout = layout
            // Pulling to refresh asks the subclass for a full reload.
            layout.setOnRefreshListener { requestData(true) }
        }
    }

    override fun onFocusGained(focusDropped: Boolean) {
        super.onFocusGained(focusDropped)
        titleHolder.setTitle()
    }

    inner class LoadMoreScrollListener(layoutManager: RecyclerView.LayoutManager) : EndlessScrollListener(layoutManager) {

        /**
         * A page is requested only when the adapter's footer reports more pages; page and
         * totalItemsCount are only logged.
         */
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            timber.log.Timber.v("onLoadMore %s %s", page, totalItemsCount)
            val footerItem = adapter.footerItem
            if (footerItem != null && footerItem.hasMore()) {
                requestData(false)
            } else {
                timber.log.Timber.v("onLoadMore skip")
            }
        }
    }

    // The list screens' names for the members above
    fun isAdapterInitialized(): Boolean = hasAdapter()

    val mRecyclerView: RecyclerView
        get() = recyclerView

    @JvmOverloads
    fun initRecyclerView(layoutManager: RecyclerView.LayoutManager,
            itemAnimator: RecyclerView.ItemAnimator? = DefaultItemAnimator()) = setLayoutManager(layoutManager, itemAnimator)

    /** The list's adapter, set on the recycler view too. */
    @Suppress("UNCHECKED_CAST")
    fun setListAdapter(listAdapter: ItemListAdapter<*, *, *>) {
        // The cast is unchecked, so the adapter must use this fragment's type arguments or later
        // typed calls fail.
        adapter = listAdapter as ItemListAdapter<N, VH, RecyclerView.ViewHolder>
        recyclerView.adapter = listAdapter
    }

    /** Loading has finished: the refresh indicator stops, the empty view and the title are updated. */
    @JvmOverloads
    protected fun stopLoading(titleStyle: Int = TitleHost.defaultStyle.styleId()) = baseFinishGet(titleStyle)

    /** As [stopLoading], with the footer item (more pages or none) that the last page brought. */
    protected fun stopLoading(footerItem: N?) {
        // A null footer keeps the current footer instead of clearing it.
        if (footerItem != null) {
            adapter.setFooterItem(footerItem)
        }
        baseFinishGet()
    }
    /** The list's pull-to-refresh layout, under the name the list screens use. */
    val refreshLayout: SwipeRefreshLayout
        get() = swipeRefreshLayout

    /** Shows the list from its first item. */
    fun scrollToTop() = recyclerView.scrollToPosition(0)

    /** [setListAdapter] under the name the list screens call. */
    fun setAdapter2(listAdapter: ItemListAdapter<*, *, *>) = setListAdapter(listAdapter)
}
