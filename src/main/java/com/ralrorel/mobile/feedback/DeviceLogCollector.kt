/*
 * Gathers diagnostic files for a feedback report: a device-info text file and one zip archive per
 * application log file, all written into the app cache directory. getLogFiles drives the flow. It
 * first calls writeDeviceInfoFile, which builds its text through buildDeviceInfo and
 * getReportName, then calls createZipFile and zipFiles for each log that LogUtils lists. Between
 * steps it checks the thread's interrupt flag, and on interruption it deletes what it has already
 * produced before rethrowing.
 */
package com.ralrorel.mobile.feedback

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.logging.LogUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.Channels
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import timber.log.Timber

class DeviceLogCollector(private val context: Context, private val destinationManager: DestinationRepository) : FeedbackLogsProvider {

    /**
     * The archive is named after the log file plus .zip, so the same log name always maps to the
     * same cache path and a later run overwrites it. deleteOnExit only registers removal for a
     * normal JVM exit.
     */
    private fun createZipFile(logName: String): File {
        val zipFile = File(context.cacheDir, "$logName.zip")
        zipFile.deleteOnExit()
        return zipFile
    }

    /**
     * Returns null instead of throwing when writing fails, so getLogFiles just leaves device info
     * out of its result.
     */
    private fun writeDeviceInfoFile(reporters: List<String>): File? {
        val file = File(context.cacheDir, "device-info.txt")
        file.deleteOnExit()
        try {
            FileOutputStream(file).use { os ->
                os.write(buildDeviceInfo(reporters).toByteArray())
            }
        } catch (e: IOException) {
            Timber.e("Failed create device-info.txt: $e")
            return null
        }
        return file
    }

    private fun buildDeviceInfo(reporters: List<String>): String {
        return "Device info: ${Build.MANUFACTURER} ${Build.DEVICE} Android ${Build.VERSION.RELEASE}\nBuild: ${getReportName()}" +
                "\nAccountName: $reporters\n"+
                "\n"
    }

    private fun zipFiles(zipFile: File, vararg files: File): File? {
        try {
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { out ->
                for (fileToZip in files) {
                    val zipEntry = ZipEntry(fileToZip.name)
                    out.putNextEntry(zipEntry)
                    FileInputStream(fileToZip).use { input ->
                        val source = input.channel
                        // Wrapping the zip stream in a channel lets FileChannel.transferTo copy
                        // the file straight into the current entry; a count of Long.MAX_VALUE
                        // means copy up to the end of the file.
                        val target = Channels.newChannel(out)
                        source.transferTo(0, java.lang.Long.MAX_VALUE, target)
                    }
                    out.closeEntry()
                }
            }
        } catch (e: IOException) {
            Timber.e("Failed to zip log file: $e")
            return null
        }

        return zipFile
    }

    /**
     * Falls back to "unknown" both when the package lookup fails and when versionName is null.
     */
    override fun getReportName(): String {
        var version = "unknown"
        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pInfo.versionName ?: version
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "Failed to get application build number: $e")
        }

        return version
    }

    override fun getReporters(): List<String> {
        return destinationManager.getItems().filter {
            it.accept(true)
        }.map {
            it.database.password!!
        }
    }

    @Throws(InterruptedException::class)
    override fun getLogFiles(): List<File> {
        // Thread.interrupted() clears the flag as it reads it, so from then on the interruption is
        // carried by the InterruptedException thrown here.
        val checkInterrupted = {
            if (Thread.interrupted()) {
                throw InterruptedException("GetApplicationLogs was interrupted")
            }
        }
        val logFiles = ArrayList<File>()
        val handledFiles = ArrayList<File>()

        try {
            Timber.v("prepare Device info...")
            val deviceInfoFile = writeDeviceInfoFile(getReporters())
            if (deviceInfoFile != null) {
                logFiles.add(deviceInfoFile)
                handledFiles.add(deviceInfoFile)
            }

            checkInterrupted()

            Timber.v("prepare Log files...")
            val logFilesToSend = LogUtils.listLogFiles(context)
            checkInterrupted()
            for (logFile in logFilesToSend) {
                checkInterrupted()
                val logName = logFile.name
                val zipFile = createZipFile(logName)

                val zippedFile = zipFiles(zipFile, logFile)
                if (zippedFile != null) {
                    logFiles.add(zippedFile)
                } else {
                    logFiles.add(zipFile)
                }
                handledFiles.add(logFile)
            }
            return logFiles
        } catch (e: InterruptedException) {
            // logFiles holds only generated files (the device info and the archives), so the
            // original log files are left untouched on interruption.
            for (logFile in logFiles) {
                // Remove all log files even compressed ones
                logFile.delete()
            }

            throw e
        }
    }
}
