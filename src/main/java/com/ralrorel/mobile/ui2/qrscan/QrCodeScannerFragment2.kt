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

class QrCodeScannerFragment2 : ViewStatePresenter<LoginGuideView, BackupsNavigationPresenter>() {
    private var scanResult: QrCode? = null
    private var scanPaused = false
    private var scanStopped = false
    private var errorCount = 0
    private var barcodeView : CompoundBarcodeView? = null

    private val scanTimer = object : CountDownTimer(SCAN_TIMEOUT, SCAN_TIMEOUT)
    {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish()
        {
            k.a.a.h("CountDownTimer onFinish states={${q4()}, $viewState}")
            if (!q4())
                return
            k.a.a.h("CountDownTimer onFinish scanPaused=$scanPaused")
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
        @Synchronized
        private fun handleQrCode(result: BarcodeResult) {

            k.a.a.h("handleQrCode")
            if (scanStopped) {
                k.a.a.h("Ignore as stopped")
                return
            }

            stopScanControl()
            pauseScanning()


            val rawBytes = result.rawBytes
            k.a.a.h("QR code raw:" + if (rawBytes != null) { rawBytes.toHexString()} else {"null"})

            val helper = QrCodeHelper()
            try {
                val qr = helper.parse(result)
                showEntity(qr)
            } catch (e: UnsupportedEncodingException) {
                k.a.a.b("Error parse QrCode:%s", e)
                retryScan(++errorCount)
                return
            } catch (e: JSONException) {
                k.a.a.b("Error parse QrCode:%s", e)
                retryScan(++errorCount)
                return
            } catch (e: QrCodeHelper.QrCodeHelperException) {
                k.a.a.b("Error parse QrCode:%s", e)
                retryScan(++errorCount)
                return
            }

            errorCount = 0

        }
    }

    init {
        setTag("QrCodeScannerPresenter")
    }

    private fun abortScan(){
        k.a.a.e("onScanAborted")
        scenario.onScanAborted()
    }

    private fun retryScan(errorCount: Int) {
        k.a.a.h("retryScan errorCount=$errorCount")
        if (errorCount > 5)
        {
            scanTimer.cancel()
            this.errorCount = 0
            viewState.showBackupPrompt()
        }
        else
        {
            startScanControl(false)
        }
    }

    private fun resumePreview(setState: Boolean){
        k.a.a.h("scanResume barcodeView=$barcodeView setState=${setState}\"")
        barcodeView?.run {
            k.a.a.h("scanResume setState=${setState}")
            if (setState) {
                scanPaused = false
            }
            k.a.a.h("scanResume scanPaused=${scanPaused}")
            if (!scanPaused)
                h()
        }
    }

    private fun startScanControl(resetErrors: Boolean)
    {
        k.a.a.h("startScanControl scanPaused=${scanPaused}, resetErrors=$resetErrors")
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
        scanStopped = true
        barcodeView!!.barcodeView?.N()
    }

    private fun stopScanControl() {
        k.a.a.h("stopScanControl")
        scanTimer.cancel()
    }

    private fun showEntity(qr: QrCode) {
        k.a.a.e("onScanCompleted:$qr")
        stopDecoding()
        viewState.showEntity(qr)
    }

    override fun onViewStopped() {
        k.a.a.h("resume")
        super.onViewStopped()
        startScanControl(true)
        resumePreview(false)
    }

    override fun onViewPaused() {
        k.a.a.h("pause")
        stopScanControl()
        pauseScanning()
        super.onViewPaused()
    }

    override fun onDestroy() {
        k.a.a.h("onDestroy")
        stopScanControl()
        pauseScanning()
        stopDecoding()
        super.onDestroy()
    }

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
        k.a.a.h("onResumeAfterError")
        startScan()
    }

    fun onAbortRequested() {
        abortScan()
    }

    fun onAbortClicked() {
        abortScan()
    }

    fun startScan() {
        k.a.a.h("startScan barcodeView=$barcodeView")
        barcodeView?.run {
            scanStopped = false
            barcodeView?.N()
            b(scanCallback)
            startScanControl(true)
            resumePreview(true)
        }
    }

    fun cancelScan(){
        k.a.a.i("cancelScan")
        stopScanControl()
        pauseScanning()
        abortScan()
    }

    fun pauseScanning(setState: Boolean = true){
        k.a.a.h("scanPause setState=${setState}")
        if (setState) {
            scanPaused = true
        }
        barcodeView?.run {
            g()
        }
    }

    fun resumeScan(){
        startScan()
    }

    fun abortWithCode() {
        abortScan()
        scenario.exitWithCode(4)
    }

    companion object {
        const val SCAN_TIMEOUT: Long = 1000 * 10
        private const val KEY_LOGIN_TYPE = "login_type"

        fun newInstance(loginType: LoginType): QrCodeScannerFragment2 {
            val fragment = QrCodeScannerFragment2()
            val args = Bundle()
            args.putSerializable(KEY_LOGIN_TYPE, loginType)
            fragment.arguments = args
            return fragment
        }
    }
}
