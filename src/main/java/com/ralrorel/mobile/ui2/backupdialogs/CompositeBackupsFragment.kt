/*
 * Holds the backups list screen, a fragment and its presenter, which show one card per backup
 * destination. The presenter builds a BackupListItem for each destination on an IO thread and
 * hands the list to the fragment on the main thread. It reloads the whole list whenever the
 * backups or their states change. A card's action button goes to the presenter, which picks a
 * dialog from the destination's stored failure reason. The fragment pushes that dialog tagged with
 * a DialogType, and onDialogAction sends the pressed button back to a presenter method, using the
 * id or Pair kept as transfer data. The presenter's isReadyToShow flag is set by the first
 * successful load and read by the fragment's isCollapsible.
 */
package com.ralrorel.mobile.ui2.backupdialogs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.service.backup.PauseType
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Confirmable
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Expandable
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TitleHost
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.TheMainActivity
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.dialogs.BatteryOptimizationDialogFragment
import com.ralrorel.mobile.ui2.util.requestIgnoreBatteryOptimizations
import java.io.Serializable
import com.ralrorel.mobile.ui2.backupdialogs.PauseBottomSheetDialogFragment as PauseBottomSheetFragment
import android.content.Context
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.exception.NoDiFoundException
import com.ralrorel.mobile.storage.FailureReason
import com.ralrorel.mobile.sync.SyncWorker
import com.ralrorel.mobile.ui2.BackupStatePresenter
import com.ralrorel.mobile.ui2.ItemListAdapter
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.ralrorel.mobile.ui2.backupdialogs.BackupListAdapter as CompositeBackupsListAdapter

/**
 * Fragment side of the screen: it owns the adapter and builds every alert dialog. It shows only
 * what the presenter asks for through the ButtonsView methods and passes clicks and dialog buttons
 * back to it.
 */
