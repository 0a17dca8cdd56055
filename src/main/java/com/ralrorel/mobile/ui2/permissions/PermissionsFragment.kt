/*
 * Shows a three-column grid of the kinds of data that a destination's backup takes, and a
 * presenter that reads and changes that plan. The fragment only renders and forwards taps; the
 * presenter loads the plan mask off the main thread, turns each kind into a PermissionItem with
 * its runtime permission states, and pushes copies back through the view methods. The presenter is
 * kept in presentersHolder under KEY, so its item list outlives the fragment; it is replaced only
 * when the destination or one of the three mode flags changes. Item taps are blocked from
 * onItemUpdateStarted until showPermissionDetails, and switch changes made by code are hidden from
 * the presenter through suppressListeners.
 */
package com.ralrorel.mobile.ui2.permissions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.core.view.ViewCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter as NavigationHelper
import com.ralrorel.mobile.ui2.BackupFlowProgress
import com.ralrorel.mobile.ui2.BackupFlowProgressProvider
import com.ralrorel.mobile.ui2.BaseListFragment
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.ExpandableList.ExpandMode
import com.ralrorel.mobile.ui2.ProgressType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import com.ralrorel.mobile.ui2.backupdialogs.MeteredConnectionChecker
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.util.AnimationUtils2
import com.ralrorel.mobile.util.PermissionsUtils
import java.io.Serializable

/**
 * The view side of the backup plan screen: it holds the grid, the encryption row, the allow
 * button, a progress overlay and an empty view, and hands every user action to
 * PermissionsPresenter.
 */
