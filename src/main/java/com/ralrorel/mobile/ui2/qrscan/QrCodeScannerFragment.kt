/*
 * Scans a QR code with the camera and hands the decoded code to a discovery and login flow that
 * runs in a separate DiscoverPresenter. At creation the fragment asks for camera permission; on
 * grant the QrCodeScannerPresenter starts scanning on the barcode view it received in
 * onViewCreated, and on denial it is told to cancel. When the scanning presenter reports a code
 * through showEntity, a DiscoverPresenter is built for it and kept so that the cancel button,
 * error dialogs and onDestroy can reach it. Every alert is tagged with a DialogType, and
 * onDialogAction routes each button back to the matching presenter.
 */
package com.ralrorel.mobile.ui2.qrscan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.entity.QrCode
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter as AppServices
import com.ralrorel.mobile.ui2.BaseMvpFragment
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams
import com.ralrorel.mobile.util.NetworkInfoFormatter
import com.journeyapps.barcodescanner.CompoundBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.journeyapps.barcodescanner.Size
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.Serializable

/**
 * Acts as the view for both presenters and as a collapsible, hidden-style list entry; it takes
 * dialog results only for its own DialogType values.
 */
class QrCodeScannerFragment : BaseMvpFragment<QrCodeScannerPresenter, LoginGuideView>(), LoginGuideView, Titled, ExpandableList, Styled, LocalLoginView, AlertDialogListener<Enum<QrCodeScannerFragment.DialogType>> {
    override fun getExpandMode(): ExpandableList.ExpandMode = ExpandableList.ExpandMode.COLLAPSE
    override fun isExpandable() = true
    /**
     * Created per scanned code in showEntity and null until then, so every use goes through a
     * null-safe call.
     */
    private var discoverPresenter: DiscoverPresenter? = null
    override fun getStyle(): TreeStyle = TreeStyle.HIDDEN
    /**
     * Assigned in onViewCreated; onPause touches it, so it relies on the view having been created
     * first.
     */
    private lateinit var barcodeView: CompoundBarcodeView
    private var discoveryOn = false
    private var scanFrameMode = 0
    override fun getTitle(): String
        = this.titleLazy
    private var frameSize = 0
    /**
     * scanFrameMode and frameSize start at 0 and nothing in this class assigns them, so level and
     * position both report 0.
     */
    override fun getLevel(): Int
        = this.scanFrameMode
    override fun getPosition(): Int
        = this.frameSize
    /**
     * The expanded state is stored in discoveryOn; isExpanded and setExpanded both pass through
     * this property.
     */
    var expandedValue: Boolean
        get() = this.discoveryOn
        set(value) {
            this.discoveryOn = value
        }

    override fun isExpanded() = expandedValue

    override fun setExpanded(expanded: Boolean) {
        expandedValue = expanded
    }

    override fun isFlat() = false

    override fun acceptsDialogId(d: Enum<*>): Boolean {
        // Only DialogType constants match, so results from dialogs tagged with any other enum are
        // not delivered to onDialogAction.
        return enumValues<DialogType>().contains(d)
    }
    /**
     * Lazy because resources are only available once the fragment is attached; the first getTitle
     * call loads the string and later calls reuse it.
     */
    private val titleLazy: String by lazy {
        resources.getString(R.string.fragment_qrcode_scanner_pc_title)
    }

