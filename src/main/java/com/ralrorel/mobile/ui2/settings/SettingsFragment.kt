/*
 * Hosts the settings screen: a ViewAnimator that switches between a loading child and an account
 * panel, an account view with sign-in and register buttons, and a settings list fed through a
 * SettingsAdapter. User actions from buttons, list rows and the options menu are forwarded to a
 * SettingsPresenter, which calls back through the SettingsView methods to update the panel, the
 * list or the sign-out menu item, or to open a dialog. Each dialog carries a DialogId, and a
 * chosen account's destinationId rides along as transferData. onDialogAction routes the pressed
 * button back to the presenter by that id. The battery-optimization prompt can lead to a second
 * prompt through onActivityResult.
 */
package com.ralrorel.mobile.ui2.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ViewAnimator

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.SettingsNavigator
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.Confirmable
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.OptionsMenuCallbacks
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams
import com.ralrorel.mobile.ui2.dialogs.BatteryOptimizationDialogFragment
import com.ralrorel.mobile.ui2.dialogs.DialogFactory
import com.ralrorel.mobile.ui2.settings2.SettingsAdapter
import com.ralrorel.mobile.ui2.settings2.SettingsListItem
import com.ralrorel.mobile.ui2.util.needsBatteryOptimizationExemption
import com.ralrorel.mobile.ui2.util.requestIgnoreBatteryOptimizations
import com.ralrorel.mobile.ui2.widget.AccountView
import com.ralrorel.mobile.util.ErrorInfo
import com.ralrorel.mobile.util.ViewUtils

import timber.log.Timber

import java.io.Serializable

