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
import androidx.core.view.ViewCompat as t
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

class PermissionsFragment :
    BaseListFragment<PermissionsPresenter, PermissionsView, HasMorePages, PermissionItem>(null),
    PermissionsView,
    BackupFlowProgressProvider,
    Titled,
    Styled,
    ExpandableList,
    AlertDialogFragment.AlertDialogListener<Enum<PermissionsFragment.DialogId>> {

    private val fromWhere: FromWhere by lazy { arguments!!.getSerializable("from_where") as FromWhere }
    private val disableProgress: Boolean by lazy { arguments!!.getBoolean("disable_progress") }
    private val checkPermissions: Boolean by lazy { arguments!!.getBoolean("check_permissions") }
    private val setPermissionsOnly: Boolean by lazy { arguments!!.getBoolean("set_permissions_only") }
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
    private lateinit var rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions

    private var selectedCount = 0
    private val hasBottomBar = true
    private val cancelable = true
    private var dialogShown: Boolean = false
    private var columnCount = 0

    private var progressVisible = false

    override fun isFlat(): Boolean = dialogShown

    override fun setExpanded(expanded: Boolean) {
        dialogShown = expanded
    }

    override fun getLevel(): Int = selectedCount
    override fun getPosition(): Int = columnCount
    override fun isExpandable(): Boolean = cancelable
    override fun isExpanded(): Boolean = hasBottomBar

    // Set while the switch is changed from code, so the change is not reported to the presenter
    private var suppressListeners = false
    // Blocks item clicks until the pending item update has been shown
    private var updatePending = false

    override fun getBackupFlowProgress(): BackupFlowProgress? = when (fromWhere) {
        FromWhere.BACKUPS_LIST_EMPTY -> if (!disableProgress) BackupFlowProgress(3, 3, when (progressVisible) {
            true -> ProgressType.TITLE
            else -> ProgressType.PROGRESS_TITLE
        }) else null
        else -> null
    }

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

    private fun setAllowButtonCaption() {
        if (setPermissionsOnly) {
            allow.setText(R.string.fragment_permissions_allow_button_as_allow_caption)
        } else {
            allow.setText(R.string.fragment_permissions_allow_button_as_backup_caption)
        }
    }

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

        navigator.showDialog(AlertDialogFragment.newInstance(alertParams))
    }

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

    override fun acceptsDialogId(d: Enum<*>): Boolean = DialogId.values().contains(d)

    enum class DialogId {
        SHOW_NO_GRANTED_ITEMS_ERROR,
        SHOW_ALERT_BLOCKED,
        SHOW_ALERT_HAS_SELECTED_BUT_NOT_GRANTED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_permissions, container, false)
    }

    override fun onConfirm() {
        background.visibility = View.GONE
        progress.visibility = View.GONE
        progressVisible = false
        titleHost.updateTitle()
    }

    override fun showPermissionDetails(permissionsItem: PermissionItem) {
        (adapter as PermissionsAdapter).updateItem(permissionsItem)
        updatePending = false
    }

    override fun onItemUpdateStarted() {
        updatePending = true
    }

    override fun getTitle(): String? = resources.getString(R.string.fragment_permissions_title)
    override fun getExpandMode(): ExpandMode = ExpandMode.COLLAPSE
    override fun getStyle(): TreeStyle = TreeStyle.HIDDEN

    companion object {
        fun newInstance(
            destinationId: String,
            destinationName: String,
            checkPermissions: Boolean,
            setPermissionOnly: Boolean,
            withAllowButton: Boolean,
            fromWhere: FromWhere,
            disableProgress: Boolean
        ): PermissionsFragment {
            return PermissionsFragment().apply {
                val args = Bundle()
                args.putString("di_id", destinationId)
                args.putString("name", destinationName)
                args.putBoolean("check_permissions", checkPermissions)
                args.putBoolean("set_permissions_only", setPermissionOnly)
                args.putBoolean("with_allow_button", withAllowButton)
                args.putSerializable("from_where", fromWhere)
                args.putBoolean("disable_progress", disableProgress)
                arguments = args
            }
        }
    }

    override fun requestData(reload: Boolean) {
        presenter.subscribeToPlanChanges(rxPermissions)
    }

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

        navigator.showDialog(AlertDialogFragment.newInstance(alertParams))
    }

    override fun onStart() {
        super.onStart()
        requestData(true)

        suppressListeners = true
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

        setupRecyclerView(GridLayoutManager(requireContext(), 3))

        adapter = PermissionsAdapter(requireContext(), PermissionsAdapter.LayoutType.GRID, checkPermissions) { clickType, permissionsItem ->
            timber.log.Timber.i("clickType=$clickType, data=$permissionsItem")
            if (clickType == ClickType.CLICK && !updatePending) {
                presenter.onPermissionItemClick(activity!!, 1, permissionsItem, rxPermissions)
            }
        }
        adapter.footerItem = null
        recyclerView.setAdapter(adapter)
        t.setNestedScrollingEnabled(recyclerView, false)

        val caption = view.findViewById<TextView>(R.id.caption)
        val captionRes = when (fromWhere) {
            FromWhere.BACKUPS_LIST_EMPTY ->
                R.string.fragment_permissions_caption
            else ->
                R.string.fragment_permissions_settings_caption
        }
        caption.setText(captionRes)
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

        presenter.restoreState(savedInstanceState)
    }

    override fun showSaveButton() {
        allow.setEnabled(false)
    }

    override fun hideProgress() {
        finishLoading()
        titleHost.updateTitle()
    }

    override fun showContent() {
        MeteredConnectionChecker.show(navigator)
    }

    override fun showPermissionsList() {
        allow.setEnabled(true)
    }

    override fun showPermissions(items: List<PermissionItem>) {
        setData(items, adapter.footerItem)
    }

    override fun showError() {
        startLoading(adapter.footerItem)
    }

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

        navigator.showDialog(AlertDialogFragment.newInstance(alertParams))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions(activity!!)
        rxPermissions.q(true)
    }

    override fun initPresenterDependencies() {
        var presenter = presentersHolder.find(PermissionsPresenter.KEY) as PermissionsPresenter?

        if (presenter == null || presenter.isDestinationChanged(destinationId, checkPermissions, setPermissionsOnly, withAllowButton)) {
            presenter = PermissionsPresenter.newInstance(destinationId,
                    destinationName,
                    checkPermissions,
                    setPermissionsOnly,
                    withAllowButton)
            presentersHolder.add(presenter)
        }

        presenter.attachNavigation(navigationFactory.create(
                NavigationHelper::class.java,
                requireContext(),
                navigator))

        setPresenter(presenter)
    }
}