class PermissionsFragment :
    BaseListFragment<PermissionsPresenter, PermissionsView, HasMorePages, PermissionItem>(null),
    PermissionsView,
    BackupFlowProgressProvider,
    Titled,
    Styled,
    ExpandableList,
    AlertDialogFragment.AlertDialogListener<Enum<PermissionsFragment.DialogId>> {

    /**
     * Lazily read from the bundle that newInstance builds; without arguments the first access
     * throws.
     */
    private val fromWhere: FromWhere by lazy { arguments!!.getSerializable("from_where") as FromWhere }
    /**
     * Filled from newInstance's isFirstBackup; when true, getBackupFlowProgress returns null.
     */
    private val disableProgress: Boolean by lazy { arguments!!.getBoolean("disable_progress") }
    private val checkPermissions: Boolean by lazy { arguments!!.getBoolean("check_permissions") }
    private val setPermissionsOnly: Boolean by lazy { arguments!!.getBoolean("set_permissions_only") }
    /**
     * Filled from newInstance's startBackupNow; decides whether updateAllowButton shows the allow
     * button.
     */
    private val withAllowButton: Boolean by lazy { arguments!!.getBoolean("with_allow_button") }

    private lateinit var background: View
    private lateinit var progress: ProgressBar

    private lateinit var emptyViewBg: View
    private lateinit var emptyViewCaption: TextView
    private lateinit var emptyViewMessage: TextView
    private lateinit var emptyViewButton: Button

    private lateinit var encryptionFrame: ViewGroup
    private lateinit var encryptionSwitch: SwitchCompat

    private lateinit var allow: Button
    /**
     * Created in onActivityCreated. It is used by requestData, by item taps and by the allow
     * button, so reading it before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions

    private var selectedCount = 0
    private val hasBottomBar = true
    private val cancelable = true
    /**
     * Written by setExpanded and returned by isFlat.
     */
    private var dialogShown: Boolean = false
    private var columnCount = 0

    /**
     * True between onCancel2 and onConfirm, while the progress overlay covers the list; it selects
     * the progress type in getBackupFlowProgress.
     */
    private var progressVisible = false

    override fun isFlat(): Boolean = dialogShown

    /**
     * Only stores the flag; no view changes here.
     */
    override fun setExpanded(expanded: Boolean) {
        dialogShown = expanded
    }

    override fun getLevel(): Int = selectedCount
    override fun getPosition(): Int = columnCount
    /**
     * Returns the constant true held in cancelable.
     */
    override fun isExpandable(): Boolean = cancelable
    /**
     * Returns the constant true held in hasBottomBar.
     */
    override fun isExpanded(): Boolean = hasBottomBar

    // Set while the switch is changed from code, so the change is not reported to the presenter
    private var suppressListeners = false
    // Blocks item clicks until the pending item update has been shown
    private var updatePending = false

    /**
     * Progress is given only when opened from BACKUPS_LIST_EMPTY and disableProgress is false:
     * step 3 of 3, as TITLE while the overlay is visible and PROGRESS_TITLE otherwise. Any other
     * source, or a first backup, gives null.
     */
    override fun getBackupFlowProgress(): BackupFlowProgress? = when (fromWhere) {
        FromWhere.BACKUPS_LIST_EMPTY -> if (!disableProgress) BackupFlowProgress(3, 3, when (progressVisible) {
            true -> ProgressType.TITLE
            else -> ProgressType.PROGRESS_TITLE
        }) else null
        else -> null
    }

    /**
     * Called from setSwitchesEnabled(false, …), so the button and its click listener are set again
     * each time the empty view is hidden.
     */
    private fun updateAllowButton() {
        if (withAllowButton) {
            allow.visibility = View.VISIBLE
            setAllowButtonCaption()

            allow.setOnClickListener {
                App.analytics.logEvent("backup_setup_back_up")
                presenter.onButtonAllowClick(rxPermissions)
            }
        } else {
            allow.visibility = View.GONE
        }
    }

    /**
     * In set-permissions-only mode the button reads as allow, otherwise as back up.
     */
    private fun setAllowButtonCaption() {
        if (setPermissionsOnly) {
            allow.setText(R.string.fragment_permissions_allow_button_as_allow_caption)
        } else {
            allow.setText(R.string.fragment_permissions_allow_button_as_backup_caption)
        }
    }

    /**
     * Joins the titles of the kinds with ", "; two kinds A and B give "A, B". transferData comes
     * back as data in onDialogAction, where it becomes the request code for the app settings.
     */
    private fun showBlockedPermissionsAlert(permissions: Set<ResourceKind>, transferData: Int) {
        val sb = StringBuilder()
        for (resourceKind in permissions) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }
            sb.append(getString(PermissionsUtils.getResourceKindTitle(resourceKind)))
        }
        val alertParams = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_ALERT_BLOCKED)
        alertParams.setTitle(getString(R.string.blocked_permission_title))
        alertParams.setMessage(PermissionsUtils.formatMessage(getString(R.string.blocked_permission_message_2, sb)))
        alertParams.setPositiveButton(getString(R.string.no_permission_dialog_settings_button))
        alertParams.setNegativeButton(getString(R.string.no_permission_dialog_cancel_button))
        alertParams.setCancelable(true)
        alertParams.setTransferData(transferData)

        // The dialog is shown through dialogManager; the choice arrives in onDialogAction.
        dialogManager.showDialog(AlertDialogFragment.newInstance(alertParams))
    }

    /**
     * data is the transferData set on the dialog and is cast to Int, so this needs a dialog that
     * set it. For the no-granted-items dialog the negative button is the settings button, which
     * exists only when showStatusIcon was called with true. For the blocked dialog the positive
     * button opens settings and the negative one re-checks the allow button.
     */
    override fun onDialogAction(dialogId: Enum<DialogId>, dialog: DialogInterface, which: ButtonResult, tag: Any?, data: Serializable?) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            DialogId.SHOW_NO_GRANTED_ITEMS_ERROR -> when (which) {
                ButtonResult.BUTTON_NEGATIVE -> presenter.onBackupPlanSelected(data as Int)
                else -> Unit
            }
            DialogId.SHOW_ALERT_BLOCKED -> when (which) {
                ButtonResult.BUTTON_POSITIVE -> presenter.onBackupPlanSelected(data as Int)
                ButtonResult.BUTTON_NEGATIVE -> presenter.checkAllowButtonState()
                else -> Unit
            }
            DialogId.SHOW_ALERT_HAS_SELECTED_BUT_NOT_GRANTED -> Unit
            else -> Unit
        }
    }

    /**
     * Claims only the values of DialogId, so dialogs of other screens are not routed here.
     */
    override fun acceptsDialogId(d: Enum<*>): Boolean = DialogId.values().contains(d)

    enum class DialogId {
        SHOW_NO_GRANTED_ITEMS_ERROR,
        SHOW_ALERT_BLOCKED,
        SHOW_ALERT_HAS_SELECTED_BUT_NOT_GRANTED
    }

    /**
     * The views are looked up later, in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_permissions, container, false)
    }

    /**
     * Hides the overlay that onCancel2 showed. The presenter calls it from doFinally, so it runs
     * after success, failure or dispose, and the title is refreshed because its progress type
     * depends on progressVisible.
     */
    override fun onConfirm() {
        background.visibility = View.GONE
        progress.visibility = View.GONE
        progressVisible = false
        titleHost.updateTitle()
    }

    /**
     * The adapter is cast to PermissionsAdapter, the type created in onViewCreated. Clearing
     * updatePending lets item taps through again; the presenter calls this on both the success and
     * the error path of an item change.
     */
    override fun showPermissionDetails(permissionsItem: PermissionItem) {
        (adapter as PermissionsAdapter).updateItem(permissionsItem)
        updatePending = false
    }

    /**
     * Set before an item change starts, so the click lambda in onViewCreated drops taps until
     * showPermissionDetails.
     */
    override fun onItemUpdateStarted() {
        updatePending = true
    }

    // the view's empty state: every kind is blocked, so only editing the plan is offered
    override fun showEmptyState() = setSwitchesEnabled(true, false)

    override fun getTitle(): String? = resources.getString(R.string.fragment_permissions_title)
    override fun getExpandMode(): ExpandMode = ExpandMode.COLLAPSE
    override fun getStyle(): TreeStyle = TreeStyle.HIDDEN

    companion object {
        /**
         * Maps startBackupNow to "with_allow_button" and isFirstBackup to "disable_progress". The
         * flag keys match the presenter's ARG_ constants.
         */
        fun newInstance(
            destinationId: String,
            destinationName: String,
            checkPermissions: Boolean,
            setPermissionOnly: Boolean,
            startBackupNow: Boolean,
            fromWhere: FromWhere,
            isFirstBackup: Boolean
        ): PermissionsFragment {
            return PermissionsFragment().apply {
                val args = Bundle()
                args.putString("di_id", destinationId)
                args.putString("name", destinationName)
                args.putBoolean("check_permissions", checkPermissions)
                args.putBoolean("set_permissions_only", setPermissionOnly)
                args.putBoolean("with_allow_button", startBackupNow)
                args.putSerializable("from_where", fromWhere)
                args.putBoolean("disable_progress", isFirstBackup)
                arguments = args
            }
        }
    }

    /**
     * reload is not read; every call resubscribes, and the presenter disposes any earlier load
     * first.
     */
    override fun requestData(reload: Boolean) {
        presenter.subscribeToPlanChanges(rxPermissions)
    }

    /**
     * Only infoButtonEnabled is read. With true, the allow button is hidden and the empty view
     * offers an edit button. Its tap goes to onButtonEditClick, which calls back here with false,
     * hiding the empty view and restoring the allow button.
     */
    override fun setSwitchesEnabled(infoButtonEnabled: Boolean, updateButtonEnabled: Boolean) {
        if (infoButtonEnabled) {
            allow.visibility = View.GONE

            emptyViewButton.setText(R.string.fragment_permissions_allow_button_as_edit_caption)
            emptyViewButton.setOnClickListener {
                presenter.onButtonEditClick()
            }

            emptyViewBg.visibility = View.VISIBLE
            emptyView.visibility = View.VISIBLE

            emptyViewCaption.setText(R.string.fragment_permissions_empty_view_disable_ever_caption)
            emptyViewMessage.setText(R.string.fragment_permissions_empty_view_disable_ever_message)
        } else {
            updateAllowButton()

            emptyViewBg.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Shows the dialog for a plan with no kinds. With button true it adds a settings button as the
     * negative button and a message that mentions settings. The presenter passes true and
     * REQUEST_CODE_SETTINGS.
     */
    override fun showStatusIcon(button: Boolean, transferData: Int) {
        timber.log.Timber.e("showNoGrantedItemsError")
        val alertParams = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_NO_GRANTED_ITEMS_ERROR)
        alertParams.setTitle(getString(R.string.error_no_granted_items_to_backup_title))
        alertParams.setMessage(getString(if (button) R.string.error_no_granted_items_to_backup_message_with_settings else R.string.error_no_granted_items_to_backup_message))
        alertParams.setPositiveButton(getString(R.string.error_no_granted_items_to_backup_ok_button))
        if (button) {
            alertParams.setNegativeButton(getString(R.string.error_no_granted_items_to_backup_settings_button))
        }
        alertParams.setCancelable(true)
        alertParams.setTransferData(transferData)

        dialogManager.showDialog(AlertDialogFragment.newInstance(alertParams))
    }

    /**
     * Runs on every start, so the plan and permission states are read again after returning from
     * the app settings or the encryption screen.
     */
    override fun onStart() {
        super.onStart()
        requestData(true)

        suppressListeners = true
        // A tap anywhere on the row toggles the switch through its own click path, so the change
        // listener below fires.
        encryptionFrame.setOnClickListener { encryptionSwitch.performClick() }
        encryptionSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (!suppressListeners) {
                if (isChecked) {
                    App.analytics.logEvent("backup_setup_encrypt_backup_open")
                }
                presenter.onPasswordToggle(isChecked)
            }
        }
        suppressListeners = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Three columns per row.
        setupRecyclerView(GridLayoutManager(requireContext(), 3))

        // Only plain CLICK taps are forwarded, and none while an update is pending. The 1 passed
        // here becomes transferData of the blocked dialog, and later the request code for the app
        // settings.
        adapter = PermissionsAdapter(requireContext(), PermissionsAdapter.LayoutType.GRID, checkPermissions) { clickType, permissionsItem ->
            timber.log.Timber.i("clickType=$clickType, data=$permissionsItem")
            if (clickType == ClickType.CLICK && !updatePending) {
                presenter.onPermissionItemClick(activity!!, 1, permissionsItem, rxPermissions)
            }
        }
        // No footer, so setData and startLoading get null for it.
        adapter.footerItem = null
        recyclerView.setAdapter(adapter)
        // Nested scrolling is turned off, so the list does not scroll by itself inside the parent
        // layout.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        val caption = view.findViewById<TextView>(R.id.caption)
        // The caption text depends on the screen that opened this one.
        val captionRes = when (fromWhere) {
            FromWhere.BACKUPS_LIST_EMPTY ->
                R.string.fragment_permissions_caption
            else ->
                R.string.fragment_permissions_settings_caption
        }
        caption.setText(captionRes)
        // getBackupFlowProgress may return null here, when the screen is not part of the
        // first-backup flow.
        AnimationUtils2.applyCaptionMargin(getBackupFlowProgress(), caption)

        background = view.findViewById(R.id.progress_background)
        progress = view.findViewById<ProgressBar>(R.id.progress)

        emptyViewBg = view.findViewById(R.id.empty_view_background)
        emptyViewCaption = view.findViewById<TextView>(R.id.empty_view_caption)
        emptyViewMessage = view.findViewById<TextView>(R.id.empty_view_message)
        emptyViewButton = view.findViewById<Button>(R.id.btn_edit)

        encryptionFrame = view.findViewById(R.id.encryption_frame)
        val encryptionTitle: TextView = view.findViewById(R.id.encryption_title)
        val encryptionSubtitle: TextView = view.findViewById(R.id.encryption_subtitle)
        encryptionSwitch = view.findViewById(R.id.sw_encryption)

        allow = view.findViewById(R.id.btn_allow)

        // When the presenter survived with loaded items it shows them again at once; the presenter
        // does not read savedInstanceState.
        presenter.restoreState(savedInstanceState)
    }

    /**
     * Disables the allow button; the presenter calls this when no kind is checked.
     */
    override fun showSaveButton() {
        allow.setEnabled(false)
    }

    /**
     * Ends the base class's loading state and refreshes the title.
     */
    override fun hideProgress() {
        baseFinishGet()
        titleHost.updateTitle()
    }

    /**
     * Shows the metered-connection dialog; the presenter calls this instead of navigating when
     * backing up now on such a connection.
     */
    override fun showContent() {
        MeteredConnectionChecker.showNoSuitableConnectionDialog(fragmentNavigation)
    }

    /**
     * Enables the allow button; the presenter calls this when some kind is checked.
     */
    override fun showPermissionsList() {
        allow.setEnabled(true)
    }

    /**
     * The presenter passes a copy of its list, so the adapter never shares the presenter's list.
     */
    override fun showPermissions(items: List<PermissionItem>) {
        setData(items, adapter.footerItem)
    }

    /**
     * The no-argument form starts the base loading state; the presenter calls it before reading
     * the plan.
     */
    override fun showError() {
        startLoading(adapter.footerItem)
    }

    /**
     * Shows the overlay while the allow button's permission request runs; onConfirm hides it
     * again.
     */
    override fun onCancel2() {
        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        progressVisible = true
        titleHost.updateTitle()
    }

    override fun showResourceKinds(resourceKinds: Set<ResourceKind>, transferData: Int) {
        timber.log.Timber.w("resolveDeniedPermission:%s", resourceKinds)
        showBlockedPermissionsAlert(resourceKinds, transferData)
    }

    /**
     * The row is visible only when both flags hold; the presenter passes !setPermissionsOnly, so
     * it is hidden in set-permissions-only mode. setChecked runs inside suppressListeners, so
     * checking it here never calls onPasswordToggle or opens the destination screen.
     */
    override fun updateSwitches(shouldShowEncryption: Boolean, isEncrypted: Boolean, isEncryptionComfortable: Boolean) {
        suppressListeners = true
        if (shouldShowEncryption && isEncryptionComfortable) {
            encryptionFrame.visibility = View.VISIBLE
            encryptionSwitch.setChecked(isEncrypted)
        } else {
            encryptionFrame.visibility = View.GONE
        }
        suppressListeners = false
    }

    /**
     * Lists the planned kinds whose permissions were denied, for example "A, B". The dialog has
     * only one button and no transfer data, and onDialogAction does nothing for it.
     */
    override fun showSelectedItems(selectedWithoutGranted: List<PermissionItem>) {
        val sb = StringBuilder()
        for (resourceKind in selectedWithoutGranted.map { item -> item.resourceKind }) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }
            sb.append(getString(PermissionsUtils.getResourceKindTitle(resourceKind)))
        }
        val alertParams = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_ALERT_HAS_SELECTED_BUT_NOT_GRANTED)
        alertParams.setTitle(getString(R.string.blocked_permission_title))
        alertParams.setMessage(PermissionsUtils.formatMessage(getString(R.string.blocked_permission_message_3, sb)))
        alertParams.setPositiveButton(getString(R.string.no_permission_dialog_cancel_button))
        alertParams.setCancelable(true)

        dialogManager.showDialog(AlertDialogFragment.newInstance(alertParams))
    }

    /**
     * Bound to the activity, which must be attached here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(activity!!)
        rxPermissions.setLogging(true)
    }

    /**
     * Reuses the presenter stored under KEY unless it was made for another destination or other
     * flags; otherwise a new one is made and added to the holder.
     */
    override fun initPresenterDependencies() {
        var presenter = presentersHolder.find(PermissionsPresenter.KEY) as PermissionsPresenter?

        if (presenter == null || presenter.isDestinationChanged(diId, checkPermissions, setPermissionsOnly, withAllowButton)) {
            presenter = PermissionsPresenter.newInstance(diId,
                    destinationName,
                    checkPermissions,
                    setPermissionsOnly,
                    withAllowButton)
            presentersHolder.add(presenter)
        }

        // The navigator is set each time because it is built from this fragment's context and
        // fragmentNavigation.
        presenter.setNavigator(navigation.create(
                NavigationHelper::class.java,
                requireContext(),
                fragmentNavigation))

        setPresenter(presenter)
    }
}

