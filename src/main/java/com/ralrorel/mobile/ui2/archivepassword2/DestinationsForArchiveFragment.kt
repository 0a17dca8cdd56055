/*
 * Shows the destinations that hold one archive and lets the user toggle an edit mode, open the
 * archive's password flow or a destination, and confirm removing the archive from a destination. A
 * DestinationsListPresenter is taken from presentersHolder, or created and added there, and feeds
 * rows through showDestinationItem. Loading start and end arrive through showProgress and
 * onFinishGet, which switch the toolbar progress bar and rebuild the options menu. Edit mode is
 * kept in editMode, saved under "edit_mode", and drives both the menu icon and the adapter redraw.
 * Removal goes through an AlertDialogFragment whose positive answer carries the destination id
 * back to the presenter, and progress, cancel and completion return through showRemoveProgress,
 * onCancel and onArchiveRemoved.
 */
package com.ralrorel.mobile.ui2.archivepassword2

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.ViewCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.exception.NoArchiveFoundException
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.archivelist.ArchivePasswordDialogPresenter
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration
import java.io.Serializable
import java.util.HashMap
import timber.log.Timber
import com.ralrorel.mobile.ui2.archivepassword2.DestinationListAdapter as DestinationsListAdapter

class DestinationsForArchiveFragment :
  BaseListFragment<DestinationsListPresenter, DestinationsListView, HasMorePages, DestinationsListItem>(null),
  DestinationsListView, Titled, Styled,
  DestinationListEditor,
  AlertDialogFragment.AlertDialogListener<Enum<DestinationsForArchiveFragment.DialogId>>, DialogInterface.OnCancelListener {
  /**
   * Dialog ids this fragment handles; acceptsDialogId matches incoming ids against these constants
   * only.
   */
  enum class DialogId {
    SHOW_DELETE_ARCHIVE_FROM_DESTINATION
  }

  companion object Factory {
    /**
     * Stores the archive id, name and destination ids in the arguments under "archive_id",
     * "archive_name" and "di_ids".
     */
    fun newInstance(
        archiveId: String,
        archiveName: String,
        destinationsIds: Array<String>
    ): DestinationsForArchiveFragment {
      val fragment = DestinationsForArchiveFragment()
      val bundle = Bundle()
      bundle.putString("archive_id", archiveId)
      bundle.putString("archive_name", archiveName)
      bundle.putStringArray("di_ids", destinationsIds)
      fragment.arguments =
        bundle
      return fragment
    }
  }

  /**
   * Assigned in onViewCreated, so touching it earlier throws. Its visibility also serves as the
   * "loading" flag that onPrepareOptionsMenu checks.
   */
  lateinit var toolbarProgress: ProgressBar
  lateinit var header: TextView

  private var cachedViews: HashMap<*, *>? = null


  /**
   * Only a positive answer on SHOW_DELETE_ARCHIVE_FROM_DESTINATION removes anything. The data is
   * the destination id set with setTransferData in showDestinationMenu, which is why the String
   * cast holds. Every other button does nothing.
   */
  override fun onDialogAction(
    dialogId: Enum<DialogId>,
    dialog: DialogInterface,
    which: AlertDialogFragment.AlertDialogListener.ButtonResult,
    code: Any?,
    data: Serializable?
  ) {
    Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
    when (which) {
      AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {
        if (dialogId == DialogId.SHOW_DELETE_ARCHIVE_FROM_DESTINATION) {
          presenter.removeArchive(
            context,
            data as String
          )
        }

      }
      else -> {
      }
    }
  }

  override fun acceptsDialogId(d: Enum<*>): Boolean {
    return DialogId.values().contains(d)
  }


  override fun onCreateOptionsMenu(
    menu: Menu,
    inflater: MenuInflater
  ) {
    inflater.inflate(
      R.menu.fragment_destinations_list,
      menu
    )
  }

  /**
   * False on first creation. The edit menu item flips it, a row CLICK resets it, and onViewCreated
   * restores it. isEditable exposes it to the adapter.
   */
  private var editMode: Boolean = false

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(
      R.layout.fragment_destinations_for_archive_list,
      container,
      false
    )
  }

  /**
   * NoArchiveFoundException gets its own message, shown only while the fragment is focused and
   * dropped otherwise. Any other error goes to BaseListFragment together with its retry action.
   */
  override fun showError(
    e: Throwable,
    retryAction: io.reactivex.functions.Action?
  ) {
    if (e is NoArchiveFoundException) {
      if (this.isFocused) {
        val msg =
          getString(R.string.fragment_destinations_no_archive_error_message)
        showErrorMessage(msg)
      }
    }
    else {
      super<BaseListFragment>.showError(
        e,
        retryAction
      )
    }
  }

  /**
   * Flipping editMode redraws every row so the adapter re-reads isEditable. Invalidating the menu
   * lets onPrepareOptionsMenu swap the icon. Returns false for other items so they reach other
   * handlers.
   */
  override fun onOptionsItemSelected(
    item: MenuItem
  ): Boolean {
    var result = true
    when (item.itemId) {
      R.id.menu_destinations_list_edit -> {
        editMode = !isEditable()
        adapter.notifyDataSetChanged()
        activity?.invalidateOptionsMenu()
      }
      else -> result = false
    }
    return result
  }

  /**
   * The caption header is hidden whenever the base class reports an empty list (true) and shown
   * otherwise.
   */
  override fun updateEmptyView(): Boolean {
    val b = super.updateEmptyView()
    header.visibility = if (b) View.GONE else View.VISIBLE
    return b
  }

  /**
   * The icon follows edit mode. The item shows only when the adapter has rows and no load is
   * running: with rows present but toolbarProgress VISIBLE, it stays hidden.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    val item = menu.findItem(R.id.menu_destinations_list_edit)
    item.icon = this.resources.getDrawable(
      if (isEditable()) R.drawable.ic_menu_edit_checked_24px else R.drawable.ic_menu_edit_normal_24px
      , context!!.theme
    )
    val visible =
      this.hasSelectableItems() && toolbarProgress.visibility != View.VISIBLE
    item.isVisible = visible
  }

  /**
   * The refresh flag is ignored; every call asks the presenter to update the list.
   */
  override fun requestData(refresh: Boolean) {
    presenter.updateList()
  }

  override fun getStyle(): TreeStyle {
    return TreeStyle.REGULAR
  }

  override fun onSaveInstanceState(
    outState: Bundle
  ) {
    super.onSaveInstanceState(outState)
    outState.putBoolean(
      "edit_mode",
      isEditable()
    )
  }

  /**
   * Enables the options menu and postpones the enter transition. The slide_right enter transition
   * is set only on API 21 and above.
   */
  override fun onCreate(
    savedInstanceState: Bundle?
  ) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
    postponeEnterTransition()
    if (Build.VERSION.SDK_INT >= 21) {
      setEnterTransition(TransitionInflater.from(context).inflateTransition(
        android.R.transition.slide_right
      ))
    }
  }

  /**
   * The progress bar and header are found before the adapter is built. The adapter gets this
   * fragment as its editor plus a click handler. Edit mode is restored from the saved state, and
   * the list's transition name is set to archiveId.
   */
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(
      view,
      savedInstanceState
    )
    setupRecyclerView(LinearLayoutManager(
          this.context
      ))
    toolbarProgress =
      view.findViewById(R.id.toolbar_progress)
    header = view.findViewById(R.id.caption)
    header.text = resources.getString(R.string.fragment_destinations_caption)
    adapter = (DestinationsListAdapter(
      this.context,
      this
    ) { code, dli ->
      when (code) {
        // Opens the password flow with the presenter registered as "ArchivePasswordPresenter",
        // which must exist for the cast to succeed. Then leaves edit mode and refreshes the menu.
        ClickType.CLICK             -> {
          presenter.openArchivePassword(
            dli, presentersHolder.find("ArchivePasswordPresenter") as ArchivePasswordDialogPresenter
          )

          editMode = false
          activity?.invalidateOptionsMenu()
        }
        ClickType.ACTION_CLICK -> {
          presenter.openDestination(
            dli
          )
        }
        else                        -> {
        }
      }
    })
    // No footer row, so showProgress passes null to startLoading.
    adapter.footerItem = null
    recyclerView.adapter = this@DestinationsForArchiveFragment.adapter
    recyclerView.addItemDecoration(InsetDividerDecoration(
      this.context, R.dimen.di_list_space, R.attr.themedDividerColor,
      R.dimen.divider_height,
      -1, -1, R.dimen.items_divider_offset, 0
    ))
    // Without saved state, or without the key, edit mode starts off.
    editMode = savedInstanceState != null && savedInstanceState.getBoolean("edit_mode")
    ViewCompat.setTransitionName(
      recyclerView,
      archiveId
    )

    clearViewCache()
  }

  /**
   * Reuses the held presenter unless there is none or isArchiveChanged reports a different archive
   * id, name or id set; in that case a new one is created and registered. Navigation is rebuilt on
   * every call because it is bound to the current context and fragmentNavigation.
   */
  override fun initPresenterDependencies() {
    var p = presentersHolder.find(DestinationsListPresenter.presenterTag()) as? DestinationsListPresenter
    if (p == null || p.isArchiveChanged(
            archiveId, archiveName, destinationsIds
        )) {
      p =
        DestinationsListPresenter.COMPANION.newInstance(
            archiveId,
            archiveName,
            destinationsIds
        )
      presentersHolder.add(p)
    }
    p.navigation =
        navigation.create(
            DesktopNavigator::class.java,
            context, fragmentNavigation
        )
    presenter = p
  }

  /**
   * Ends loading in the order progress bar, base list, view cache, then menu invalidation so the
   * edit item can reappear.
   */
  override fun onFinishGet() {
    Timber.v("onFinishGet")
    toolbarProgress.visibility = View.GONE
    baseFinishGet()
    clearViewCache()
    activity?.invalidateOptionsMenu()
  }

  /**
   * Rows are appended one at a time as the presenter emits them.
   */
  override fun showDestinationItem(
    destinationListItem: DestinationsListItem
  ) {
    Timber.v("onNextItem: %s", destinationListItem)
    adapter.addItem(
      destinationListItem
    )
  }

  /**
   * Builds a cancelable confirmation whose transfer data is this row's destinationId, read back in
   * onDialogAction. The dialog is pushed through fragmentNavigation.
   */
  override fun showDestinationMenu(
    item: DestinationsListItem
  ) {
    val params =
      AlertDialogFragment.AlertDialogParams(
        DialogId.SHOW_DELETE_ARCHIVE_FROM_DESTINATION
      )
    params.setMessage(getString(R.string.fragment_destinations_delete_backup_dialog_message))
    params.setPositiveButton(getString(R.string.fragment_destinations_delete_backup_dialog_remove))
    params.setNegativeButton(getString(R.string.fragment_destinations_delete_backup_dialog_cancel_button))
    params.setCancelable(true)
    params.setTransferData(item.destinationId)
    fragmentNavigation.pushFragment(
        AlertDialogFragment.create(params)
    )
  }

  /**
   * Invalidating the menu while the progress bar is visible hides the edit item.
   */
  override fun showProgress() {
    Timber.v("onStartGet")
    toolbarProgress.visibility = View.VISIBLE
    startLoading(adapter.footerItem)
    activity?.invalidateOptionsMenu()
  }

  /**
   * Only hides the progress bar; the menu is not rebuilt here.
   */
  override fun hideLoading() {
    toolbarProgress.visibility = View.GONE
  }

  override fun hideRemoveProgress() {
    notifyHostOnStop()
  }

  /**
   * Passing this as the cancel listener routes a user cancel to onCancel, which asks the presenter
   * to stop the deletion.
   */
  override fun showRemoveProgress() {
    val message =
      this.getString(R.string.fragment_destinations_delete_archive_message)
    showCancellableMessage(
        message,
        this
    )
  }

  override fun getTitle(): String? {
    return archiveName
  }

  override fun showPasswordProgress() {
    toolbarProgress.visibility = View.VISIBLE
  }

  override fun onCancel(
    dialog: DialogInterface?
  ) {
    presenter.cancelArchiveDelete()
  }

  override fun isEditable(): Boolean {
    return editMode
  }

  /**
   * The first load is requested here, after onViewCreated has set up the adapter and views.
   */
  override fun onActivityCreated(
    savedInstanceState: Bundle?
  ) {
    super.onActivityCreated(savedInstanceState)
    requestData(true)
  }

  override fun onArchiveRemoved() {
    val message =
      this.getString(R.string.fragment_destinations_delete_backup_confirmation)
    showMessage(message)
  }


  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  fun clearCache() {
    cachedViews?.clear()
  }

  override fun clearViewCache() = clearCache()

  /**
   * Re-read from destinationItemsIds on every access.
   */
  private val destinationsIds: Array<String>
    get() = destinationItemsIds

  /**
   * hasAdapter is checked first so the adapter is never touched before onViewCreated assigns it.
   */
  private fun hasSelectableItems(): Boolean = hasAdapter() && !adapter.isEmpty2()

}