class CompositeBackupsFragment : BaseListFragment<CompositeBackupsListPresenter, ButtonsView, HasMorePages, BackupListItem>(null),
        ButtonsView,
        Confirmable,
        AlertDialogFragment.AlertDialogListener<Enum<CompositeBackupsFragment.DialogType>>,
        Titled,
        Expandable,
        ExpandableList,
        Styled {

    /**
     * Each value tags one alert dialog pushed by this fragment; acceptsDialogId and onDialogAction
     * match on these values to send that dialog's button press back to the presenter.
     */
    enum class DialogType {
        SHOW_UNEXPECTED_ERROR_OCCURRED,
        SHOW_NO_SUITABLE_CONNECTION,
        SHOW_UNAUTHORIZED_INFO,
        SHOW_UNAUTHORIZED_ERROR,
        SHOW_ACCOUNT_DISABLED_ERROR,
        SHOW_DEVICE_QUOTA_EXCEEDED_EXCEPTION,
        SHOW_STORAGE_QUOTA_EXCEEDED_EXCEPTION,
        SHOW_SERVER_ERROR_EXCEPTION,
        SHOW_LOCAL_RECONNECT_DIALOG,
        SHOW_BACKUP_CANCELLATION_CONFIRMATION,
        SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_DIALOG,
        SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_SECONDARY_DIALOG
    }


    /**
     * Taken from TitleHost.defaultStyle.flags and passed to baseFinishGet on every refreshView.
     */
    private val defaultTitleResId = TitleHost.defaultStyle.flags
    /**
     * Returned by getLevel; it starts at 0, as pendingCount does for getPosition.
     */
    private var selectedCount = 0
    private var pendingCount = 0
    /**
     * Written by setExpanded and read back by isFlat, so updateEmptyView feeds its own previous
     * value into the next one.
     */
    private var selectionEnabled = true

    /**
     * Constant returned by isExpanded, and through it by isExpanded2, so both always report true.
     */
    private val collapsible = true

    companion object {
        /**
         * Builds the fragment with an empty arguments Bundle; the screen needs no arguments
         * because the presenter loads everything itself.
         */
        fun newInstance(): CompositeBackupsFragment {
            val CompositeBackupsFragment = CompositeBackupsFragment()
            val args = Bundle()
            CompositeBackupsFragment.arguments = args

            return CompositeBackupsFragment
        }
    }

    override fun requestData(isLocal: Boolean) {}

    override fun showTitle(destinationId: String) {}

    /**
     * Steps run in order: the base setup, then the button and list wiring, and only then the
     * presenter's load. Because the adapter is attached before presenter.onViewCreated starts the
     * load, the cast in showItems finds a CompositeBackupsListAdapter when the items arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call leaves the layout free to omit this button; a click asks the presenter to
        // navigate according to whether any destination exists.
        view.findViewById<View>(R.id.bt_lets_go)?.setOnClickListener {
            presenter.refreshLoginState()
        }

        val layoutManager = LinearLayoutManager(requireContext())
        setupRecyclerView(layoutManager)

        // Pull-to-refresh is turned off because the presenter reloads the list on its own change
        // callbacks, and loadingMore is raised before any items arrive.
        refreshLayout.isEnabled = false
        loadingMore = true

        // Each click type on a card goes to its own presenter handler; any other click type is
        // ignored.
        adapter = (CompositeBackupsListAdapter(requireContext()) { clickType, item ->
            when (clickType) {
                ClickType.CLICK -> presenter.onCardClick(item)
                ClickType.LONG_CLICK -> presenter.onItemLongClick(requireContext(), item)
                ClickType.CHECK_CLICK -> presenter.onItemCheckClick(item)
                else -> {}
            }
        })
        adapter?.setFooterItem(null)
        recyclerView.adapter = adapter

        presenter.onViewCreated(savedInstanceState)
    }

    override fun initPresenterDependencies() {
        // A presenter already registered under the tag is reused; only when none is found is a new
        // one created and added to presentersHolder.
        var presenter = presentersHolder.find(CompositeBackupsListPresenter.tag()) as CompositeBackupsListPresenter?
        if (presenter == null) {
            presenter = CompositeBackupsListPresenter()
            presentersHolder.add(presenter)
        }

        // Navigation is set again on every call, because it is built from this fragment's context
        // and fragmentNavigation.
        presenter.setNavigation(navigation.create(BackupsNavigationPresenter::class.java, requireContext(), fragmentNavigation))
        setPresenter(presenter)
    }

    override fun acceptsDialogId(dialogId: Enum<*>): Boolean {
        // True only for values of this fragment's DialogType, since contains compares with equals;
        // ids from other enums with the same names do not match.
        return enumValues<CompositeBackupsFragment.DialogType>().contains(dialogId)
    }

    override fun isConfirmable(): Boolean {
        return true
    }


    /**
     * @see ButtonsView.showEmptyState
     */
    override fun showEmptyState() {
        // The presenter calls this after a load that returned no items.
        updateEmptyView()
    }


    override fun setExpanded(isExpanded: Boolean) {
        // The value is later read by isFlat and by updateEmptyView.
        this.selectionEnabled = isExpanded
    }

    override fun setMessageVisible(destinationId: String, isLocal: Boolean) {
        // Dialog for a card whose failure reason is UNAUTHORIZED. The message and positive caption
        // differ for local and cloud destinations, and the destination id travels as transfer data
        // so the positive button can reach openDestinationDetails.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_UNAUTHORIZED_ERROR)
        dialogParams.setTitle(getString(R.string.backup_card_unauth_dialog_title))
        dialogParams.setMessage(if (isLocal) getString(R.string.backup_card_unauth_dialog_message_local)
        else getString(R.string.backup_card_unauth_dialog_message_cloud))
        dialogParams.setPositiveButton(if (isLocal) getString(R.string.backup_card_unauth_dialog_connect_caption)
        else getString(R.string.backup_card_unauth_dialog_login_caption))
        dialogParams.setNegativeButton(getString(R.string.backup_card_unauth_dialog_cancel_caption))
        dialogParams.setCancelable(true)
        dialogParams.setTransferData(destinationId)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun setProgressVisible(isLocal: Boolean) {
        // Dialog for STORAGE_QUOTA_EXCEEDED; a cloud destination's message is formatted with the
        // branded cloud name, while a local one uses a fixed text.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_STORAGE_QUOTA_EXCEEDED_EXCEPTION)
        dialogParams.setTitle(getString(R.string.card_description_info_quota_exceeded_title))
        if (isLocal) dialogParams.setMessage(getString(R.string.card_description_info_quota_exceeded_local))
        else dialogParams.setMessage(getString(R.string.card_description_info_quota_exceeded_cloud, getString(R.string.branded_cloud_name)))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_dialog_retry_caption))
        dialogParams.setCancelable(true)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun showDeviceQuotaExceededError() {
        // Dialog for DEVICE_QUOTA_EXCEEDED; its negative button leads to the settings screen
        // through onSettingsClick.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_DEVICE_QUOTA_EXCEEDED_EXCEPTION)
        dialogParams.setTitle(getString(R.string.card_description_info_device_quota_exceeded_title))
        dialogParams.setMessage(getString(R.string.card_description_info_device_quota_exceeded_message))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_dialog_retry_caption))
        dialogParams.setNegativeButton(getString(R.string.card_description_info_dialog_show_settings_caption))
        dialogParams.setCancelable(true)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun updateEmptyView(): Boolean {
        // Combines the old flag with emptiness: if isFlat is true the result stays true, and if it
        // is false the result becomes true for an empty list and false for a non-empty one. Once
        // true, this method never sets it back to false.
        val isEmpty = super.updateEmptyView()
        setExpanded(isFlat or isEmpty)
        return isEmpty
    }


    override fun hideLoadingState() {
        // Battery-optimization request dialog; it is not cancelable, so it closes only through a
        // button, and the positive button starts the system request under code 838.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_DIALOG)
        dialogParams.setMessage(getString(R.string.battery_optimization_request, getString(R.string.app_name)))
        dialogParams.setPositiveButton(getString(R.string.battery_optimization_got_it))
        dialogParams.setCancelable(false)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun showLoadingState() {
        // Info dialog about an unauthorized state, formatted with the branded subscription name.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_UNAUTHORIZED_INFO)
        dialogParams.setTitle(getString(R.string.card_description_info_unauthorized_title))
        dialogParams.setMessage(getString(R.string.card_description_info_unauthorized, getString(R.string.branded_subscription_name)))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_dialog_retry_caption))
        dialogParams.setCancelable(true)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun showWarning(destinationId: String) {
        // Dialog shown for a local destination with NO_CONNECTION. Positive reconnects, negative
        // re-scans the QR code for relogin, and neutral only closes. Every path reads the
        // destination id from the transfer data.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_LOCAL_RECONNECT_DIALOG)
        dialogParams.setTitle(getString(R.string.card_description_info_disconnect_local_title))
        dialogParams.setMessage(getString(R.string.card_description_info_disconnect_local_message))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_disconnect_reconnect_button))
        dialogParams.setNegativeButton(getString(R.string.card_description_info_disconnect_scan_qr_code_button))
        dialogParams.setNeutralButton(getString(R.string.card_description_info_disconnect_cancel_button))
        dialogParams.setCancelable(true)
        dialogParams.setTransferData(destinationId)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }


    override fun refreshView() {
        // Called by the presenter after each successful load, following showItems.
        baseFinishGet(defaultTitleResId)
    }

    /**
     * @see ButtonsView.showItems
     */
    override fun showItems(items: List<BackupListItem>) {
        // Items whose item is null carry no destination and get no connection listener. The
        // activity cast throws when the host is not TheMainActivity, and the adapter gets a
        // mutable copy of the list.
        timber.log.Timber.v("onNextItems: $items")
        items.forEach { listItem -> listItem.item?.setConnectionListener((activity as TheMainActivity).connectionListener)  }
        (adapter as CompositeBackupsListAdapter).replaceItems(items.toMutableList())
    }

    /**
     * @see ButtonsView.showItemDetails
     */
    override fun showItemDetails(item: BackupListItem) {
        // Reached from onItemCheckClick while the destination runs one of the running process
        // types. An item without a destination throws, and with no fragmentManager nothing is
        // shown.
        val destination = item.item ?: throw IllegalArgumentException("Can't show the pause menu for a fake item")
        fragmentManager?.let {
            PauseBottomSheetFragment.newInstance(destination.id).show(
                it, PauseBottomSheetFragment.TAG)
        }
    }

    override fun showRetryButton() {
        // Server-error dialog, used for SERVER_ERROR and for a cloud destination with
        // NO_CONNECTION.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_SERVER_ERROR_EXCEPTION)
        dialogParams.setTitle(getString(R.string.card_description_info_server_error_title))
        dialogParams.setMessage(getString(R.string.card_description_info_server_error))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_dialog_retry_caption))
        dialogParams.setCancelable(true)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun disableSubmit() {
        // Shows the recovery-in-progress text through showSnackbar, which forwards to showMessage.
        showSnackbar(getString(R.string.backup_message_recovery_in_progress))
    }

    /**
     * @see ButtonsView.disableButton
     */
    override fun disableButton(destinationId: String, enabled: Boolean) {
        (adapter as CompositeBackupsListAdapter).setItemChecked(destinationId, enabled)
    }

    /**
     * Asks the adapter to redraw every card, each with its backup's current state.
     */
    override fun refreshItems() {
        (adapter as CompositeBackupsListAdapter).refreshAll()
    }

    /**
     * @see ButtonsView.showInfoMessage
     */
    override fun showInfoMessage(destinationId: String) {
        // The destination id is not used; the same fixed toast text is shown for every
        // destination.
        showToast("No active backup process to cancel")
    }

    /**
     * @see ButtonsView.showDialog
     */
    override fun showDialog(pauseType: PauseType, destinationId: String) {
        // Confirmation shown before stopping a first backup. The Pair of destination id and pause
        // type is stored as transfer data; Kotlin's Pair is Serializable, so it can be passed.
        // onDialogAction unpacks it in the same order, and the positive button goes on to
        // cancelBackup.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_BACKUP_CANCELLATION_CONFIRMATION)
        dialogParams.setMessage(getString(R.string.first_backup_manual_cancellation_dialog_message))
        dialogParams.setPositiveButton(getString(R.string. first_backup_manual_cancellation_dialog_continue_button))
        dialogParams.setNegativeButton(getString(R.string. first_backup_manual_cancellation_dialog_cancellation_button))
        dialogParams.setCancelable(true)
        dialogParams.setTransferData(Pair(destinationId, pauseType))
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    /**
     * @see ButtonsView.hideDialog
     */
    override fun hideDialog() {
        // Dismisses the pause sheet when one is attached under its tag; the cast assumes that
        // whatever fragment holds this tag is that sheet.
        fragmentManager?.findFragmentByTag(PauseBottomSheetFragment.TAG)?.let {
            (it as PauseBottomSheetFragment).dismiss()
        }
    }

    /**
     * @see ButtonsView.onRetryClicked
     */
    override fun onRetryClicked() {
        // Dialog for FailureReason.UNKNOWN; its negative button leads to send feedback through
        // onAddDestinationClick.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_UNEXPECTED_ERROR_OCCURRED)
        dialogParams.setMessage(getString(R.string.card_description_info_dialog_message))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_dialog_retry_caption))
        dialogParams.setNegativeButton(getString(R.string.card_description_info_dialog_send_feedback_caption))
        dialogParams.setCancelable(true)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }


    /**
     * Sends a button press back to the presenter according to which dialog produced it. The
     * transferData casts rely on the show methods having stored a String id, or a Pair for the
     * cancellation dialog. Any other type would throw ClassCastException.
     */
    override fun onDialogAction(
        dialogId: Enum<DialogType>,
        dialog: DialogInterface,
        which: ButtonResult, checkResult: Any?, transferData: Serializable?) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        if (dialogId == DialogType.SHOW_UNEXPECTED_ERROR_OCCURRED) {
            when (which) {
                // In the unexpected-error dialog the negative button opens send feedback, and the
                // other buttons only close it.
                ButtonResult.BUTTON_NEGATIVE -> presenter.onAddDestinationClick()
                else -> {
                }
            }
        } else if (dialogId == DialogType.SHOW_NO_SUITABLE_CONNECTION || dialogId == DialogType.SHOW_UNAUTHORIZED_INFO) {

        } else if (dialogId == DialogType.SHOW_UNAUTHORIZED_ERROR) {
            when (which) {
                // Positive takes the stored destination id to the reconnect or relogin flow.
                ButtonResult.BUTTON_POSITIVE -> presenter.openDestinationDetails(transferData as String)
                else -> {
                }
            }
        } else if (dialogId == DialogType.SHOW_ACCOUNT_DISABLED_ERROR) {
            when (which) {
                // Positive opens the add-backup flow, and negative signs this destination out and
                // then reloads the list.
                ButtonResult.BUTTON_POSITIVE -> presenter.onAddBackupClick()
                ButtonResult.BUTTON_NEGATIVE -> presenter.signOut(transferData as String)
                else -> {
                }
            }
        } else if (dialogId == DialogType.SHOW_DEVICE_QUOTA_EXCEEDED_EXCEPTION) {
            when (which) {

                ButtonResult.BUTTON_NEGATIVE -> presenter.onSettingsClick()
                else -> {
                }
            }
        } else if (dialogId == DialogType.SHOW_STORAGE_QUOTA_EXCEEDED_EXCEPTION) {

        } else if (dialogId == DialogType.SHOW_SERVER_ERROR_EXCEPTION) {

        } else if (dialogId == DialogType.SHOW_LOCAL_RECONNECT_DIALOG) {
            // The id is cast before the when, so this cast runs whichever button was pressed.
            val destinationId = transferData as String
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> presenter.onReconnectClick(destinationId)
                ButtonResult.BUTTON_NEGATIVE -> presenter.onReloginClick(destinationId)
                else -> {}
            }
        } else if (dialogId == DialogType.SHOW_BACKUP_CANCELLATION_CONFIRMATION) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    (transferData as Pair<*, *>).let {
                        // Unpacked in the order showDialog stored it: first the id, then the pause
                        // type.
                        val id = it.first as String
                        val type = it.second as PauseType
                        presenter.cancelBackup(type, id)
                    }
                }
                else -> {
                }
            }
        } else if (dialogId == DialogType.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_DIALOG) {
            // The same 838 is matched in onActivityResult; a cancelled result there brings up the
            // secondary dialog.
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    // request code checked in onActivityResult
                    requestIgnoreBatteryOptimizations(838)
                }
                else -> {}
            }
        } else if (dialogId == DialogType.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_SECONDARY_DIALOG) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    // The secondary dialog's positive button repeats the system request under code
                    // 839.
                    requestIgnoreBatteryOptimizations(839)
                }
                else -> {}
            }
        }
    }


    override fun showAccountDisabledError(destinationId: String) {
        // Dialog for ACCOUNT_BLOCKED, with the destination id kept for the sign-out button.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_ACCOUNT_DISABLED_ERROR)
        dialogParams.setTitle(getString(R.string.dialog_account_blocked_title))
        dialogParams.setMessage(getString(R.string.dialog_account_blocked_message))
        dialogParams.setPositiveButton(getString(R.string.dialog_account_blocked_button_positive_caption))
        dialogParams.setNegativeButton(getString(R.string.dialog_account_blocked_button_negative_caption))
        dialogParams.setCancelable(true)
        dialogParams.setTransferData(destinationId)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun finishScreen() {
        // No-suitable-connection dialog, shown both for that failure reason and when a new backup
        // would start on a metered connection.
        val dialogParams = AlertDialogFragment.AlertDialogParams( DialogType.SHOW_NO_SUITABLE_CONNECTION)
        dialogParams.setTitle(getString(R.string.card_description_no_suitable_connection_dialog_title))
        dialogParams.setMessage(getString(R.string.card_description_no_suitable_connection_dialog_message))
        dialogParams.setPositiveButton(getString(R.string.card_description_info_dialog_retry_caption))
        dialogParams.setCancelable(true)
        fragmentNavigation.pushFragment(AlertDialogFragment.newInstance<Enum<*>>(dialogParams))
    }

    override fun showErrorDialog(descriptionTitle: String) {
        (adapter as CompositeBackupsListAdapter).resetItemView(descriptionTitle)
    }


    override fun getExpandMode() = ExpandableList.ExpandMode.EXPAND


    /**
     * @see Titled
     */
    override fun getTitle(): String
        = getString(R.string.fragment_backups_list_title)


    /**
     * @see Expandable.isExpanded
     */
    override fun isExpanded(): Boolean
        = collapsible


    /**
     * @see ExpandableList.isCollapsible
     */
    override fun isCollapsible(): Boolean =
        presenter.isReadyToShow


    /**
     * @see ExpandableList.isExpandable
     */
    override fun isExpandable(): Boolean
        = hasAdapter() && adapter!!.isEmptyList



    /**
     * @see ExpandableList.getLevel
     */
    override fun getLevel(): Int
        = selectedCount


    /**
     * @see ExpandableList.getPosition
     */
    override fun getPosition(): Int
        = pendingCount



    /**
     * @see ExpandableList.isFlat
     */
    override fun isFlat(): Boolean
        = selectionEnabled


    /**
     * Reading this property has side effects: each read logs the analytics event and opens the
     * add-backup flow. It is always true because onBackPressed always returns true.
     */
    val isAddBackupHandled: Boolean
        get() {
            App.analytics.logEvent("backups_add_backup")
            return presenter.onBackPressed()
        }

    override fun getStyle(): TreeStyle {
        return TreeStyle.REGULAR
    }


    /**
     * Short toast on the fragment's context; requireContext throws if the fragment is detached.
     */
    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_composite_backups_list, container, false)
    }

    /**
     * Only request code 838 is handled. When the user cancels the system request, the secondary
     * dialog follows; any other result code, and any other request code, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            838 -> {
                if (resultCode == Activity.RESULT_CANCELED) {
                    showBatteryOptimizationSecondaryDialog()
                }
            }
        }
    }
    private fun showBatteryOptimizationSecondaryDialog() {
        // The params carry only the dialog id; BatteryOptimizationDialogFragment is pushed instead
        // of AlertDialogFragment.
        val args = AlertDialogFragment.AlertDialogParams(DialogType.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_SECONDARY_DIALOG)
        // the secondary request's own text and buttons (Open settings / Not now), as the Settings tab shows it
        fragmentNavigation.pushFragment(BatteryOptimizationDialogFragment.newInstance<Enum<*>>(args))
    }


    override fun clearViewCache() {
    }

    /**
     * Delegates to isExpanded, so it reports the collapsible constant.
     */
    override fun isExpanded2(): Boolean = isExpanded()

    /** A short message under the list. */
    override fun showSnackbar(text: String) = showMessage(text)

    override fun showEmptyView() {
        // Same path as showEmptyState: recompute emptiness and the flag that isFlat returns.
        updateEmptyView()
    }

    override fun navigateToNextStep() {
        // Goes through the presenter to navigator.onFabClick, the add-backup flow.
        presenter.onAddBackupClick()
    }
}