/**
 * The presenter of the backup plan screen ([PermissionsFragment]): the kinds of data that the destination's backup
 * takes ([PermissionItem]: checked when planned, with the runtime permissions that reading the kind needs). A kind
 * is planned or dropped in the destination's backup info at once ([com.ralrorel.mobile.backup.DestinationBackupActions]);
 * a kind is planned only once its permissions are granted. The allow button asks for the permissions of the planned kinds
 * that lack them, then hands the plan to the navigation (start the backup, or just go back).
 */
class PermissionsPresenter : com.ralrorel.mobile.ui2.ViewStatePresenter<PermissionsView, NavigationHelper>() {

    /**
     * Read only by onButtonAllowClick when every permission was granted; it must be set before
     * then.
     */
    lateinit var noSuitableConnectionQuickFix: MeteredConnectionChecker

    /**
     * The presenter's own copy of the list. It lives as long as the presenter, so restoreState can
     * show it again for a new fragment.
     */
    private val items = ArrayList<PermissionItem>()
    /**
     * Whether the destination's local storage is encrypted, as read on the last load;
     * onPasswordToggle clears it when the switch is turned off.
     */
    private var encrypted = false

    /**
     * These getters read the bundle on each call; a presenter not made by newInstance throws here.
     */
    private val checkPermissions: Boolean get() = arguments!!.getBoolean(ARG_CHECK_PERMISSIONS)
    private val setPermissionsOnly: Boolean get() = arguments!!.getBoolean(ARG_SET_PERMISSIONS_ONLY)
    private val withAllowButton: Boolean get() = arguments!!.getBoolean(ARG_WITH_ALLOW_BUTTON)

