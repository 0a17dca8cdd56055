/*
 * Presenter that loads one contact's entries from an archive and shows them as detail rows, and
 * also as a single selectable item for restore. newInstance stores the arguments, and
 * ensureDestinationItem resolves the destination and injects glide before func runs.
 * loadContactData fetches on the io scheduler and builds name and phone rows. It guards the work
 * with the "LOAD_ITEM_TAG" task, so only one load runs at a time.
 */
package com.ralrorel.mobile.ui2.contactdetails

import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.desktop.Endpoint as Contact
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.calendars.SelectableItemsFragment
import com.ralrorel.mobile.ui2.contacts.ContactsListItem
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost as ThumbnailSource
import com.ralrorel.mobile.util.AppUtils
import com.ralrorel.mobile.util.contentEquals
import com.bumptech.glide.RequestManager
import okhttp3.OkHttpClient
import java.util.EnumSet
import java.util.LinkedList
import java.util.concurrent.Callable
import javax.inject.Inject

class ContactDetailsPresenter : SelectableItemsFragment<ContactDetailsView, ContactsListItem>(EnumSet.of(ResourceKind.Contacts), false), ThumbnailSource {

    init {
        setTag("ContactDetailsPresenter")
    }

    @Inject
    lateinit var glide: RequestManager

    override fun getImageLoader() = glide
    lateinit var destinationItem: Destination
    /**
     * destinationItem is lateinit, so this throws if ensureDestinationItem has not run yet.
     */
    override fun getHttpClient(): OkHttpClient = destinationItem.rxScheduler
    /**
     * Read lazily, so arguments must already be set by newInstance; a presenter without arguments
     * fails here on the !! check.
     */
    private val showDeleted: Boolean by lazy { arguments!!.getBoolean("show_deleted") }

    override fun updateRestoreState(isSelectActive: Boolean) {
        timber.log.Timber.v("updateList")
    }

    override fun onRefreshRequested(fromUser: Boolean) {
        // A refresh that the user did not start disposes any running load and calls destroy()
        // before the superclass handles the refresh.
        if (fromUser.not()) {
            removeAndDisposeTask("LOAD_ITEM_TAG")
            destroy()
        }
        super.onRefreshRequested(fromUser)
    }

    override fun getPermissions(itemsToRestore: Collection<Pair<String, com.ralrorel.mobile.restore.ArchiveItem>>): Set<String> =
            AppUtils.permissionsFor(ResourceKind.Contacts)

    fun ensureDestinationItem(func: () -> Unit) {
        // The cached destination is reused only while its id still matches diId; otherwise it is
        // fetched again and the component is rebuilt so that glide is injected for the new
        // destination.
        if (::destinationItem.isInitialized && destinationItem.id == diId) {
            func()
        } else {
            destinationItem = destinationManager.getItemById(diId)
            App.appComponent.createComponent(DestinationItemHolder(destinationItem)).inject(this)
            func()
        }
    }

    fun isDataChanged(destinationItemId: String, archiveId: String,
                      sliceId: Long, repositoryObjectIds: List<Credentials>, showDeleted: Boolean): Boolean {
        // True if the base check reports a change, if the object id lists differ element by
        // element, or if the show_deleted flag differs; same ids and same flag leave the answer to
        // super.hasChanged.
        return super.hasChanged(destinationItemId, archiveId, sliceId) ||
                !repObjectIds.contentEquals(repositoryObjectIds) { a, b -> a == b } || this.showDeleted != showDeleted
    }

    override fun onItemSelected(item: ContactsListItem) {
        timber.log.Timber.v("onClickImpl")
    }

    fun refreshContacts(args: Bundle?) {
        viewState.onRetry()
        loadContactData()
    }

    fun refreshView() {
        viewState.showEmptyView()
    }

    private fun loadContactData() {
        timber.log.Timber.v("loadContactData")
        viewState.showProgress()
        // A call during an active load only shows progress; doFinally clears the tag, so later
        // calls can load again.
        if (hasActiveTask("LOAD_ITEM_TAG")) {
            timber.log.Timber.w("Ignore 'loadContactData' process because has active one")
        } else {
            timber.log.Timber.v("loadContactData")
            // Loads the contacts on a background scheduler and delivers them on the main thread
            val disposable = io.reactivex.Single.fromCallable(Callable<List<Contact>> {
                // Each repository object id opens a session on the archive found through the
                // destination's security; if find returns null, the cast to Contact throws inside
                // the callable and the Single reports the error.
                val destination = destinationManager.getItemById(this@ContactDetailsPresenter.diId)
                repObjectIds
                        .map { destination.security.find(archiveId, false)?.openSession(it, false) as Contact }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doFinally { removeAndDisposeTask("LOAD_ITEM_TAG") }
                    .subscribe(
                            { contacts ->
                                val list = LinkedList<ContactDetailsItem>()
                                // The name row comes from the first contact's host, or "" if that
                                // is null; after it comes one phone row per address of each
                                // contact, so two contacts with 2 and 1 addresses give 4 rows.
                                val name = contacts[0].host ?: ""
                                list.add(ContactDetailsItem(NameDetailsType(name)))
                                contacts.forEach { contact ->
                                    val protocol = contact.protocol
                                    val label = contact.label
                                    contact.addresses.forEach {
                                        list.add(ContactDetailsItem(PhoneDetailsType(it)))
                                    }
                                }
                                viewState.showContacts(list)
                                viewState.showContent()
                                // The first contact becomes the root and the others become its
                                // children, so three contacts give one root with two children.
                                var root: ContactsListItem? = null
                                contacts.forEach { contact ->
                                    val child = ContactsListItem(contact)
                                    if (root == null) {
                                        root = child
                                    } else {
                                        root!!.addChild(child)
                                    }
                                }
                                root?.apply {
                                    this@ContactDetailsPresenter.applyContactItem(this)
                                    this@ContactDetailsPresenter.presentItem(this)
                                }
                            },
                            {
                                // Content is shown before the error so the progress state from
                                // loadContactData ends.
                                viewState.showContent()
                                viewState.showError(it)
                            }
                    )

            // Registered under the tag so that hasActiveTask and removeAndDisposeTask can find
            // this load.
            addTaggedDisposable("LOAD_ITEM_TAG", disposable)
        }
    }

    override fun getItemsFor(list: List<ContactsListItem>): List<ContactsListItem> = list

    private fun presentItem(item: SelectableItem) {
        (viewState as ContactDetailsView).showItem(item)
    }

    // The loaded contact (its other entries as children) is the one item that the restore selects
    private fun applyContactItem(item: ContactsListItem) {
        items.clear()
        items.add(item)
    }

    companion object {
        /**
         * repositoryObjectIds must really be an ArrayList, or the cast throws ClassCastException.
         */
        fun newInstance(destinationId: String, archiveId: String, sliceId: Long, repositoryObjectIds: List<Credentials>, showDeleted: Boolean) =
                ContactDetailsPresenter().apply {
                    arguments = Bundle().apply {
                        putString("di_id", destinationId)
                        putString("archive_id", archiveId)
                        putLong("slice_id", sliceId)
                        putSerializable("rep_object_ids", repositoryObjectIds as ArrayList<Credentials>)
                        putBoolean("show_deleted", showDeleted)
                    }
                }
    }
}
