/*
 * Runs a continuous QR decode on a CompoundBarcodeView and bounds each attempt with a ten-second
 * timer. Decoded results go through handleQrCode, which stops the timer, pauses the preview and
 * parses with QrCodeHelper. On success it stops decoding and shows the entity. On a parse failure
 * it retries until the failure count passes five, then shows the backup prompt. The scanPaused and
 * scanStopped flags are shared by the timer, the callback and the lifecycle hooks. setBarcodeView
 * must come before startScan, which does nothing while the view is null, and stopDecoding
 * dereferences it with !!.
 */
package com.ralrorel.mobile.ui2.qrscan

import android.os.Bundle
import android.os.CountDownTimer
import com.ralrorel.mobile.entity.QrCode
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.util.QrCodeHelper
import com.ralrorel.mobile.util.toHexString
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CompoundBarcodeView
import java.io.UnsupportedEncodingException
import org.json.JSONException

class QrCodeScannerPresenter : ViewStatePresenter<LoginGuideView, BackupsNavigationPresenter>() {
    private var scanResult: QrCode? = null
    private var scanPaused = false
    private var scanStopped = false
    private var errorCount = 0
    private var barcodeView : CompoundBarcodeView? = null

    /**
     * The duration and the interval are both SCAN_TIMEOUT (10000 ms), so onTick is not needed and
     * only onFinish acts.
     */
    private val scanTimer = object : CountDownTimer(SCAN_TIMEOUT, SCAN_TIMEOUT)
    {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish()
        {
            timber.log.Timber.v("CountDownTimer onFinish states={${isAdded}, $viewState}")
            if (!isAdded)
                return
            timber.log.Timber.v("CountDownTimer onFinish scanPaused=$scanPaused")
            // While paused with no scanResult, start() restarts this same timer for another
            // period. An unpaused timeout pauses the preview and offers the backup prompt instead.
            if (scanPaused) {
                if (scanResult == null) {
                    start()
                }
            }
            else
            {
                pauseScanning()
                viewState.showBackupPrompt()
            }
        }
    }

    private val scanCallback : BarcodeCallback = object : BarcodeCallback
    {
        override fun barcodeResult(result: BarcodeResult) {
            handleQrCode(result)
        }
        override fun possibleResultPoints(resultPoints: List<ResultPoint>){}
        // Synchronized on the callback object, so results that arrive close together are handled
        // one at a time.
        @Synchronized
        private fun handleQrCode(result: BarcodeResult) {

            timber.log.Timber.v("handleQrCode")
            // Set by stopDecoding, so results that arrive after a successful scan are dropped.
            if (scanStopped) {
                timber.log.Timber.v("Ignore as stopped")
                return
            }

            // The timer is stopped before parsing, so a timeout cannot fire while a result is
            // being handled.
            stopScanControl()
            pauseScanning()


            val rawBytes = result.rawBytes
            timber.log.Timber.v("QR code raw:" + if (rawBytes != null) { rawBytes.toHexString()} else {"null"})

            val helper = QrCodeHelper()
            try {
                val qr = helper.parse(result)
                showEntity(qr)
            } catch (e: UnsupportedEncodingException) {
                timber.log.Timber.e("Error parse QrCode:%s", e)
                // The pre-increment passes the new count. The sixth consecutive failure makes the
                // count 6, which is above 5, and ends retrying.
                retryScan(++errorCount)
                return
            } catch (e: JSONException) {
                timber.log.Timber.e("Error parse QrCode:%s", e)
                retryScan(++errorCount)
                return
            } catch (e: QrCodeHelper.QrCodeHelperException) {
                timber.log.Timber.e("Error parse QrCode:%s", e)
                retryScan(++errorCount)
                return
            }

            // Reached only after a successful parse, which clears the run of failures.
            errorCount = 0

        }
    }

    init {
        setTag("QrCodeScannerPresenter")
    }

    private fun abortScan(){
        timber.log.Timber.i("onScanAborted")
        scenario.onScanAborted()
    }

    private fun retryScan(errorCount: Int) {
        timber.log.Timber.v("retryScan errorCount=$errorCount")
        if (errorCount > 5)
        {
            scanTimer.cancel()
            this.errorCount = 0
            viewState.showBackupPrompt()
        }
        else
        {
            // The count is kept here. Because handleQrCode set scanPaused, startScanControl also
            // resumes the preview.
            startScanControl(false)
        }
    }

