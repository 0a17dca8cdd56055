/*
 * Wraps a calendar event's column values together with its attendee and reminder sets, and exposes
 * typed fields that delegates read from those values, giving 0 or an empty string when a key is
 * missing. A lazily computed hash combines a hash over the event columns with the attendee and
 * reminder hashes, so it is worked out at most once per instance. The resource interface methods
 * map onto the id, hash and account fields, and withCalendarId builds a new event from a copied
 * value set.
 */
package com.ralrorel.mobile.provider.calendar

import android.content.ContentValues
import com.ralrorel.mobile.provider.NamedResource
import com.ralrorel.mobile.provider.hashCodeOnKeys
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CalendarEvent(
    val values: ContentValues,
    val attendees: Set<Attendee>,
    val reminders: Set<Reminder>
) : NamedResource<Long> {
    private val idDelegate =
        ContentLongDelegate(values, "_id")
    // Event columns combined with the sorted hashes of attendees and reminders
    private val hashDelegate = lazy {
        ((values.hashCodeOnKeys(EventColumns.columnNames) * 31 +
                attendees.map { it.hash }.sorted().fold(0) { acc, i -> acc * 31 + i }) * 31 +
                reminders.map { it.hash }.sorted().fold(0) { acc, i -> acc * 31 + i }).toLong()
    }
    private val titleDelegate =
        ContentTitleDelegate(values, "title")
    private val calendarIdDelegate =
        ContentCalendarIdDelegate(values, "calendar_id")
    private val accountNameDelegate =
        ContentAccountNameDelegate(values, "account_name")
    private val accountTypeDelegate =
        ContentAccountTypeDelegate(values, "account_type")

    /**
     * Built once at construction from a copy, so the original values keep the excluded columns and
     * dtend, and later edits to values do not show up here.
     */
    val filteredValues = ContentValues(values).apply {
        keySet().removeAll(EventColumns.excludedColumns)
        // When both an end time and a duration are present, only the duration is kept
        if (containsKey("dtend") && containsKey("duration")) {
            remove("dtend")
        }
    }
    val title: String by titleDelegate
    val calendarId: Long by calendarIdDelegate

    /**
     * Read from values on each access; a missing _id yields 0.
     */
    val id: Long
        get() = idDelegate.getValue(this, ::id)
    val hash: Long
        get() = hashDelegate.value
    val accountName: String
        get() = accountNameDelegate.getValue(this, ::accountName)
    val accountType: String
        get() = accountTypeDelegate.getValue(this, ::accountType)
    // Resource interface (SizedResource/NamedResource) names for the properties above
    override fun getData(): Long = id
    override fun getSize(): Long = hash
    override fun getName(): String = accountName
    override fun getDisplayName(): String = accountType

    /**
     * Copying keeps this instance and its cached hash unchanged; the attendee and reminder sets
     * are shared with the new event.
     */
    fun withCalendarId(calendarId: Long) = CalendarEvent(
        ContentValues(values).apply { put("calendar_id", calendarId) },
        attendees,
        reminders
    )

    /**
     * Reading hash here triggers the lazy computation if it has not run yet.
     */
    override fun toString() =
        "Event resource $id (account: $accountType $accountName, calendar: $calendarId, hash: $hash)"

    private class ContentLongDelegate(val values: ContentValues, val key: String) :
            ReadOnlyProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>) =
            values.getAsLong(key) ?: 0L
    }

    private class ContentTitleDelegate(val values: ContentValues, val key: String) :
            ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) =
            values.getAsString(key) ?: ""
    }

    private class ContentCalendarIdDelegate(val values: ContentValues, val key: String) :
            ReadOnlyProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>) =
            values.getAsLong(key) ?: 0L
    }

    private class ContentAccountNameDelegate(val values: ContentValues, val key: String) :
            ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) =
            values.getAsString(key) ?: ""
    }

    private class ContentAccountTypeDelegate(val values: ContentValues, val key: String) :
            ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) =
            values.getAsString(key) ?: ""
    }
}