/**
 * The presenter of the backups list (the cards of the destinations' backups): loads a card for each backup info,
 * refreshes them when the backups change, and handles the cards' buttons, the pause sheet and the list's dialogs.
 * Kept in this file while the screen's cycle is out of the build.
 */
class CompositeBackupsListPresenter : BackupStatePresenter<ButtonsView, BackupsNavigationPresenter>() {

    /**
     * Read with a null-safe check in onItemCheckClick; while it is null the metered branch is
     * skipped and the backup starts.
     */
    @JvmField
    var noSuitableConnectionQuickFix: MeteredConnectionChecker? = null

    @JvmField
    var backupScheduler: SyncWorker? = null

    /** Whether the list has been loaded once. */
    var isReadyToShow = false
        /**
         * Only loadItems sets it, and only after a successful load; the fragment reads it in
         * isCollapsible.
         */
        private set

    init {
        // The tag is set before injection so that the fragment's presentersHolder.find can locate
        // this presenter by the same presenterTag that tag() returns.
        setTag(presenterTag)
        App.component.injectSelector(this)
    }

    fun onViewCreated(savedInstanceState: Bundle?) {
        // The saved state is ignored; the list is loaded fresh every time the view is created.
        loadItems()
    }

    override fun onBackupListChanged() {
        // Any change to the backup list rebuilds all cards rather than patching single items.
        loadItems()
    }

