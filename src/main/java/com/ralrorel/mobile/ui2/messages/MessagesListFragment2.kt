/*
 * Presents the messages of one thread for restore selection, with its inputs taken from the
 * arguments bundle that create builds. updateRestoreState loads messages on the IO scheduler
 * through destinationManager, wraps each one as a MessageListItem with its locked flag set, and
 * hands the accumulated list to the view on the main thread. The load is registered under
 * GET_LIST_TASK_TAG so that overlapping requests are dropped until doFinally removes the tag.
 * initDestination must run first, since it sets and injects the lateinit fields that
 * getImageLoader and getHttpClient read.
 */
package com.ralrorel.mobile.ui2.messages

import android.app.Activity
import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.desktop.Album
import com.ralrorel.mobile.desktop.Thumbnail as Message
import com.ralrorel.mobile.desktop.Credentials as RepositoryObjectRef
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.UiRestoreParams
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost
import com.ralrorel.mobile.ui2.toObservable
import com.ralrorel.mobile.util.ContactsUtil
import com.ralrorel.mobile.util.AppUtils as PermissionsUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.EnumSet
import javax.inject.Inject
import com.ralrorel.mobile.ui2.files.restore.messages.MessagesView

class MessagesListFragment2 : RestoreSelectionPresenter<MessageListItem, MessagesView>(
        EnumSet.of(ResourceKind.Messages), false), ThumbnailHost {

    /**
     * Throws if the fragment was not given arguments, for example when it was built without
     * create.
     */
    private val showDeleted: Boolean by lazy { arguments!!.getBoolean(ARG_SHOW_DELETED) }

    init {
        setTag("MessagesListPresenter")
    }
    @Inject
    lateinit var destinationItem: Destination

    /**
     * The cast to a non-null type throws if the bundle holds no recipients entry.
     */
    private val recipients: ContactsUtil.RecipientsStruct by lazy {
        arguments?.getSerializable(ARG_RECIPIENTS) as ContactsUtil.RecipientsStruct
    }

    /**
     * Delegates to restoreWithPermissionCheck, always passing false.
     */
    override fun restoreWithParams(activity: Activity, rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions, uiRestoreParams: UiRestoreParams) {
        restoreWithPermissionCheck(activity, rxPermissions, false)
    }

    @Inject
    lateinit var glide: com.bumptech.glide.RequestManager

    /**
     * Cached items are reused unless bOnlyLocked clears them first. A second call while a load is
     * running returns after showLoading, and the running load later finishes the loading state.
     */
    override fun updateRestoreState(bOnlyLocked: Boolean) {
        viewState.showLoading()

        // ignore request if has active one
        if (hasActiveTask(GET_LIST_TASK_TAG)) {
            Timber.i("Ignore updateList($bOnlyLocked) process because has active one")
            return
        }
        Timber.d("updateList($bOnlyLocked)")

        if (bOnlyLocked) {
            items.clear()
        }

        if (items.isNotEmpty()) {
            viewState.showNextItems(getItemsFor(items))
            viewState.showLoadingFinished()
            hideLoading()
            return
        }
        // If no client or session is found, the observable is empty and completes at once, so only
        // the completion handler runs and no items are added.
        val loadMessagesDispossable = Single.fromCallable { destinationManager.findItem(diId) }
                .flatMapObservable { destinationItem ->

                    val client = destinationItem.security.find(archiveId, false);
                    (client?.openSession(repObjectId, false) as Album?)?.getItems(false, showDeleted)?.toObservable()
                            ?: Observable.empty()
                }
                .map { messages->
                    messages.map { message: Message ->
                        val messageListItem = MessageListItem(message)
                        // The locked state is decided here, before the item reaches the view.
                        messageListItem.locked = accepts(messageListItem)
                        messageListItem
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs on completion, error or disposal, so a later updateRestoreState is
                    // never skipped because of a finished load.
                    removeAndDisposeTask(GET_LIST_TASK_TAG)
                }.subscribe( { dbTracks ->
                    items.addAll(dbTracks)
                    // Each batch appends to items, and the view receives the whole accumulated
                    // list rather than only the new batch.
                    viewState.showNextItems(getItemsFor(items))
                }, { throwable ->
                    viewState.showLoadingFinished()

                    viewState.showError(throwable)
                    hideLoading()
                }, {
                    viewState.showLoadingFinished()
                    hideLoading()
                })
        addTaggedDisposable(GET_LIST_TASK_TAG, loadMessagesDispossable)
    }

    /**
     * A full refresh cancels any running load, so the active-task check does not drop the new
     * request.
     */
    override fun onRefreshRequested(bOnlyLocked: Boolean) {
        if (!bOnlyLocked) {
            removeAndDisposeTask(GET_LIST_TASK_TAG)
        }
        super.onRefreshRequested(bOnlyLocked)
    }

    companion object Factory {
        private const val ARG_SHOW_DELETED = "show_deleted"
        private const val ARG_RECIPIENTS = "some_object"
        private const val GET_LIST_TASK_TAG = "GET_LIST_TASK_TAG"
        private const val ARG_DI_ID = "di_id"
        private const val ARG_ARCHIVE_ID = "archive_id"
        private const val ARG_SLICE_ID = "slice_id"
        private const val ARG_REPOSITORY_OBJECT_ID = "rep_object_id"

        /**
         * Bundles every input into the fragment's arguments. showDeleted and recipients are read
         * back lazily from these keys.
         */
        fun create(destinationId: String, archiveId: String, sliceId: Long, messageThreadId: RepositoryObjectRef, recipients: ContactsUtil.RecipientsStruct, isShowDeleted: Boolean): MessagesListFragment2 {
            val args = Bundle()

            args.putString(ARG_DI_ID, destinationId)
            args.putString(ARG_ARCHIVE_ID, archiveId)
            args.putLong(ARG_SLICE_ID, sliceId)

            args.putSerializable(ARG_REPOSITORY_OBJECT_ID, messageThreadId)
            args.putSerializable(ARG_RECIPIENTS, recipients)
            args.putBoolean(ARG_SHOW_DELETED, isShowDeleted)

            val fragment = MessagesListFragment2()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returns true at the first input that differs from the current state. The superclass checks
     * the destination, archive and slice ids first, and repObjectId and recipients are compared
     * with equals. A false result means the existing fragment matches the requested thread.
     */
    fun isStateChanged(destinationItemId: String, archiveId: String, sliceId: Long, repObjectId: RepositoryObjectRef?, recipients: ContactsUtil.RecipientsStruct, isShowDeleted: Boolean): Boolean {
        if (super.hasChanged(destinationItemId, archiveId, sliceId)) {
            return true
        }
        if (this.repObjectId != repObjectId) {
            return true
        }

        if (this.recipients != recipients) {
            return true
        }

        if (this.showDeleted != isShowDeleted) {
            return true
        }
        return false
    }

    val title: String
        get() {
            return recipients.title
        }

    override fun onItemSelected(item: MessageListItem) {
        Timber.d("onClickImpl $item")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Null when the recipients have no uri.
     */
    val destinationUrl: String?
        get() = recipients.uri?.toString()

    /**
     * Assigns destinationItem, then builds a component for it and injects this fragment, which
     * fills glide, before calling func.
     */
    fun initDestination(func: () -> Unit) {
        destinationItem = destinationManager.getItemById(diId)

        val appComponent = App.component
        appComponent.createComponent(DestinationItemHolder(destinationItem)).inject(this)
        func()
    }

    override fun getImageLoader(): com.bumptech.glide.RequestManager = glide

    override fun getHttpClient(): okhttp3.OkHttpClient? {
        return destinationItem.rxScheduler
    }

    /**
     * Returns the Messages permission set whatever items are passed in.
     */
    override fun getPermissions(itemsToRestore: Collection<Pair<String, com.ralrorel.mobile.restore.ArchiveItem>>): Set<String> = PermissionsUtil.permissionsFor(ResourceKind.Messages)

    override fun deselectMessagesAndRestore(activity: Activity, rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions) {
    }

    /**
     * Items are shown as they are, with no filtering or reordering.
     */
    override fun getItemsFor(list: List<MessageListItem>): List<MessageListItem> {
        return list
    }

    /**
     * Reloads through updateRestoreState(false), which reuses the cached items when there are any.
     */
    fun onRestoreState(bundle: Bundle?) {
        updateRestoreState(false)
    }
}
