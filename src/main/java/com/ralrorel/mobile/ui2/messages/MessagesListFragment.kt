/*
 * Shows one message thread for restore as a list fed by a presenter kept in presentersHolder.
 * newInstance writes the arguments, and initPresenterDependencies reuses the stored presenter
 * unless the thread identity or options changed. In onViewCreated, the presenter becomes the
 * selection holder, the thumbnail host and the click target of a MessagesAdapter. It then pushes
 * pages back through showNextItems and the loading callbacks.
 */
package com.ralrorel.mobile.ui2.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment
import com.ralrorel.mobile.ui2.widget.BottomSpacingDecoration
import com.ralrorel.mobile.util.ContactsUtil
import java.util.HashMap
import com.ralrorel.mobile.ui2.files.restore.messages.MessagesView
import com.ralrorel.mobile.ui2.messages.MessagesListFragment2 as MessagesListPresenter

class MessagesListFragment : BaseRestoreBrowseFragment<MessagesListPresenter, MessagesView, HasMorePages, MessageListItem>(),
    MessagesView, Titled, Styled {

    /**
     * Both are read lazily from the arguments on first use; a missing bundle or value makes the
     * cast or the non-null assertion fail.
     */
    private val recipients by lazy { arguments?.getSerializable("some_object") as ContactsUtil.RecipientsStruct }
    private val showDeleted by lazy { arguments!!.getBoolean("show_deleted") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_threads_list, container, false)
    }

    override fun requestData(enabled: Boolean) {
        super.requestData(enabled)
        // The presenter gets the same enabled flag after the base class has handled it.
        presenter.updateRestoreState(enabled)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(requireContext())
        setupRecyclerView(layoutManager)
        recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // initDestination runs with an empty callback before the adapter is built, and the adapter
        // takes presenter.destinationUrl at construction as its avatar URI.
        presenter.initDestination { }
        setListAdapter(
            MessagesAdapter(
                requireContext(),
                presenter,
                { clickType, messagesListItem ->
                    when (clickType) {
                        ClickType.CLICK -> presenter.onItemClick(messagesListItem)
                        ClickType.LONG_CLICK -> presenter.onItemLongClick(messagesListItem)
                        else -> { /* no action required */ }
                    }
                },
                presenter,
                presenter.destinationUrl))
        adapter.setFooterItem(null)
        recyclerView.setAdapter(adapter)
        recyclerView.addItemDecoration(BottomSpacingDecoration(requireContext(), R.dimen.di_list_space))

        // Saved state is handed to the presenter last, once the adapter and decoration are in
        // place.
        presenter.onRestoreState(savedInstanceState)
    }

    override fun showLoadingFinished() { stopLoading() }

    override fun showNextItems(messagesListItems: List<MessageListItem>) {
        // Each page goes to setData with a null second argument, and the adapter's SortedList
        // orders it; the title is refreshed afterwards because getTitle reads presenter.title.
        setData(messagesListItems, null)
        titleHost.updateTitle()
    }

    override fun showLoading() { startLoading(adapter.footerItem) }

    override fun getTitle() = presenter.title

    override fun initPresenterDependencies() {
        // A stored presenter is reused only when isStateChanged reports the same destination,
        // archive, backup, thread, recipients and deleted flag; otherwise a new one is created and
        // registered.
        var presenter: MessagesListPresenter? = presentersHolder.findPresenter("MessagesListPresenter") as MessagesListPresenter?
        if (presenter == null || presenter.isStateChanged(
                diId,
                archiveId,
                backupId,
                repObjectId,
                recipients,
                showDeleted
            )
        ) {
            presenter = MessagesListPresenter.create(
                diId,
                archiveId,
                backupId,
                repObjectId,
                recipients,
                showDeleted
            )
            presentersHolder.addPresenter(presenter)
        }
        // The navigator is set on every call, including for a reused presenter, so it uses this
        // fragment instance's navigation.
        presenter.setNavigator(
            navigation.create(
                DesktopNavigator::class.java,
                requireContext(),
                fragmentNavigation
            )
        )
        setPresenter(presenter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared only after the base class has torn down the view.
        clearViewCache()
    }

    override fun clearViewCache() {
        cache?.clear()
    }

    private var cache: HashMap<*, *>? = null

    companion object Factory {
        /**
         * show_deleted and some_object are read back by the lazy properties above; sliceId is
         * stored under slice_id and the thread Credentials under rep_object_id.
         */
        fun newInstance(
            destinationId: String,
            archiveId: String,
            sliceId: Long,
            messageThreadId: Credentials,
            recipients: ContactsUtil.RecipientsStruct,
            showDeleted: Boolean
        ): MessagesListFragment {
            val fragment = MessagesListFragment()
            val args = Bundle()
            args.putString("di_id", destinationId)
            args.putString("archive_id", archiveId)
            args.putLong("slice_id", sliceId)
            args.putSerializable("rep_object_id", messageThreadId)
            args.putSerializable("some_object", recipients)
            args.putBoolean("show_deleted", showDeleted)
            fragment.arguments = args
            return fragment
        }
    }
}