    /**
     * These three views are set in onViewCreated, and the progress show and hide helpers rely on
     * that having happened.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var progressBackground: View
    private lateinit var progressBar: ProgressBar

    companion object {

        fun newInstance(
            qrAuthCode: String?,
            loginType: LoginType
        ): QrCodeScannerFragment {
            // The keys "di_id" and "login_type" must match the ones read by getDiId and
            // getLoginType; a null qrAuthCode is stored as is, and getDiId then returns null.
            val fragment = QrCodeScannerFragment()
            val arguments = Bundle()
            arguments.putString("di_id", qrAuthCode)
            arguments.putSerializable("login_type", loginType)
            fragment.arguments = arguments
            return fragment
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission request starts as soon as the fragment is created, and the result is
        // observed on the main thread so the presenter calls run on the UI thread.
        val rx = RxPermissions(activity!!)
        rx.setLogging(true)
        rx.request(Manifest.permission.CAMERA).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { granted ->
            Timber.e("Permission result $granted")
            if (granted) {
                presenter.startScan()
            } else {
                Timber.e("Permission is not granted")
                presenter.onCancelRequested()
            }
        }
    }

    /**
     * The presenter is destroyed and then removed from the holder under the same key
     * initPresenterDependencies looks up, so a later instance builds a new presenter; any running
     * discovery is cancelled too.
     */
    override fun onDestroy() {
        disposePresenter()
        presentersHolder.remove("QrCodeScannerPresenter")
        discoverPresenter?.cancelDiscovery()
        super.onDestroy()
    }

    private fun disposePresenter() {
        presenter.destroy()
    }

    override fun showSessionError(t: Throwable) {
        hideProgressBar()
        // The scanning presenter resumes before the error is shown, so scanning can continue
        // behind the message.
        presenter.onResumeAfterError()
        Timber.e("showDiscoveryCompleteError:$t")
        showError(t)
    }

    override fun showLoginRequired() {
        showProgress()
    }

    override fun showServerError(t: Throwable, deviceInfo: QrCode.DeviceInfo?) {
        Timber.e("showDiscoverError:$t")
        hideProgressBar()
        // A cancellation shows only the plain error and resumes scanning; any other failure opens
        // a dismissable dialog whose buttons come back through onDialogAction as
        // SHOW_DISCOVER_ERROR.
        if (t is CancelException) {
            showError(t)
            presenter.onResumeAfterError()
        } else {
            val params = AlertDialogParams(DialogType.SHOW_DISCOVER_ERROR)
            params.title = getString(R.string.scan_qr_code_error_alert_discovering_title)
            params.message = getString(R.string.scan_qr_code_error_alert_discovering_message_pc)
            params.positiveButton = getString(R.string.button_scan_qr_code_retry_learn_more)
            params.neutralButton = getString(R.string.scan_qr_code_error_dismiss_button)
            params.isCancelable = true
            val dialog = AlertDialogFragment.newInstance(params)
            fragmentNavigation.showDialog(dialog)
        }
    }

    override fun showLoginError(t: Throwable, deviceInfo: QrCode.DeviceInfo?) {
        Timber.e("showLoginUnparsedError:$t")
        hideProgressBar()
        // Example: a device info with a null deviceType and vendor "X" gives "X"; a null device
        // info, or one where both fields are null, falls back to the fragment title.
        val deviceName = deviceInfo?.let {
            deviceInfo.deviceType ?: deviceInfo.vendor
        } ?: title
        if (t is CancelException) {
            showError(t)
            presenter.onResumeAfterError()
        } else {
            val params = AlertDialogParams(DialogType.SHOW_LOGIN_ERROR)
            params.title = deviceName
            params.message = getString(R.string.scan_qr_code_error_alert_login_message, t.localizedMessage)
            params.positiveButton = getString(R.string.button_scan_qr_code_retry_learn_more)
            params.neutralButton = getString(R.string.scan_qr_code_error_dismiss_button)
            params.isCancelable = true
            val dialog = AlertDialogFragment.newInstance(params)
            fragmentNavigation.showDialog(dialog)
        }
    }

    private var scanning = false

    val isScanning: Boolean
        get() = this.scanning

