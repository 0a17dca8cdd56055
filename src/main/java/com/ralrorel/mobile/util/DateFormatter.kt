package com.ralrorel.mobile.util

import android.text.format.DateUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Shows dates in the user's locale, and reads back the dates the servers send (UTC, e.g.
// 2021-10-27T09:38:36.555Z) and the ones the app stored with formatDate.
object DateFormatter {
    private val serverFormats = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'").map {
        SimpleDateFormat(it, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    private var displayFormat = createDisplayFormat()

    private fun createDisplayFormat(): DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    // The display format follows the default locale.
    @Synchronized
    fun onLocaleChanged() {
        displayFormat = createDisplayFormat()
    }

    @Synchronized
    fun formatDate(time: Long): String = displayFormat.format(Date(time))

    fun formatDate(date: String): String = format(date) ?: date

    // A server or stored date for display, or null when there is none or it can't be read.
    @Synchronized
    fun format(date: String?): String? {
        val time = date?.let { parse(it) } ?: return null
        return displayFormat.format(Date(time))
    }

    // The time relative to now ("5 minutes ago", "Yesterday"), to the given resolution in millis.
    fun formatTimestamp(time: Long, minResolution: Long): String =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), minResolution).toString()

    // The millis of a server or stored date, or defaultValue when it can't be read.
    @Synchronized
    fun parseTimestamp(date: String, defaultValue: Long = 0L): Long = parse(date) ?: defaultValue

    private fun parse(date: String): Long? {
        for (dateFormat in serverFormats + displayFormat) {
            try {
                return dateFormat.parse(date)?.time
            } catch (e: ParseException) {
            }
        }
        return null
    }
}
