package com.ralrorel.mobile.ui2.contacts

import com.ralrorel.mobile.ui2.MvpView
import com.ralrorel.mobile.ui2.files.FilesView

/** The contacts list screen as its presenter ([ContactsListPresenter]) drives it. */
interface ContactsListView : MvpView, FilesView {

    /** The contacts that the search leaves, in list order. */
    fun showItems(items: List<ContactsListItem>)

    /** The title (it counts the selection) is shown again. */
    fun refreshTitle()
}