    override fun onBackupStatesChanged(list: List<Triple<String, String, BackupStatePresenter.BackupChangeType>>) {
        // The list of changed states is not inspected; every change triggers a full reload.
        loadItems()
    }

    private fun loadItems() {
        // Disposes any load still running under the tag, so only the newest load can reach the
        // view.
        removeAndDisposeTask(LOAD_ITEMS_TAG)
        val disposable = Single.fromCallable {
            // Runs on the IO thread. A destination without stored info still gets a card, with
            // null info. For example, three destinations where one throws NoDiFoundException give
            // three items, one of them with null info.
            destinationManager.getItems().map { destination ->
                val info = try {
                    // Only NoDiFoundException is caught; any other exception fails the Single and
                    // reaches showError.
                    destination.localStorage.requireInfo()
                } catch (e: NoDiFoundException) {
                    null
                }
                BackupListItem(destination, info)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask(LOAD_ITEMS_TAG) }
            .subscribe({ items ->
                isReadyToShow = true
                // Order matters: the items are shown first, then the title refreshes, and only an
                // empty result adds the empty state.
                viewState.showItems(items)
                viewState.refreshView()
                if (items.isEmpty()) {
                    viewState.showEmptyState()
                }
            }, { viewState.showError(it) })
        // The task is registered after subscribe returns, under the same tag that the next load
        // and doFinally remove.
        addTaggedDisposable(LOAD_ITEMS_TAG, disposable)
    }

    /** The empty list's button: choose where to back up. */
    fun refreshLoginState() {
        // getItems runs on the calling thread here; the navigator only learns whether any
        // destination exists.
        navigator.onLetsGoClick(destinationManager.getItems().isNotEmpty())
    }

    fun onCardClick(item: BackupListItem) {
        navigator.onDestinationItemClick(item)
    }

    fun onItemLongClick(context: Context, item: BackupListItem) {
        // Items without a destination are ignored, and a null name is passed as an empty string.
        val destination = item.item ?: return
        navigator.onBackupCardEditSettingsClick(destination.id, destination.name ?: "")
    }

    /** The card's action button: explains the card's error, or pauses the running backup, or starts one. */
    fun onItemCheckClick(item: BackupListItem) {
        // The stored failure reason is checked first; find may return null, and then the running,
        // metered and start checks follow. For example, a cloud destination with NO_CONNECTION
        // gets the server-error dialog, while a local one gets the reconnect dialog.
        val destination = item.item ?: return
        val info = destination.localStorage.find()
        val isLocal = destination.type == DestinationType.LOCAL
        when (info?.error) {
            FailureReason.UNAUTHORIZED -> viewState.setMessageVisible(destination.id, isLocal)
            FailureReason.ACCOUNT_BLOCKED -> viewState.showAccountDisabledError(destination.id)
            FailureReason.NO_SUITABLE_CONNECTION -> viewState.finishScreen()
            FailureReason.NO_CONNECTION -> if (isLocal) viewState.showWarning(destination.id) else viewState.showRetryButton()
            FailureReason.SERVER_ERROR -> viewState.showRetryButton()
            FailureReason.DEVICE_QUOTA_EXCEEDED -> viewState.showDeviceQuotaExceededError()
            FailureReason.STORAGE_QUOTA_EXCEEDED -> viewState.setProgressVisible(isLocal)
            FailureReason.UNKNOWN -> viewState.onRetryClicked()
            else -> when {
                // A destination running one of these process types gets the pause sheet instead of
                // a new backup.
                destination.provider.tracker.processType in RUNNING_PROCESSES -> viewState.showItemDetails(item)
                noSuitableConnectionQuickFix?.isMeteredConnection == true -> viewState.finishScreen()
                else -> {
                    // The card is marked checked before the backup starts, so it reflects the
                    // click at once.
                    viewState.disableButton(destination.id, true)
                    navigator.startBackup(destination.id, null, false, false)
                }
            }
        }
    }

    /**
     * The three pause handlers differ only in the PauseType they pass to pause.
     */
    fun onPauseShortClick(destinationId: String, sheet: PauseBottomSheetFragment) = pause(PauseType.SHORT, destinationId, sheet)

    fun onPauseLongClick(destinationId: String, sheet: PauseBottomSheetFragment) = pause(PauseType.LONG, destinationId, sheet)

    fun onStopClick(destinationId: String, sheet: PauseBottomSheetFragment) = pause(PauseType.STOP, destinationId, sheet)

    fun dismissPauseSheet(sheet: PauseBottomSheetFragment) {
        // Only closes the sheet, with no pause or stop.
        sheet.dismiss()
    }

    /** A first backup that is stopped by hand is confirmed first: the archive it creates is lost. */
    private fun pause(pauseType: PauseType, destinationId: String, sheet: PauseBottomSheetFragment) {
        // The sheet is closed first, so it is gone even when a confirmation dialog follows.
        sheet.dismiss()
        val info = destinationManager.getItemById(destinationId).localStorage.requireInfo()
        // Only STOP on a destination not yet backed up asks for confirmation. SHORT or LONG, or a
        // STOP after a completed backup, goes straight to cancelBackup.
        if (pauseType == PauseType.STOP && !info.isBackedUp()) {
            viewState.showDialog(pauseType, destinationId)
        } else {
            cancelBackup(pauseType, destinationId)
        }
    }

    fun cancelBackup(pauseType: PauseType, destinationId: String) {
        // On completion the whole list reloads to show the new state, and errors go to showError.
        // The disposable is not tagged, so several such requests can run at once.
        val disposable = navigator.pauseContinuousBackup(pauseType, destinationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadItems() }, { viewState.showError(it) })
        addDisposable(disposable)
    }

