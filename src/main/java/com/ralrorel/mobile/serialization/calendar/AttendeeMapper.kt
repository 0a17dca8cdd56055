/*
 * Turns one attendee map that uses iOS-style keys into an Attendee wrapping ContentValues. Keys
 * are renamed through CalendarEventSerializer.attendeeFieldMap, and keys without a mapping are
 * dropped. Email, type and status values are converted, and other mapped values pass through
 * unchanged. Wrong value types raise ParseException.
 */
package com.ralrorel.mobile.serialization.calendar

import android.provider.CalendarContract
import com.ralrorel.mobile.provider.calendar.Attendee
import com.ralrorel.mobile.serialization.ParseException
import com.ralrorel.mobile.serialization.toContentValues

internal object AttendeeMapper : (Map<String, Any?>) -> Attendee? {
    override fun invoke(attendeeValueMap: Map<String, Any?>): Attendee? {
        val cvMap = attendeeValueMap.mapNotNull { (iosName, v1) ->
            val conventionalName = CalendarEventSerializer.attendeeFieldMap[iosName] ?: return@mapNotNull null
            val pair = when (conventionalName) {
                "attendeeEmail" -> {
                    val v = (v1 as? String) ?: throw ParseException(
                        "$iosName is not a ${String::class.java}, was ${v1?.javaClass}"
                    )
                    if (v.startsWith("mailto:")) {
                        conventionalName to v.substring("mailto:".length)
                    } else {
                        // This returns from invoke, so the whole attendee is discarded, not just
                        // this field.
                        return null // Ignore if not an email
                    }
                }
                "attendeeType" -> conventionalName to when (val v =
                    v1 as? Long ?: (v1 as? Int)?.toLong()?: throw ParseException("$iosName is not a number, was ${v1?.javaClass}")) {
                    0L -> CalendarContract.Attendees.TYPE_NONE
                    // Codes 1 and 3 both map to required.
                    1L, 3L -> CalendarContract.Attendees.TYPE_REQUIRED
                    2L -> CalendarContract.Attendees.TYPE_OPTIONAL
                    4L -> CalendarContract.Attendees.TYPE_RESOURCE
                    else -> throw ParseException("iOS attendee type is invalid: $v")
                }
                "attendeeStatus" -> conventionalName to when (val v =
                    v1 as? Long ?: (v1 as? Int)?.toLong()?: throw ParseException("$iosName is not a number, was ${v1?.javaClass}")) {
                    // Several iOS status codes collapse into the same Android status, e.g. 6 and 7
                    // become none.
                    0L, 6L, 7L -> CalendarContract.Attendees.ATTENDEE_STATUS_NONE
                    1L -> CalendarContract.Attendees.ATTENDEE_STATUS_INVITED
                    2L, 5L -> CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                    3L -> CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
                    4L -> CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
                    else -> throw ParseException("iOS attendee status is invalid: $v")
                }
                else -> conventionalName to v1
            }
            pair
        }.toMap()
        // A passed-through value of an unsupported type fails here and is rewrapped as
        // ParseException.
        val cv = try {
            toContentValues(cvMap)
        } catch (e: IllegalArgumentException) {
            throw ParseException("Couldn't parse the attendee metadata", e)
        }
        return Attendee(cv)
    }

}