    private fun resumePreview(setState: Boolean){
        timber.log.Timber.v("scanResume barcodeView=$barcodeView setState=${setState}\"")
        barcodeView?.run {
            timber.log.Timber.v("scanResume setState=${setState}")
            // With setState false, the preview resumes only if nothing has marked the scan as
            // paused.
            if (setState) {
                scanPaused = false
            }
            timber.log.Timber.v("scanResume scanPaused=${scanPaused}")
            if (!scanPaused)
                resume()
        }
    }

    private fun startScanControl(resetErrors: Boolean)
    {
        timber.log.Timber.v("startScanControl scanPaused=${scanPaused}, resetErrors=$resetErrors")
        // The timer restarts on every call (cancel, then start), giving a full ten seconds from
        // this point.
        viewState.showLoadingScreen()
        if (resetErrors)errorCount = 0
        if (scanPaused)
        {
            resumePreview(true)
        }
        scanTimer.cancel()
        scanTimer.start()
    }

    private fun stopDecoding() {
        // The flag is set first, so the synchronized callback ignores any result that is still in
        // flight.
        scanStopped = true
        barcodeView!!.barcodeView?.stopDecoding()
    }

    private fun stopScanControl() {
        timber.log.Timber.v("stopScanControl")
        scanTimer.cancel()
    }

    private fun showEntity(qr: QrCode) {
        timber.log.Timber.i("onScanCompleted:$qr")
        stopDecoding()
        viewState.showEntity(qr)
    }

    override fun onViewStopped() {
        timber.log.Timber.v("resume")
        super.onViewStopped()
        // Clears the failure count, restarts the timer and, if paused, resumes the preview. The
        // following resumePreview(false) covers the case where the scan was not marked paused.
        startScanControl(true)
        resumePreview(false)
    }

    override fun onViewPaused() {
        timber.log.Timber.v("pause")
        stopScanControl()
        pauseScanning()
        super.onViewPaused()
    }

    override fun onDestroy() {
        timber.log.Timber.v("onDestroy")
        stopScanControl()
        pauseScanning()
        stopDecoding()
        super.onDestroy()
    }

    /**
     * Expects the arguments that newInstance stores. It throws if the arguments are absent or the
     * value is missing.
     */
    fun getLoginType() = arguments!!.getSerializable(KEY_LOGIN_TYPE) as LoginType

    fun setBarcodeView(barcodeView: CompoundBarcodeView){
        this.barcodeView = barcodeView
    }

    fun onCancelRequested() {
        stopScanControl()
        pauseScanning()
        viewState.dismissGuide()
    }

    fun onResumeAfterError() {
        timber.log.Timber.v("onResumeAfterError")
        startScan()
    }

    fun onAbortRequested() {
        abortScan()
    }

    fun onAbortClicked() {
        abortScan()
    }

    fun startScan() {
        timber.log.Timber.v("startScan barcodeView=$barcodeView")
        // Does nothing until setBarcodeView has supplied a view.
        barcodeView?.run {
            scanStopped = false
            // Stops any earlier decode before registering the callback again for continuous
            // decoding.
            barcodeView?.stopDecoding()
            decodeContinuous(scanCallback)
            startScanControl(true)
            resumePreview(true)
        }
    }

    fun cancelScan(){
        timber.log.Timber.w("cancelScan")
        stopScanControl()
        pauseScanning()
        abortScan()
    }

    /**
     * The default records the paused state, which the timer and startScanControl read later.
     * Passing false only pauses the camera view.
     */
    fun pauseScanning(setState: Boolean = true){
        timber.log.Timber.v("scanPause setState=${setState}")
        if (setState) {
            scanPaused = true
        }
        barcodeView?.run {
            pause()
        }
    }

    fun resumeScan(){
        startScan()
    }

    fun abortWithCode() {
        abortScan()
        scenario.openApplicationSettings2(4)
    }

    companion object {
        const val SCAN_TIMEOUT: Long = 1000 * 10
        private const val KEY_LOGIN_TYPE = "login_type"

        fun newInstance(loginType: LoginType): QrCodeScannerPresenter {
            val fragment = QrCodeScannerPresenter()
            val args = Bundle()
            // Read back by getLoginType under the same key.
            args.putSerializable(KEY_LOGIN_TYPE, loginType)
            fragment.arguments = args
            return fragment
        }
    }
}