class SettingsFragment :
    BaseListFragment<SettingsPresenter, SettingsView, HasMorePages, SettingsListItem>(null),
    SettingsView,
    Confirmable,
    Titled,
    ExpandableList,
    Styled,
    OptionsMenuCallbacks,
    AlertDialogFragment.AlertDialogListener<Enum<SettingsFragment.DialogId>>,
    AccountView.SignOutButtonVisibilityChangedListener {

    /**
     * Only ever reassigned in onViewCreated, to itself combined with whether saved state exists;
     * isConfirmable returns it.
     */
    private var isRestored = false

    //<editor-fold defaultstate="collapsed" desc="LIFECYCLE">
    private lateinit var viewAnimator: ViewAnimator
    /**
     * Set in onViewCreated; methods that read it before then throw
     * UninitializedPropertyAccessException, which is why createOptionsMenu checks isInitialized
     * first.
     */
    private lateinit var accountView: AccountView
    private lateinit var buttonSignIn: View
    private lateinit var buttonRegister: View

    /**
     * Kept from createOptionsMenu so setNotificationsEnabled can show or hide the sign-out item
     * later; stays null until the menu exists, and the update is then skipped.
     */
    private var optionsMenu: Menu? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    /**
     * Order matters here: views, the adapter and the animations are all set up before
     * presenter.onViewRestored. Presenter callbacks reach accountView, viewAnimator and adapter,
     * and those must already be assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewAnimator = view.findViewById(R.id.view_animator)

        accountView = view.findViewById(R.id.account_view)
        // The in-panel sign-out logs the same analytics event as the menu action and hands the
        // panel's destinationId to requestSignOut.
        accountView.clickListener = object : AccountView.AccountViewClickListener {
            override fun onSignOutClicked(destinationId: String) {
                App.analytics.logEvent("tab_settings_sign_out")
                presenter.requestSignOut(destinationId)
            }

            override fun onHelpClicked() {
                presenter.reloadAccountInfo()
            }
        }
        // Visibility changes of the panel's sign-out button come back through
        // onSignOutViewVisibilityChanged, which asks the presenter to decide again.
        accountView.setSignOutButtonVisibilityChangedListener(this)


        buttonSignIn = view.findViewById(R.id.button_sign_in)
        buttonRegister = view.findViewById(R.id.button_register)

        buttonSignIn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                App.analytics.logEvent("tab_settings_sign_in")
                presenter.onSignInClick()
            }
        })

        buttonRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                App.analytics.logEvent("tab_settings_create_account")
                presenter.onRegisterClick()
            }
        })


        setupRecyclerView(LinearLayoutManager(context))
        // Row clicks are split by ClickType: a plain click goes to onItemClick and a check-box
        // click goes to onCheckClick. Any other click type is dropped.
        adapter = SettingsAdapter(context) { clickType, settingsListItem ->
            when (clickType) {
                ClickType.CLICK -> presenter.onItemClick(settingsListItem)
                ClickType.CHECK_CLICK -> presenter.onCheckClick(settingsListItem)
                else -> {
                    /*ignore*/
                }
            }
        }
        // The list has no footer, and showItems and refreshList pass this null footer back to the
        // base class.
        adapter.footerItem = null
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = DefaultItemAnimator()

        setupAnimations()

        // Stays true only if it was already true and the view is being restored from saved state.
        isRestored = isRestored && savedInstanceState != null
        presenter.onViewRestored(savedInstanceState)
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ANIMATIONS">
    private fun setupAnimations() {
        // Both directions fade over 500 ms, so each switch between animator children cross-fades.
        val inAnimation: Animation = AlphaAnimation(0f, 1f)
        inAnimation.duration = 500
        val outAnimation: Animation = AlphaAnimation(1f, 0f)
        outAnimation.duration = 500

        viewAnimator.inAnimation = inAnimation
        viewAnimator.outAnimation = outAnimation
    }

    /**
     * Changes the child only when it differs from the one shown, so repeated calls with the same
     * index leave the view alone. Index 0 is the child shown by showLoading; index 1 is the
     * account panel shown by showAlert, setContinuousBackup and showPasscodeSetup.
     */
    private fun showChild(index: Int) {
        if (viewAnimator.displayedChild != index)
            viewAnimator.displayedChild = index
    }

    /**
     * Reached only from onActivityResult after the first battery request was cancelled. Its
     * positive button uses request code 839, which onActivityResult does not react to, so it
     * cannot trigger itself again.
     */
    private fun showSecondaryBatteryDialog() {
        val params: AlertDialogParams =
            AlertDialogParams(DialogId.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_SECONDARY_DIALOG)
        dialogManager.show(BatteryOptimizationDialogFragment.newInstance(params))
    }
    //</editor-fold>

    override fun getTitle(): String = getString(R.string.fragment_settings_title)

    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater): Boolean {
        // If the account view already exists, the presenter is asked at once about sign-out
        // visibility, so the new menu item starts in the right state. When the menu is created
        // before onViewCreated, the check is skipped and the later showLoading call does it
        // instead.
        inflater.inflate(getMenuResource(), menu)
        optionsMenu = menu
        if (::accountView.isInitialized) {
            onSignOutViewVisibilityChanged()
        }
        return true
    }

    /**
     * Only the sign-out action is handled here, returning true; every other id returns false so
     * other handlers can take it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_sign_out -> {
                App.analytics.logEvent("tab_settings_sign_out")
                presenter.requestSignOut(accountView.destinationId)
                true
            }
            else -> false
        }

    override fun prepareOptionsMenu(menu: Menu): Boolean {
        // Every menu icon gets the theme's action-bar tint, with Color.BLACK passed as the
        // fallback. Items without an icon are skipped by the safe calls.
        val tintColor: Int = ViewUtils.getThemeColor(
            context,
            R.attr.themedActionBarIconTintColor,
            Color.BLACK
        )
        for (i in 0 until menu.size()) menu.getItem(i)?.icon?.setTint(tintColor)
        return true
    }

    //<editor-fold defaultstate="collapsed" desc="FRAGMENT_INTERFACE">
    override fun isConfirmable(): Boolean
        = isRestored

    /**
     * Ends the base class's loading state, then refreshes the title shown by the title holder.
     */
    fun reload() {
        baseFinishGet()
        titleHolder.updateTitle()
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SETTINGS_VIEW">
    override fun showItems(items: List<SettingsListItem>) {
        setData(items, adapter.footerItem)
    }

    /**
     * Switches to the account panel before showing the error, because the error is drawn inside
     * it.
     */
    override fun showAlert(errorSnackBarParams: com.ralrorel.mobile.util.ErrorInfo) {
        showChild(1)

        accountView.showError(errorSnackBarParams)
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ACCOUNT_VIEW">
    override fun showLoading() {
        // Returns to the loading child and asks the presenter to recheck sign-out button
        // visibility.
        showChild(0)
        onSignOutViewVisibilityChanged()
    }

    /**
     * Reloads with the default item animator restored, undoing the null animator that
     * showChangeServer sets.
     */
    override fun showContactProvider() {
        reload()
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun showAlertMessage(accountName: String?, destinationId: String) {
        // The update is posted to the view's message queue, so it runs later on the UI thread.
        // destinationId is set before accountName within that one runnable.
        accountView.post(Runnable {
            accountView.destinationId = destinationId
            accountView.accountName = accountName
        })
    }

    /**
     * Shows or hides the sign-out menu item; does nothing while the menu has not been created.
     */
    override fun setNotificationsEnabled(enabled: Boolean) {
        optionsMenu?.findItem(R.id.action_sign_out)?.isVisible = enabled
    }

    override fun setContinuousBackup(isCB: Boolean) {
        // With isCB true, the panel's name and quota list are cleared before the loading state
        // shows. With false, the old values stay behind the loading state.
        showChild(1)
        if (isCB) {
            accountView.accountName = ""
            accountView.quotas = emptyList()
        }
        accountView.showLoadingState()
    }

    override fun showAccounts(accounts: List<AccountView.QuotaData>) {
        accountView.quotas = accounts
    }

    override fun showPasscodeSetup() {
        showChild(1)
        accountView.showQuotaFrames()
    }

    override fun onSignOutViewVisibilityChanged() {
        // The panel's current destinationId decides which account the presenter evaluates.
        presenter.requestChangeSignOutButtonVisibility(accountView.destinationId)
    }
    //</editor-fold>

    override fun showSendFeedback() {
        // Shows the battery prompt only when the exemption check returns true; null and false both
        // skip it. The prompt cannot be cancelled, so it ends only through a button, which
        // onDialogAction handles.
        val context = requireContext()

        // show battery optimization dialog
        if (context?.needsBatteryOptimizationExemption() == true) {
            val params: AlertDialogParams =
                AlertDialogParams(DialogId.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_DIALOG).apply {
                    message = getString(
                        R.string.battery_optimization_request,
                        getString(R.string.app_name)
                    )
                    positiveButton = getString(R.string.battery_optimization_got_it)
                    isCancelable = false
                }
            dialogManager.show(AlertDialogFragment.newInstance(params))
        }
    }

    //<editor-fold defaultstate="collapsed" desc="MODEL">
    override fun getExpandMode(): ExpandableList.ExpandMode = ExpandableList.ExpandMode.EXPAND
    /**
     * actionBarEnabled is never reassigned in this class, so isExpanded always returns true.
     */
    private val actionBarEnabled = true
    /**
     * spanCount and columnCount are never reassigned in this class, so getLevel and getPosition
     * return 0.
     */
    private var spanCount = 0
    private var columnCount = 0
    /**
     * Never reassigned in this class, so isExpandable returns false.
     */
    private var isRefreshing = false
    /**
     * Written by setExpanded and read back by isFlat.
     */
    private var contentVisible = true
    override fun getStyle(): TreeStyle = TreeStyle.REGULAR

    override fun showChangeServer() {
        // Item animations are turned off for the refreshed list; showContactProvider turns them
        // back on.
        refreshList()
        recyclerView.itemAnimator = null
    }

    fun getMenuResource() = R.menu.fragment_settings_menu

    fun refreshList() {
        startLoading(adapter.footerItem)
    }

    override fun setExpanded(expanded: Boolean) {
        this.contentVisible = expanded
    }

    /**
     * Stops the swipe-refresh spinner at once, then lets the presenter reload; force is passed
     * through unchanged.
     */
    override fun requestData(force: Boolean) {
        Timber.i("updateList:%s", force)
        swipeRefreshLayout.isRefreshing = false
        presenter.refreshAll(force)
    }

    override fun onFocusGained(isVisible: Boolean) {
        super.onFocusGained(isVisible)
        // The presenter refreshes its data only when the fragment becomes visible. Redrawing the
        // list happens either way, but only once an adapter exists.
        if (isVisible) {
            presenter.actualizeData()
        }
        if (hasAdapter()) {
            adapter.notifyDataSetChanged()
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="EVENTS">
    override fun showDestinationDetails(item: SettingsListItem) {
        // showDestinationDetails adds the item and showDestination removes it; the names do not
        // match these effects.
        adapter.addItem(item)
    }

    override fun showDestination(item: SettingsListItem) {
        adapter.removeItem(item)
    }

    override fun showDestinations(params: List<SettingsListItem>?, dispatchParams: List<SettingsListItem>?) {
        // Wrapping the changes in one batch lets the differ apply them together. Removals run
        // before additions, so an item found in both lists ends up present. Null lists are
        // skipped.
        adapter.differ.beginBatchedUpdates()

        dispatchParams?.forEach { adapter.removeItem(it) }
        params?.forEach { adapter.addItem(it) }

        adapter.differ.endBatchedUpdates()
    }

    override fun getLevel(): Int = spanCount

    override fun getPosition(): Int
        = columnCount

    override fun isExpanded(): Boolean
        = this.actionBarEnabled

    override fun isFlat(): Boolean = contentVisible

    override fun isExpandable(): Boolean = isRefreshing

    override fun showError(t: Exception) {
        // The exception is not shown; the user always sees the same server-error string.
        val msg: String = getString(R.string.settings_some_server_error)
        showErrorMessage(msg)
    }

    override fun showClearPasswords() {
        val msg: String = getString(R.string.settings_on_passwords_removed_message)
        showMessage(msg)
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="INITIALIZATION">
    override fun initPresenterDependencies() {
        // Reuses a presenter registered under the name "SettingsPresenter", or creates and
        // registers one, so repeated calls don't add a second. The navigator is replaced on every
        // call so it uses this fragment's current context and dialogManager.
        var presenter: SettingsPresenter? =
            presentersHolder.findPresenter("SettingsPresenter") as SettingsPresenter?
        if (presenter == null) {
            presenter = SettingsPresenter()
            presentersHolder.addPresenter(presenter)
        }
        presenter.setNavigator(
            navigation.create(
                SettingsNavigator::class.java,
                context,
                dialogManager
            )
        )

        setPresenter(presenter)
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="INTERFACE_IMPL">
    override fun showMessage2(destinationId: String) {
        // Sign-in-expired dialog: positive leads to sign-in, and negative signs out the
        // destinationId carried in transferData.
        val params: AlertDialogParams = AlertDialogParams(DialogId.SHOW_UNAUTHORIZED_ERROR).apply {
            title = getString(R.string.dialog_signed_out_title)
            message = getString(
                R.string.dialog_signed_out_message,
                getString(R.string.branded_account_name)
            )
            positiveButton = getString(R.string.dialog_signed_out_button_positive_caption)
            negativeButton = getString(R.string.dialog_signed_out_button_negative_caption)
            isCancelable = true
            transferData = destinationId
        }
        dialogManager.show(AlertDialogFragment.newInstance(params))
    }

    override fun showUserName(destinationId: String) {
        // Sign-out confirmation: positive signs out and neutral drops the access token, both for
        // the destinationId in transferData.
        val params: AlertDialogParams = AlertDialogParams(DialogId.SHOW_SIGN_OUT_DIALOG).apply {
            title = getString(R.string.dialog_sign_out_title)
            message = getString(
                R.string.dialog_sign_out_message,
                getString(R.string.branded_cloud_name)
            )
            positiveButton = getString(R.string.dialog_sign_out_button_positive_caption)
            negativeButton = getString(R.string.dialog_sign_out_button_negative_caption)
            isCancelable = true
            transferData = destinationId
        }
        dialogManager.show(AlertDialogFragment.newInstance(params))
    }

    override fun showAbout() {
        // The clear-passwords dialog carries no transferData, because its positive action,
        // clearPasswords, needs no account.
        val params: AlertDialogParams =
            AlertDialogParams(DialogId.REQUEST_CLEAR_PASSWORDS).apply {
                title = getString(R.string.dialog_clear_password_title)
                message = getString(R.string.dialog_clear_password_message)
                positiveButton = getString(R.string.dialog_clear_button_positive_caption)
                negativeButton = getString(R.string.dialog_clear_button_negative_caption)
                isCancelable = true
            }
        dialogManager.show(AlertDialogFragment.newInstance(params))
    }

    override fun setItemChecked(currentServer: String, enabled: Boolean) {
        // The change-server dialog is built by DialogFactory with a DialogConfigurer holding the
        // current server and flag. Its result comes back in onDialogAction as requestData.
        val dialog: DialogFactory = DialogFactory.newInstance(
            DialogId.SHOW_CHANGE_SERVER_DIALOG,
            DialogConfigurer(currentServer, enabled)
        )
        dialogManager.show(dialog)
    }

    override fun showServerName(destinationId: String) {
        // Account-disabled dialog: positive opens the destination and negative signs it out, both
        // using the destinationId in transferData.
        val params: AlertDialogParams = AlertDialogParams(DialogId.SHOW_ACCOUNT_DISABLED_ERROR).apply {
            title = getString(R.string.dialog_account_blocked_title)
            message = getString(R.string.dialog_account_blocked_message)
            positiveButton = getString(R.string.dialog_account_blocked_button_positive_caption)
            negativeButton = getString(R.string.dialog_account_blocked_button_negative_caption)
            isCancelable = true
            transferData = destinationId
        }
        dialogManager.show(AlertDialogFragment.newInstance(params))
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="DIALOG_HANDLING">
    override fun acceptsDialogId(dialogId: Enum<*>): Boolean = DialogId.values().contains(dialogId)

    /**
     * Routes a button press by dialog id, compared by identity since enum constants are single
     * instances. Branches that need an account cast transferData to String; that value was set by
     * the method that opened the dialog. Buttons with no case return without doing anything.
     */
    override fun onDialogAction(
        dialogId: Enum<DialogId>,
        dialog: DialogInterface,
        which: ButtonResult,
        requestData: Any?,
        transferData: Serializable?
    ) {
        Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        if (dialogId === DialogId.REQUEST_CLEAR_PASSWORDS) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    presenter.clearPasswords()
                }
                ButtonResult.BUTTON_NEGATIVE -> {
                }
                ButtonResult.BUTTON_NEUTRAL -> {
                }
                else -> {
                }
            }
        } else if (dialogId === DialogId.SHOW_SIGN_OUT_DIALOG) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    val destinationId =  transferData as String
                    presenter.signOut(destinationId)
                }
                ButtonResult.BUTTON_NEUTRAL -> {
                    val destinationId = transferData as String
                    presenter.dropAccessToken(destinationId)
                }
                else -> {}
            }
        } else if (dialogId === DialogId.SHOW_UNAUTHORIZED_ERROR) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> presenter.onSignInClick()
                ButtonResult.BUTTON_NEGATIVE -> {
                    val destinationId = transferData as String
                    presenter.signOut(destinationId)
                }
                else -> {
                }
            }
        } else if (dialogId === DialogId.SHOW_ACCOUNT_DISABLED_ERROR) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    val destinationId = transferData as String
                    presenter.onDestinationClick(destinationId)
                }
                ButtonResult.BUTTON_NEGATIVE -> {
                    val destinationId = transferData as String
                    presenter.signOut(destinationId)
                }
                else -> {
                }
            }
        } else if (dialogId === DialogId.SHOW_CHANGE_SERVER_DIALOG) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    // requestData holds the entered server text and a flag. Null text becomes an
                    // empty string before it reaches the presenter.
                    val input = requestData as Pair<CharSequence?, Boolean>
                    presenter.onServerChanged(input.first?.toString() ?: "", input.second)
                }
                ButtonResult.BUTTON_NEGATIVE -> {
                }
                ButtonResult.BUTTON_NEUTRAL -> {
                }
                else -> {
                }
            }
        } else if (dialogId === DialogId.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_DIALOG) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    // Uses request code 838; a cancelled result with this code leads
                    // onActivityResult to the secondary prompt.
                    requestIgnoreBatteryOptimizations(BATTERY_OPTIMIZATION_REQUEST_CODE)
                }
                ButtonResult.BUTTON_NEGATIVE -> {

                }
                else -> {
                }
            }
        } else if (dialogId === DialogId.SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_SECONDARY_DIALOG) {
            when (which) {
                ButtonResult.BUTTON_POSITIVE -> {
                    requestIgnoreBatteryOptimizations(BATTERY_OPTIMIZATION_REQUEST_CODE2)
                }
                ButtonResult.BUTTON_NEGATIVE -> {

                }
                else -> {
                }
            }
        }
    }

    /**
     * Ids for the dialogs opened by this fragment. acceptsDialogId claims only these, so other
     * dialogs' events are not routed here.
     */
    enum class DialogId {
        REQUEST_CLEAR_PASSWORDS,
        SHOW_SIGN_OUT_DIALOG,
        SHOW_UNAUTHORIZED_ERROR,
        SHOW_ACCOUNT_DISABLED_ERROR,
        SHOW_CHANGE_SERVER_DIALOG,
        SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_DIALOG,
        SHOW_EXEMPT_FROM_BATTERY_OPTIMIZATION_SECONDARY_DIALOG,
    }
    //</editor-fold>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancelled first request (code 838) opens the secondary prompt. A cancelled
        // secondary request (code 839), success, or any other code does nothing here. Example: the
        // user dismisses the system request with 838, RESULT_CANCELED arrives and the secondary
        // dialog opens. Dismissing that one again returns 839 and nothing follows.
        if (requestCode == BATTERY_OPTIMIZATION_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            showSecondaryBatteryDialog()
        }
    }

    companion object {
        private const val BATTERY_OPTIMIZATION_REQUEST_CODE = 838
        private const val BATTERY_OPTIMIZATION_REQUEST_CODE2 = 839

        /**
         * Sets an empty arguments Bundle, so the fragment always has non-null arguments.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