    override fun showEntity(qrCode: QrCode) {
        // The local name shadows the fragment's presenter, which is why the login type is read
        // through this.presenter.
        val presenter = DiscoverPresenter.newInstance(qrCode.toString(), this.presenter.getLoginType())
        presenter.setNavigator(navigation.create(AppServices::class.java, context, fragmentNavigation))
        presenter.attachView(this)
        presenter.startDiscover(requireContext(), getDiId())
        // Kept so the cancel button, the error dialog actions and onDestroy can reach the current
        // discovery; a later scanned code replaces the earlier reference.
        discoverPresenter = presenter
    }

    override fun dismissGuide() {
        val params = AlertDialogParams(DialogType.SHOW_NO_PERMISSION_DIALOG)
        params.message = getString(R.string.no_camera_permission_message)
        params.positiveButton = getString(R.string.no_camera_permission_open_app_settings_button)
        params.negativeButton = getString(R.string.no_camera_permission_cancel_button)
        // Not cancelable, so the dialog can only be closed with a button: positive calls
        // abortWithCode and negative calls onAbortClicked.
        params.isCancelable = false
        fragmentNavigation.showDialog(AlertDialogFragment.newInstance(params))
    }

    private fun getLoginType(): LoginType {
        // The non-null assertion and cast assume the fragment was built by newInstance; without
        // those arguments this throws.
        return arguments!!.getSerializable("login_type") as LoginType
    }

    @JvmName("diIdArgument") // the base fragment's diId property has the JVM name getDiId
    private fun getDiId(): String? {
        return arguments!!.getString("di_id")
    }