    /**
     * The tag lets presentersHolder.find(KEY) in the fragment locate this presenter.
     */
    init {
        setTag(KEY)
        App.component.injectNavigation(this)
    }

    /** Whether the screen now asks for another destination or another mode than this presenter was made for. */
    fun isDestinationChanged(destinationId: String, checkPermissions: Boolean, setPermissionsOnly: Boolean,
                             withAllowButton: Boolean): Boolean =
        destinationId != diId || checkPermissions != this.checkPermissions ||
            setPermissionsOnly != this.setPermissionsOnly || withAllowButton != this.withAllowButton

    /**
     * Does nothing before the first load has filled items.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (items.isNotEmpty()) {
            viewState.showPermissions(ArrayList(items))
            checkAllowButtonState()
        }
    }

    /** Reads the destination's plan and the permissions' states into the list. */
    fun subscribeToPlanChanges(rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions) {
        // Disposes a load still running, so only one load is active at a time.
        removeAndDisposeTask(LOAD_TAG)
        // Puts the view into its loading state.
        viewState.showError()
        val disposable = backupPlanInteractor.getDesiredResourceCount(diId)
            .onErrorReturn { ResourceKind.Companion.toInt(com.ralrorel.mobile.util.FeatureFlags.INSTANCE.defaultCategories) }
            .map { mask ->
                encrypted = destinationManager.findItem(diId)?.localStorage?.find()?.encrypted == true
                // Each kind gets one item, checked when the kind's bit is in the mask. Kinds whose
                // resourceTypes are empty are left out.
                val planned = ResourceKind.Companion.fromInt(mask)
                ResourceKind.values().filter { it.resourceTypes.isNotEmpty() }.map { kind -> createItem(kind, kind in planned, rxPermissions) }
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask(LOAD_TAG) }
            .subscribe({ loaded ->
                items.clear()
                items.addAll(loaded)
                viewState.showPermissions(ArrayList(items))
                viewState.hideProgress()
                // The encryption row is shown unless in set-permissions-only mode, with the switch
                // set to the loaded state.
                viewState.updateSwitches(!setPermissionsOnly, encrypted, true)
                // Hides the empty view and sets up the allow button.
                viewState.setSwitchesEnabled(false, true)
                checkAllowButtonState()
            }, { error -> viewState.showError(error) })
        // The tag lets the next load dispose this one.
        addTaggedDisposable(LOAD_TAG, disposable)
    }

