/*
 * Lists the contacts of one backup slice with a toolbar search field, delegating data, search,
 * selection and restore state to a ContactsListPresenter kept in presentersHolder.
 * initPresenterDependencies obtains the presenter, onViewCreated builds the list and adapter, and
 * prepareOptionsMenu binds the search view, restores its query from presenter.filter and attaches
 * the listeners. Search text, submit and close go to the presenter, and isDismissible handles an
 * open search before anything else.
 */
package com.ralrorel.mobile.ui2.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment
import com.ralrorel.mobile.ui2.util.KeyboardUtils
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import com.ralrorel.mobile.util.ListUtils

class ContactsListFragment : BaseRestoreBrowseFragment<ContactsListPresenter, ContactsListView, HasMorePages, ContactsListItem>(), ContactsListView, Titled, Styled {

    private var searchView: SearchView? = null
    private var searchMenuItem: MenuItem? = null
    private var expandMenuItem: MenuItem? = null

    /**
     * Every text change and submit is forwarded to the presenter, and its Boolean result goes back
     * to SearchView as the listener's answer.
     */
    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String): Boolean {
            return presenter.setSearchQuery(query)
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            return presenter.setSearch(query)
        }
    }

    private val closeListener = object : SearchView.OnCloseListener {
        override fun onClose(): Boolean {
            return presenter.clearSearch()
        }
    }

    /**
     * The searching text is used only while the search field is expanded (isIconified false); a
     * collapsed or not yet created search view gives the plain text. If emptyView is not a
     * TextView, nothing is changed here, and the base class still decides the result.
     */
    override fun updateEmptyView(): Boolean {
        if (emptyView is TextView) {
            if (searchView?.isIconified == false) {
                (emptyView as TextView).setText(R.string.empty_contacts_list_searching_text)
            } else {
                (emptyView as TextView).setText(R.string.empty_contacts_list_text)
            }
        }
        return super.updateEmptyView()
    }

    override fun requestData(force: Boolean) {
        super.requestData(force)
        presenter.updateRestoreState(force)
    }

    /**
     * Does nothing until prepareOptionsMenu has stored both searchView and searchMenuItem. The
     * search item is shown only when the presenter reports items for the current focus state, and
     * the keyboard is hidden when the item goes away.
     */
    private fun updateSearchItem() {
        val sv = searchView
        if (sv != null) {
            val searchViewItem = searchMenuItem
            if (searchViewItem != null) {
                val hasItems = presenter.hasItems(isFocused)
                searchViewItem.isVisible = hasItems
                if (!hasItems) {
                    KeyboardUtils.hideKeyboard(context, sv)
                }
            }
        }
    }

    private fun hideExpandItem() {
        expandMenuItem?.isVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contacts_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(LinearLayoutManager(context))
        mRecyclerView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        presenter.ensureDestination { }
        // Clicks and long clicks go to the presenter; any other ClickType is ignored.
        setListAdapter(ContactListAdapter(context, presenter, { type, item ->
            when (type) {
                ClickType.CLICK -> presenter.onItemClick(item)
                ClickType.LONG_CLICK -> presenter.onItemLongClick(item)
                else -> Unit
            }
        }, presenter))
        adapter.footerItem = null
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(InsetDividerDecoration(context, R.dimen.di_list_space, R.attr.themedDividerColor, R.dimen.divider_height, R.id.texts_frame, R.id.texts_frame));
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        presenter.restoreInstanceState(savedInstanceState)
    }

    override fun showItems(items: List<ContactsListItem>) {
        timber.log.Timber.v("onNextItems: %s", items.size)
        setData(items, null)
        titleHolder.updateTitle()
    }

    override fun refreshTitle() {
        // Posting defers the update to the view's message queue; with no view, nothing is posted.
        view?.post {
            titleHolder.updateTitle()
        }
    }

    override fun hideLoading() {
        timber.log.Timber.v("onFinishGet")
        stopLoading()
    }

    override fun showLoading() {
        timber.log.Timber.v("onStartGet")
        startLoading(adapter.footerItem)
    }

    override fun initPresenterDependencies() {
        var prep = presentersHolder.find("ContactsListPresenter") as ContactsListPresenter?
        if (prep == null || prep.differsFrom(diId, archiveId, sliceId)) {
            prep = ContactsListPresenter.create(diId, archiveId, sliceId)
            presentersHolder.put(prep)
        }
        // The scenario is set on every call, a reused presenter included, so it uses this
        // fragment's context and fragmentNavigation.
        prep.setScenario(navigation.get(DesktopNavigator::class.java, context, fragmentNavigation))
        presenter = prep
    }

    override fun prepareOptionsMenu(menu: Menu): Boolean {
        val prep = super.prepareOptionsMenu(menu)
        val expandItem = menu.findItem(R.id.expand_collapse)
        val item = menu.findItem(R.id.menu_contacts_list_search)
        val view = item.actionView as SearchView
        expandMenuItem = expandItem
        searchMenuItem = item
        searchView = view
        hideExpandItem()
        // A non-null filter reopens the field with that query, passing false so it is not
        // submitted; with no filter the field stays collapsed.
        presenter.filter?.let {
            view.setIconified(false)
            view.setQuery(it, false)
        } ?: run {
            view.setIconified(true)
        }
        // Listeners are attached after the restored state is applied, so on a search view that has
        // no listeners yet, restoring the query and iconified state does not reach the presenter.
        view.setOnQueryTextListener(queryListener)
        view.setOnCloseListener(closeListener)
        updateSearchItem()
        // Runs only when the fragment's view exists: the field's max width is the view width minus
        // the width reserved for toolbar icons, e.g. 1080 px minus 300 px gives 780 px.
        this.view?.let {
            // Set max width
            presenter.isSelectionEnabled()
            val icons = ListUtils.toInt(false) + 1 + ListUtils.toInt(false)
            // A count of 1 or 2 picks the matching dimension; any other count uses the three-item
            // width.
            val iconsWidthId = when (icons) {
                1 -> R.dimen.toolbar_contacts_icons_width_1_item
                2 -> R.dimen.toolbar_contacts_icons_width_2_items
                else -> R.dimen.toolbar_contacts_icons_width_3_items
            }
            val iconsWidth = context.resources.getDimensionPixelSize(iconsWidthId)
            view.maxWidth = it.width - iconsWidth
        }
        view.clearFocus()
        return prep
    }

    override fun getTitle(): String = context.getString(R.string.fragment_contacts_list_title)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        KeyboardUtils.hideKeyboard(context, searchView)
        return when (item.itemId) {
            R.id.expand_collapse -> {
                presenter.toggleFilter()
                true
            }
            R.id.menu_contacts_list_search -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * When the base class returns false, a collapsed search also gives false. Otherwise the filter
     * is cleared, the title refreshed, the keyboard hidden and true returned. A null searchView
     * takes that clearing branch too.
     */
    override fun isDismissible(): Boolean {
        val res = super.isDismissible()
        if (!res) {
            return if (searchView?.isIconified == true) {
                false
            } else {
                presenter.clearFilter()
                with(titleHolder) {
                    updateTitle()
                }
                KeyboardUtils.hideKeyboard(context, searchView)
                true
            }
        }
        return res
    }

    override val menuResId: Int
        get() = R.menu.fragment_contacts_list

    companion object {
        fun create(destinationId: String, archiveId: String, sliceId: Long): ContactsListFragment {
            return ContactsListFragment().apply {
                val data = Bundle()
                data.putString("di_id", destinationId)
                data.putString("archive_id", archiveId)
                data.putLong("slice_id", sliceId)
                arguments = data
            }
        }
    }

    override fun clearViewCache() {
    }
}
