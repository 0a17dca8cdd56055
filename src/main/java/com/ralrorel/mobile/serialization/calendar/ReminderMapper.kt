/*
 * Builds a Reminder from a map's RelativeOffset, which is a negative count of microseconds before
 * the event. The result uses the default reminder method.
 */
package com.ralrorel.mobile.serialization.calendar

import android.content.ContentValues
import android.provider.CalendarContract
import com.ralrorel.mobile.provider.calendar.Reminder
import com.ralrorel.mobile.serialization.ParseException

internal object ReminderMapper : (Map<String, Any?>) -> Reminder? {
    override fun invoke(map: Map<String, Any?>): Reminder? {
        // A missing or null offset gives no reminder. Int and Long values are accepted, and other
        // types throw.
        val relativeOffset = map["RelativeOffset"]?.let { v ->
            v as? Long ?: (v as? Int)?.toLong()?: throw ParseException("RelativeOffset is not a number, was ${v.javaClass}")
        } ?: return null
        // For example -900000000 becomes 900000000 / 60000000 = 15 minutes. Division truncates, so
        // partial minutes are lost.
        val minutes = -relativeOffset / 60000000 // conversion of negated microseconds to minutes
        val cv = ContentValues().apply {
            put(CalendarContract.Reminders.MINUTES, minutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT)
        }
        return Reminder(cv)
    }
}