    /**
     * Builds the item with each permission's granted state as of now.
     */
    private fun createItem(kind: ResourceKind, planned: Boolean,
                           rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions): PermissionItem {
        val permissions = com.ralrorel.mobile.util.AppUtils.toMimeTypes(setOf(kind))
            .map { runtime.permission.model.Permission(it, rxPermissions.isGranted(it)) }.toSet()
        return PermissionItem(kind, permissions).apply {
            isEnabled = true
            // A kind counts as checked only when planned and, if checkPermissions is on, all its
            // permissions are granted. A planned kind with one denied permission thus shows
            // unchecked. A kind with no permissions shows checked whenever planned, since all() on
            // an empty set is true.
            isChecked = planned && (!checkPermissions || permissions.all { it.granted })
        }
    }

    /** Plans or drops the kind; a kind whose permissions are missing is planned once they are granted. */
    fun onPermissionItemClick(activity: android.app.Activity, requestCode: Int, item: PermissionItem,
                              rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions) {
        // From here the fragment drops taps until showPermissionDetails.
        viewState.onItemUpdateStarted()
        // A checked kind is dropped from the plan without asking for anything.
        if (item.isChecked) {
            updatePlan(item, false, rxPermissions)
            return
        }
        // requestEach emits one result per permission; toList waits for all of them before
        // deciding.
        val names = item.permissions.map { it.name }.toTypedArray()
        val disposable = rxPermissions.requestEach(*names).toList()
            .subscribe({ results ->
                if (results.all { it.granted }) {
                    updatePlan(item, true, rxPermissions)
                } else {
                    // On a denial the item is shown again unchanged, and the blocked dialog
                    // carries requestCode, which its settings button passes to the app settings.
                    viewState.showPermissionDetails(item)
                    viewState.showResourceKinds(setOf(item.resourceKind), requestCode)
                }
            }, { error ->
                viewState.showPermissionDetails(item)
                viewState.showError(error)
            })
        addTaggedDisposable(UPDATE_TAG, disposable)
    }