    /** The unexpected error's second button: send feedback. */
    fun onAddDestinationClick() {
        navigator.showSendFeedback()
    }

    /** The unauthorized card's dialog: log in to the cloud again, or connect the computer again. */
    fun openDestinationDetails(destinationId: String) {
        // Looks the destination up by id and hands the whole object to the
        // reconnect-if-unauthorized flow; onReconnectClick makes the same call.
        navigator.onBackupCardReconnectIfUnauthorizedClick(destinationManager.getItemById(destinationId))
    }

    fun onReconnectClick(destinationId: String) {
        navigator.onBackupCardReconnectIfUnauthorizedClick(destinationManager.getItemById(destinationId))
    }

    fun onReloginClick(destinationId: String) {
        // Relogin for a local destination goes through QR code scanning with the FOR_RELOGIN login
        // type.
        navigator.onReScanQrCodeClick(destinationId, LoginType.FOR_RELOGIN)
    }

    fun onAddBackupClick() {
        navigator.onFabClick()
    }

    fun signOut(destinationId: String) {
        // Signs the destination out on the IO thread, then reloads the list so its card reflects
        // the change.
        val disposable = getSignOutCompletable(destinationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadItems() }, { viewState.showError(it) })
        addDisposable(disposable)
    }

    fun onSettingsClick() {
        // Reached from the device-quota dialog's negative button.
        navigator.showSettingsScreen()
    }

    /** The add-backup action of the list: choose where to back up. */
    fun onBackPressed(): Boolean {
        // Always opens the add-backup flow and reports the press as handled.
        navigator.onFabClick()
        return true
    }

    companion object {
        /**
         * Shared by init's setTag and tag(), so the fragment finds this presenter by the same
         * string.
         */
        const val presenterTag = "CompositeBackupsListPresenter"
        private const val LOAD_ITEMS_TAG = "LOAD_ITEMS_TAG"

        /** The card shows a running backup (its button pauses it) while its destination does one of these. */
        private val RUNNING_PROCESSES = setOf(ProcessController.ProcessType.HASHES, ProcessController.ProcessType.ANALYZE,
            ProcessController.ProcessType.BACKUP, ProcessController.ProcessType.MIGRATION)

        /**
         * Lookup key used by the fragment's initPresenterDependencies.
         */
        fun tag(): String = presenterTag
    }
}

/** Whether the list holds no card. */
private val ItemListAdapter<*, *, *>.isEmptyList: Boolean
    get() = isEmpty2()

/** Refreshes every card (the cards redraw their backup's state). */
private fun CompositeBackupsListAdapter.refreshAll() = refreshAllItems()
