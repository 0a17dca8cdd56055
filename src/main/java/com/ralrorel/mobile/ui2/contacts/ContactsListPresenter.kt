package com.ralrorel.mobile.ui2.contacts

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.ralrorel.mobile.desktop.Endpoint
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.ArchiveItem
import com.ralrorel.mobile.ui2.FlowExtensionsKt
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter
import com.ralrorel.mobile.ui2.contactdetails.ContactDetailsFragment
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost
import com.ralrorel.mobile.util.AppUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.util.EnumSet

/**
 * The contacts of a backup slice ([ContactsListFragment]): loads them from the destination, merges the contacts of
 * one name into one item, filters them by the search query, opens a contact's details and restores the selected ones.
 */
class ContactsListPresenter : RestoreSelectionPresenter<ContactsListItem, ContactsListView>(EnumSet.of(ResourceKind.Contacts)),
    ThumbnailHost {

    /** The search query, or null when the list is not filtered. */
    var filter: String? = null
        private set

    init {
        setTag("ContactsListPresenter")
    }

    override fun updateRestoreState(value: Boolean) {
        viewState.showLoading()
        if (hasActiveTask(GET_LIST_TASK_TAG)) {
            timber.log.Timber.i("Ignore updateList($value) process because has active one")
            return
        }
        if (value) {
            items.clear()
        }
        if (items.isNotEmpty()) {
            viewState.showItems(getItemsFor(items))
            cancelRestore()
            return
        }
        val disposable = Single.fromCallable { destinationManager.findItem(diId) }
            .flatMapObservable { destination -> contactsOf(destination, value) }
            .map { page -> page.map { contact -> ContactsListItem(contact).also { it.locked = accepts(it) } } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask(GET_LIST_TASK_TAG) }
            .subscribe({ page ->
                page.forEach(::addMerged)
                viewState.showItems(getItemsFor(items))
            }, { error ->
                viewState.showError(error)
                cancelRestore()
            }, {
                cancelRestore()
            })
        addTaggedDisposable(GET_LIST_TASK_TAG, disposable)
    }

    /** The slice's contacts (the latest backup's when no slice is chosen), page by page. */
    private fun contactsOf(destination: Destination, refresh: Boolean): Observable<List<Endpoint>> {
        val backup = destination.security.find(archiveId, refresh) ?: return Observable.empty()
        val device = if (sliceId == -1L) {
            backup.getLastBackup(RefreshPolicy.CACHED_REFRESH_IF_NULL)
        } else {
            backup.getDevices(false).find { it.id.toLong() == sliceId }
        }
        return device?.getContacts(false, refresh)?.let { FlowExtensionsKt.toObservable(it) } ?: Observable.empty()
    }

    /** A contact whose name is already listed joins that item as one of its contacts. */
    private fun addMerged(item: ContactsListItem) {
        val same = items.find { it.name.isNotEmpty() && it.name == item.name }
        if (same != null) {
            same.addChild(item)
        } else {
            items.add(item)
        }
    }

    override fun getItemsFor(list: List<ContactsListItem>): List<ContactsListItem> {
        val query = filter?.takeIf { it.isNotBlank() } ?: return list
        return list.filter { item ->
            item.name.contains(query, ignoreCase = true) || item.phonesClean.any { it.contains(query) }
        }
    }

    override fun getPermissions(collection: Collection<Pair<String, ArchiveItem>>): Set<String> =
        AppUtils.permissionsFor(ResourceKind.Contacts)

    /** A contact opens its details: the merged contacts' fields and photos together. */
    override fun onItemSelected(selectableItem: ContactsListItem) {
        scenario.pushFragment(ContactDetailsFragment.newInstance(diId, archiveId, sliceId, selectableItem.name,
            selectableItem.getUris(false), selectableItem.repositoryObjects, null, false))
    }

    // The search field: typing filters the list, submitting too; closing it shows every contact again
    fun setSearchQuery(query: String): Boolean {
        filter = query
        viewState.showItems(getItemsFor(items))
        return true
    }

    fun setSearch(query: String): Boolean = setSearchQuery(query)

    fun clearSearch(): Boolean {
        clearFilter()
        return false
    }

    fun clearFilter() {
        filter = null
        viewState.showItems(getItemsFor(items))
    }

    /** The search item shows when there are contacts to search. */
    fun hasItems(focused: Boolean): Boolean = focused && items.isNotEmpty()

    /** Expanding and collapsing the merged contacts: the list keeps them merged, so it shows the list again. */
    fun toggleFilter() {
        viewState.showItems(getItemsFor(items))
    }

    /** Runs [block] once the destination of the arguments is known to the repository. */
    fun ensureDestination(block: () -> Unit) {
        if (destinationManager.findItem(diId) != null) {
            block()
        }
    }

    /** The presenter is kept across the view's re-creation, and its search query with it. */
    fun restoreInstanceState(savedInstanceState: Bundle?) {
        timber.log.Timber.v("restoreInstanceState filter=$filter")
    }

    fun differsFrom(destinationItemId: String, archiveId: String, sliceId: Long) =
        hasChanged(destinationItemId, archiveId, sliceId)

    /** The destination's Glide (its authorised HTTP client), which the UI component hands in (ContactsGlideInjector). */
    lateinit var glide: RequestManager

    override fun getImageLoader(): RequestManager = glide

    override fun getHttpClient(): OkHttpClient = destinationManager.findItem(diId).rxScheduler

    companion object {
        private const val GET_LIST_TASK_TAG = "GET_LIST_TASK_TAG"

        fun create(destinationId: String, archiveId: String, sliceId: Long) = ContactsListPresenter().apply {
            arguments = Bundle().apply {
                putString("di_id", destinationId)
                putString("archive_id", archiveId)
                putLong("slice_id", sliceId)
            }
        }
    }
}