    /**
     * Applies one ADD or REMOVE to the destination's plan, then rebuilds the item through
     * createItem. Its checked state therefore also re-checks the permission states.
     */
    private fun updatePlan(item: PermissionItem, planned: Boolean, rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions) {
        val changeType = if (planned) com.ralrorel.mobile.backup.DestinationBackupActions.ResourceChangeType.ADD
            else com.ralrorel.mobile.backup.DestinationBackupActions.ResourceChangeType.REMOVE
        val disposable = backupPlanInteractor.updateResourceKinds(diId, item.resourceKind, changeType)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                val updated = createItem(item.resourceKind, planned, rxPermissions)
                // Replaces in place, so the grid order stays the same.
                items.replaceAll { if (it.resourceKind == updated.resourceKind) updated else it }
                viewState.showPermissionDetails(updated)
                checkAllowButtonState()
            }, { error ->
                viewState.showPermissionDetails(item)
                viewState.showError(error)
            })
        addTaggedDisposable(UPDATE_TAG, disposable)
    }

    /** The allow button is enabled while some kind is planned. */
    fun checkAllowButtonState() {
        if (items.any { it.isChecked }) viewState.showPermissionsList() else viewState.showSaveButton()
    }

    /** A dialog's settings button: the app's settings, where blocked permissions are granted. */
    fun onBackupPlanSelected(requestCode: Int) {
        navigator.openApplicationSettings2(requestCode)
    }

    fun onButtonEditClick() {
        // Leaves the empty view and shows the allow button again.
        viewState.setSwitchesEnabled(false, true)
    }

    /** The encryption switch: on opens the password screen of the destination, off backs up without it. */
    fun onPasswordToggle(checked: Boolean) {
        if (checked) {
            // Only navigates; the switch stays as the user left it until the next updateSwitches.
            navigator.openDestinationDetails(diId)
        } else {
            encrypted = false
            // Takes the password given on the encryption screen, so that a later allow click does
            // not use it.
            destinationManager.findItem(diId)?.let { it.storage.takeOneTimeUsageArchivePassword(it.url) } // not given any more
            viewState.updateSwitches(!setPermissionsOnly, false, true)
        }
    }

    /** Asks for the missing permissions of the planned kinds, then hands the plan on. */
    fun onButtonAllowClick(rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions) {
        // Nothing planned gives the no-granted-items dialog with a settings button, and no
        // permission request.
        val planned = items.filter { it.isChecked }
        if (planned.isEmpty()) {
            viewState.showStatusIcon(true, REQUEST_CODE_SETTINGS)
            return
        }
        // distinct makes a permission shared by two kinds be asked once.
        val names = planned.flatMap { item -> item.permissions.map { it.name } }.distinct().toTypedArray()
        // The overlay goes up before the request; doFinally takes it down on success, error or
        // dispose.
        viewState.onCancel2()
        val disposable = rxPermissions.requestEach(*names).toList()
            .doFinally { viewState.onConfirm() }
            .subscribe({ results ->
                val denied = results.filter { !it.granted }.map { it.name }.toSet()
                // A planned kind counts as not granted when any one of its permissions was denied.
                val withoutGranted = planned.filter { item -> item.permissions.any { it.name in denied } }
                when {
                    withoutGranted.isNotEmpty() -> viewState.showSelectedItems(withoutGranted)
                    withAllowButton && noSuitableConnectionQuickFix.isMeteredConnection -> viewState.showContent()
                    else -> {
                        // the password given on the encryption screen for the archive that the first backup creates
                        val destination = destinationManager.findItem(diId)
                        // The pair holds the password first and an encryption flag second. Without
                        // a given password, the flag falls back to the encrypted field read on
                        // load.
                        val given = destination?.storage?.takeOneTimeUsageArchivePassword(destination.url)
                        navigator.onPermissionsListButtonAllowClick(diId, setPermissionsOnly, given?.first?.toCharArray(),
                            given?.second ?: encrypted, withAllowButton)
                    }
                }
            }, { error -> viewState.showError(error) })
        addTaggedDisposable(ALLOW_TAG, disposable)
    }

    /**
     * The ARG_ keys match the keys that the fragment's newInstance writes.
     */
    companion object {
        const val KEY = "PermissionsPresenter"
        private const val LOAD_TAG = "LOAD_PLAN_TAG"
        private const val UPDATE_TAG = "UPDATE_PLAN_TAG"
        private const val ALLOW_TAG = "ALLOW_TAG"
        /**
         * Used as the request code for the app settings when nothing is planned; item taps in the
         * fragment pass the same value, 1.
         */
        private const val REQUEST_CODE_SETTINGS = 1
        private const val ARG_CHECK_PERMISSIONS = "check_permissions"
        private const val ARG_SET_PERMISSIONS_ONLY = "set_permissions_only"
        private const val ARG_WITH_ALLOW_BUTTON = "with_allow_button"

        /**
         * The ids and flags here are what isDestinationChanged later compares with.
         */
        fun newInstance(destinationId: String, destinationName: String, checkPermissions: Boolean,
                        setPermissionsOnly: Boolean, withAllowButton: Boolean): PermissionsPresenter =
            PermissionsPresenter().apply {
                arguments = Bundle().apply {
                    putString("di_id", destinationId)
                    putString("name", destinationName)
                    putBoolean(ARG_CHECK_PERMISSIONS, checkPermissions)
                    putBoolean(ARG_SET_PERMISSIONS_ONLY, setPermissionsOnly)
                    putBoolean(ARG_WITH_ALLOW_BUTTON, withAllowButton)
                }
            }
    }
}
