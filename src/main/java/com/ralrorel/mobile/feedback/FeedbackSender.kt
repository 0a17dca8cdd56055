package com.ralrorel.mobile.feedback

import android.content.Context
import android.net.Uri
import com.ralrorel.mobile.device.DeviceInfo
import com.ralrorel.mobile.storage.Settings2
import com.ralrorel.mobile.wrm.entity.ReportEntity
import io.reactivex.Completable
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Sends the user's feedback to the feedback server: a report with the text, the reply address and what identifies
 * the device and the app; then it uploads the picked images and the collected logs as the report's files and submits
 * it. Before the report is written it waits while the user decides whether to leave the screen (the latch that the
 * feedback screen holds); when the sending is cancelled meanwhile, nothing is sent.
 */
class FeedbackSender(
        private val context: Context,
        private val logsProvider: FeedbackLogsProvider,
        private val sessionProvider: ReportSessionProvider,
        private val device: DeviceInfo,
        private val settings: Settings2
) {

    fun sendFeedback(email: String, text: String, attachments: List<Uri>, latch: AtomicReference<CountDownLatch>): Completable =
            Completable.fromAction {
                val report = ReportEntity().apply {
                    reporter = email
                    details = text
                    deviceID = device.deviceId
                    info = ReportEntity.ReportInfo().apply {
                        setOs("Android")
                        setOsVersion(device.manufacturer)
                        setAppName(logsProvider.reportName)
                        setAppVersion(settings.versionName)
                        setLocale(Locale.getDefault().toLanguageTag())
                        setTimeZone(TimeZone.getDefault().id)
                        setHost(device.name)
                        setUserAgent("${device.manufacturer} ${device.model}")
                        setSource(context.packageName)
                    }
                }
                awaitDecision(latch)
                val submission = sessionProvider.createSession().generator.generate(report)
                attachments.forEach { submission.uploadFile(it) }
                logsProvider.logFiles.forEach { submission.uploadFile(Uri.fromFile(it)) }
                submission.submit()
            }

    private fun awaitDecision(latch: AtomicReference<CountDownLatch>) {
        while (true) {
            val current = latch.get() ?: throw CancellationException("Feedback sending cancelled")
            if (current.count == 0L) {
                return
            }
            current.await()
        }
    }
}