    override fun onPause() {
        // The presenter is told to pause before the camera preview stops.
        presenter.pauseScanning(true)
        barcodeView.pause()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_qr_code_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scanSize = resources.getDimensionPixelSize(R.dimen.scan_qr_code_preview_size)

        barcodeView = view.findViewById(R.id.barcode_scanner)
        // The framing rectangle is square; a dimension of 600 px, for example, gives a 600 x 600
        // scan frame.
        barcodeView.barcodeView.framingRectSize = Size(scanSize, scanSize)
        // Clears the library's default status text under the preview.
        barcodeView.statusView.text = null
        view.findViewById<TextView>(R.id.scan_qr_code_caption).setText(R.string.qr_code_scanner_pc_caption)
        // Cancels a running login first, then a running discovery, and only then the scan itself
        view.findViewById<Button>(R.id.btn_cancel_scan).setOnClickListener {
            val discovery = discoverPresenter
            // cancelLogin and cancelDiscovery return true when they cancelled something, which
            // ends the click.
            if (discovery != null && discovery.cancelLogin()) {
                return@setOnClickListener
            }
            if (discovery != null && discovery.cancelDiscovery()) {
                return@setOnClickListener
            }
            presenter.cancelScan()
        }

        // The decoder is configured before the view is handed to the presenter, so scanning starts
        // with these settings.
        configureDecoder(barcodeView)
        presenter.setBarcodeView(barcodeView)
        toolbar = view.findViewById(R.id.toolbar)
        progressBackground = view.findViewById(R.id.toolbar_progress_background)
        progressBar = view.findViewById(R.id.toolbar_progress)
        toolbar.title = title
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }
    }

    private fun configureDecoder(barcodeView: CompoundBarcodeView) {
        // No format list and no hints are given, so the decoder keeps its defaults; only the
        // character set is fixed to ISO-8859-1.
        val factory = DefaultDecoderFactory(null, null, "ISO-8859-1", 0)
        barcodeView.barcodeView.decoderFactory = factory
    }

    private fun showProgress() {
        progressBackground.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        progressBackground.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    override fun hideProgress() {
        showProgress()
    }

    override fun showBackupPrompt() {
        Timber.v("retryScanDialog")
        val params = AlertDialogParams(DialogType.SHOW_RETRY_SCAN_DIALOG)
        params.title = getString(R.string.scan_qr_code_retry_title)
        params.message = getString(R.string.scan_qr_code_retry_pc_message)
        params.positiveButton = getString(R.string.scan_qr_code_retry_button)
        params.negativeButton = getString(R.string.scan_qr_code_cancel_button)
        // Cancelable, so back or an outside tap arrives as ON_CANCEL, which aborts just like the
        // negative button.
        params.isCancelable = true
        val dialog = AlertDialogFragment.newInstance(params)
        fragmentNavigation.showDialog(dialog)
    }

    override fun showLoadingScreen() {
        // Only logs the active network; no loading view is changed.
        Timber.d("Active Network: %s", networkInfoText)
    }

    override fun onDialogAction(dialogId: Enum<DialogType>, dialog: DialogInterface, which: ButtonResult, extras: Any?, extra: Serializable?) {
        Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            DialogType.SHOW_ERROR_DIALOG -> when (which) {
                // The error dialog acts only on its positive button; every other result is
                // ignored.
                ButtonResult.BUTTON_POSITIVE -> presenter.onAbortClicked()
                else -> {
                }
            }
            DialogType.SHOW_NO_PERMISSION_DIALOG -> when (which) {
                ButtonResult.BUTTON_POSITIVE -> presenter.abortWithCode()
                ButtonResult.BUTTON_NEGATIVE -> presenter.onAbortClicked()
                else -> {
                }
            }
            DialogType.SHOW_RETRY_SCAN_DIALOG -> when (which) {
                ButtonResult.BUTTON_POSITIVE -> presenter.resumeScan()
                ButtonResult.BUTTON_NEGATIVE -> presenter.onAbortRequested()
                ButtonResult.ON_CANCEL -> presenter.onAbortRequested()
                else -> {
                }
            }
            DialogType.SHOW_DISCOVER_ERROR -> when (which) {
                // Discovery and login errors lead to the same installation guide, both with the
                // ON_LOGIN type, and a dismiss resumes scanning.
                ButtonResult.BUTTON_POSITIVE -> discoverPresenter?.showInstallationGuide(DiscoverPresenter.LocalErrorType.ON_LOGIN, requireContext())
                ButtonResult.ON_DISMISS -> presenter.onResumeAfterError()
                else -> {
                }
            }
            DialogType.SHOW_LOGIN_ERROR -> when (which) {
                ButtonResult.BUTTON_POSITIVE -> discoverPresenter?.showInstallationGuide(DiscoverPresenter.LocalErrorType.ON_LOGIN, requireContext())
                ButtonResult.ON_DISMISS -> presenter.onResumeAfterError()
                else -> {
                }
            }
        }
    }

    private val networkInfoText: String
        get() {
            // Uses the application-wide context from App.appComponent rather than the fragment's
            // own. Example result: "type=WIFI; ip=" followed by the formatted address, or the
            // fallback text when no network is active.
            val manager = App.appComponent.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            if (networkInfo != null) {
                return "type=" + networkInfo.typeName + "; ip=" + NetworkInfoFormatter.formatIpAddress(networkInfo)
            }
            return "No Active Network available"
        }

    override fun initPresenterDependencies() {
        // The key must match the one removed in onDestroy; a presenter found under it is reused
        // instead of creating a new one.
        var presenter = presentersHolder.find("QrCodeScannerPresenter") as QrCodeScannerPresenter?
        if (presenter == null) {
            presenter = QrCodeScannerPresenter.newInstance(getLoginType())
            presentersHolder.add(presenter)
        }
        // The navigator is set on every call, new or reused presenter, so it is built from this
        // fragment's context and fragment navigation.
        presenter!!.setNavigator(navigation.create(AppServices::class.java, context, fragmentNavigation))
        setPresenter(presenter)
    }

    /**
     * Tags each alert so that onDialogAction can tell which dialog a button result belongs to.
     */
    enum class DialogType {
        SHOW_ERROR_DIALOG,
        SHOW_RETRY_SCAN_DIALOG,
        SHOW_DISCOVER_ERROR,
        SHOW_LOGIN_ERROR,
        SHOW_NO_PERMISSION_DIALOG
    }
}
