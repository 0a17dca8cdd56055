/*
 * Converts calendar and event metadata maps into CalendarResource and CalendarEvent objects, and
 * turns those objects back into JSON documents and sync items. Maps whose "Platform" is "iOS" go
 * through field tables that rename keys to column names and convert values: colors become packed
 * ARGB, dates are divided by 1000, status codes and timezone offsets are remapped, and recurrence
 * dictionaries become RRULE strings. Other maps are handed to toContentValues as they are, after
 * their attendee and reminder lists are split off. The private cast helpers at the top turn wrong
 * types into exceptions, mostly ParseException, so malformed input fails early. On the way out,
 * calendarToJson and eventToJson wrap an entity in a JsonDocument, and the sync-item functions
 * reuse that JSON with a header list.
 */
package com.ralrorel.mobile.serialization.calendar

import com.ralrorel.mobile.analysis.ResourceType
import com.ralrorel.mobile.provider.calendar.Attendee
import com.ralrorel.mobile.provider.calendar.CalendarEvent
import com.ralrorel.mobile.provider.calendar.CalendarResource
import com.ralrorel.mobile.provider.calendar.Reminder
import com.ralrorel.mobile.serialization.AddedResource
import com.ralrorel.mobile.serialization.*
import com.ralrorel.mobile.serialization.JsonDocument
import com.ralrorel.mobile.serialization.ParseException
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.util.TimeZone

// Long also accepts Int values, which are widened.
private inline fun <reified T : Any> Any?.typeOrThrow(name: String? = null): T {
    // The reified T makes this runtime check possible. For example, an Int 5 is returned as 5L,
    // while a Double 5.0 throws.
    if (T::class == Long::class) {
        // The extra `as? T` casts are needed because the compiler cannot know that T is Long
        // inside this branch.
        val number = this as? Long as? T ?: (this as? Int)?.toLong() as? T
        return number ?: throw ParseException("${name ?: "Element"} is not a number, was ${this?.javaClass}")
    }
    // Other types get a plain safe cast with no widening. A null receiver always throws, because T
    // is non-null.
    return this as? T ?: throw ParseException("${name ?: "Element"} is not a ${T::class.java}, was ${this?.javaClass}")
}

private inline fun <reified T : Any> Any?.listOfType(name: String? = null): List<T> {
    // Each element is checked on its own, so a single null or mistyped element throws and the
    // message uses the default name "Element".
    val value: Collection<*> = typeOrThrow(name)
    return value.map { it.typeOrThrow<T>() }
}

@Suppress("UNCHECKED_CAST")
private inline fun <reified K, reified V> Any?.mapOfType(): Map<K, V> {
    // An empty map passes. With V = Any, a null value fails the `is V` check, while V = Any?
    // accepts null.
    val map = this as? Map<*, *> ?: throw ParseException("Value is not a map: $this")
    if (map.keys.all { it is K } && map.values.all { it is V })
        return map as Map<K, V>
    // Unlike the other helpers, an element type mismatch here raises IllegalArgumentException.
    throw IllegalArgumentException("One or more keys or values have invalid type")
}

object CalendarEventSerializer {
/**
 * parseIosCalendar keeps only keys listed here and silently drops every other key.
 */
private val calendarFieldMap = mapOf(
    "Title" to "calendar_displayName",
    "Color" to "calendar_color",
    "AllowsContectModifications" to "calendar_access_level"
)
/**
 * Keys missing from this table, such as Attendees and Alarms, are skipped here and read separately
 * by parseAttendees and parseAlarms.
 */
private val eventFieldMap = mapOf(
    "Title" to "title",
    "Location" to "eventLocation",
    "StartDate" to "dtstart",
    "EndData" to "dtend",
    "TimeZone" to "eventTimezone",
    "AllDay" to "allDay",
    "Status" to "eventStatus",
    "RecurrenceRules" to "rrule"
)
internal val attendeeFieldMap = mapOf(
    "Name" to "attendeeName",
    "Role" to "attendeeType",
    "Status" to "attendeeStatus",
    "URL" to "attendeeEmail"
)
/**
 * Two-letter weekday codes in RRULE form, with index 0 being SU.
 */
internal val weekDays = listOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")

/**
 * Non-iOS metadata goes to toContentValues with its keys unchanged, and any
 * IllegalArgumentException it throws is rewrapped as ParseException.
 */
fun toCalendarResource(metadata: Map<String, Any>): CalendarResource
    = if (metadata["Platform"] == "iOS") parseIosCalendar(metadata) else CalendarResource(try {
        toContentValues(metadata)
    } catch (exc: IllegalArgumentException) {
        throw ParseException("Couldn't parse the calendar metadata", exc)
    })

fun toEventResource(metadata: Map<String, Any>): CalendarEvent =
    if (metadata["Platform"] == "iOS") parseIosEvent(metadata)
    else {
        // These lists are read under the keys "atendees" and "reminders", the same keys
        // eventToJson writes, so exported JSON can be read back in.
        val attendees = getContentValuesList(metadata, "atendees").map { Attendee(it) }.toSet()
        val reminders = getContentValuesList(metadata, "reminders").map { Reminder(it) }.toSet()
        val values = try {
            // The nested lists are removed here so they are not stored again among the event's own
            // values.
            val filteredMetadata = metadata.minus(setOf("atendees", "reminders"))
            toContentValues(filteredMetadata)
        } catch (exc: IllegalArgumentException) {
            throw ParseException("Couldn't parse the calendar metadata", exc)
        }
        CalendarEvent(values, attendees, reminders)
    }

fun parseIosCalendar(metadata: Map<String, Any>): CalendarResource {
    val map = metadata.mapNotNull {(key, value) ->
        val dbKey = calendarFieldMap[key] ?: return@mapNotNull null
        val resultValue = when {
            // Example: Alpha 1, Red 0.5, Green 0, Blue 0 gives 255, 128, 0, 0, which packs to
            // 0xFF800000. That Int is negative because the alpha byte sets the sign bit.
            dbKey == "calendar_color" -> {
                val colorNameMap = value.mapOfType<String, Any?>()
                val alpha = colorNameMap["Alpha"] as? Number
                val blue = colorNameMap["Blue"] as? Number
                val green = colorNameMap["Green"] as? Number
                val red = colorNameMap["Red"] as? Number
                // A missing component or a non-number fails here, since the `as? Number` cast
                // yields null.
                if (alpha == null || blue == null || green == null || red == null)
                    throw ParseException("Not all color values are present or have correct values: $colorNameMap")
                // Components in 0..1 are packed into an ARGB integer
                ((alpha.toFloat()*255f + 0.5f).toInt() shl 24) or
                ((red.toFloat()*255f + 0.5f).toInt() shl 16) or
                ((green.toFloat()*255f + 0.5f).toInt() shl 8) or
                (blue.toFloat()*255f + 0.5f).toInt()
            }
            // 200 is read access, 700 is owner access
            dbKey == "calendar_access_level" ->
                if ((value as? Number)?.toLong() == 0L)
                    // Only a numeric zero gives 200. Any other number, and any non-number, falls
                    // through to 700.
                    200
                else 700
            else -> value
        }
        dbKey to resultValue
    }.toMap()
    if (!map.keys.contains("calendar_displayName"))
        throw ParseException("Calendar doesn't have a name")
    val values= try {
        toContentValues(map)
    } catch (exc: IllegalArgumentException) {
        throw ParseException("Couldn't parse the calendar metadata", exc)
    }
    values.put("name", values.getAsString("calendar_displayName"))
    // Every iOS calendar gets the same fixed account fields, with no owner account.
    values.put("account_name", "default")
    values.put("account_type", "com.android.contacts.default")
    values.put("ownerAccount", null as String?)
    // The timezone comes from the device default, never from the metadata.
    val tz = TimeZone.getDefault()
    values.put("calendar_timezone", tz.id)
    return CalendarResource(values)
}

private fun parseIosEvent(metadata: Map<String, Any>): CalendarEvent {
    val attendees = parseAttendees(metadata)
    val reminders = parseAlarms(metadata)
    val map = metadata.mapNotNull {(key, value) ->
        val dbKey = eventFieldMap[key] ?: return@mapNotNull null
        // Start and end values are divided by 1000 with truncation, so 1700 becomes 1. A TimeZone
        // offset in seconds becomes a GMT string, for example -19800 becomes "GMT-05:30".
        val resultValue = when (dbKey) {
            "dtstart",
            "dtend" -> value.typeOrThrow<Long>(key) / 1000
            // iOS none/tentative -> 0, confirmed -> 1, canceled -> 2
            "eventStatus" -> when (val status = value.typeOrThrow<Long>(key)) {
                0L, 2L -> 0
                1L -> 1
                3L -> 2
                else -> throw ParseException("iOS event status is invalid: $status")
            }
            "eventTimezone" -> value.typeOrThrow<Long>(key).let { "GMT%s%02d:%02d".format(java.util.Locale.ROOT, if (it < 0) "-" else "+", Math.abs(it) / 3600, Math.abs(it) / 60 % 60) }
            "rrule" -> parseRecurrence(key, value) ?: return@mapNotNull null
            else -> value
        }
        // When parseRecurrence returns null, the whole rrule entry is dropped from the map.
        dbKey to resultValue
    }.toMap()
    val values = try {
        toContentValues(map)
    } catch (exc: IllegalArgumentException) {
        throw ParseException("Couldn't parse the event metadata", exc)
    }
    // The device default timezone is used only when the input had no TimeZone key.
    if (!values.containsKey("eventTimezone")) {
        val tz = TimeZone.getDefault()
        values.put("eventTimezone", tz.id)
    }
    return CalendarEvent(values, attendees, reminders)
}

private fun parseRecurrence(key: String, value: Any): String? {
    // Only the first rule is used. An empty collection returns null, so the event gets no rrule.
    val rulesList = value as? Collection<*> ?: throw ParseException("Value at key $key is not a collection")
    val rule = rulesList.firstOrNull()?.mapOfType<String, Any>() ?: return null
    // End is optional. If both EndDate and OccurenceCount are present, both UNTIL and COUNT are
    // emitted.
    val end = rule["End"]?.mapOfType<String, Number>()
    val endDate = end?.get("EndDate")?.toLong()
    val endCount = end?.get("OccurenceCount")?.toLong()
    val dayOfWeek = mutableListOf<Pair<Long, Long?>>()
    // Each entry must hold DayOfWeek and may hold WeekNumber. The pair keeps a null week so
    // DayPairFormatter can handle it.
    rule["DaysOfTheWeek"]?.listOfType<Map<*, *>>("DaysOfTheWeek")?.forEach { days->
        val dayParams = days.mapOfType<String, Number>()
        val day = dayParams["DayOfWeek"] ?: throw ParseException("Missing day of the week")
        val week = dayParams["WeekNumber"]?.toLong()
        dayOfWeek.add(day.toLong() to week)
    }
    // Frequency is the only required part. The list fields below default to empty, and empty lists
    // are omitted from the rule.
    val frequency = rule["Frequency"]?.typeOrThrow<Long>("Frequency") ?: throw ParseException("Event frequency not specified")
    val interval = rule["Interval"]?.typeOrThrow<Long>("Interval")
    val wkst = rule["FirstDayOfTheWeek"]?.typeOrThrow<Long>("FirstDayOfTheWeek")
    val daysOfTheMonth = rule["DaysOfTheMonth"]?.listOfType<Long>("DaysOfTheMonth") ?: listOf()
    val daysOfTheYear = rule["DaysOfTheYear"]?.listOfType<Long>("DaysOfTheYear") ?: listOf()
    val weeksOfTheYear = rule["WeeksOfTheYear"]?.listOfType<Long>("WeeksOfTheYear") ?: listOf()
    val monthsOfTheYear = rule["MonthsOfTheYear"]?.listOfType<Long>("MonthsOfTheYear") ?: listOf()
    val setPositions = rule["SetPositions"]?.listOfType<Long>("SetPositions") ?: listOf()
    return buildRecurrenceRule(
        frequency=frequency,
        until=endDate,
        count=endCount,
        interval=interval,
        wkst=wkst,
        byDay=dayOfWeek,
        byMonthDay=daysOfTheMonth,
        byYearDay=daysOfTheYear,
        byWeekNo=weeksOfTheYear,
        byMonth=monthsOfTheYear,
        bySetPos=setPositions
    )
}

private fun buildRecurrenceRule(
    frequency: Long,
    until: Long?,
    count: Long?,
    interval: Long?,
    wkst: Long?,
    byDay: List<Pair<Long, Long?>>,
    byMonthDay: List<Long>,
    byYearDay: List<Long>,
    byWeekNo: List<Long>,
    byMonth: List<Long>,
    bySetPos: List<Long>
): String {
    // mutableMapOf keeps insertion order, so FREQ always comes first. Example: frequency 1,
    // interval 2, byMonthDay [1, 15] gives "FREQ=WEEKLY;INTERVAL=2;BYMONTHDAY=1,15".
    val params = mutableMapOf<String, String>()
    params["FREQ"] = when (frequency) {
        0L -> "DAILY"
        1L -> "WEEKLY"
        2L -> "MONTHLY"
        3L -> "YEARLY"
        else -> throw ParseException("Invalid event frequency: $frequency")
    }
    if (until != null)
        // until is divided by 1000 before it is formatted, the same scaling used for dtstart and
        // dtend.
        params["UNTIL"] = formatRecurrenceRuleDate(until / 1000)
    // A count of zero is treated the same as no count.
    if (count != null && count != 0L)
        params["COUNT"] = count.toString()
    if (interval != null)
        params["INTERVAL"] = interval.toString()
    val weekdayName = WeekdayNameMapper
    if (wkst != null)
        params["WKST"] = weekdayName(wkst)
    if (byDay.isNotEmpty())
        params["BYDAY"] = byDay.joinToString(",", transform = DayPairFormatter)
    if (byMonthDay.isNotEmpty())
        params["BYMONTHDAY"] = byMonthDay.joinToString(",", transform = Long::toString)
    if (byYearDay.isNotEmpty())
        params["BYYEARDAY"] = byYearDay.joinToString(",", transform = Long::toString)
    if (byWeekNo.isNotEmpty())
        params["BYWEEKNO"] = byWeekNo.joinToString(",", transform = Long::toString)
    if (byMonth.isNotEmpty())
        params["BYMONTH"] = byMonth.joinToString(",", transform = Long::toString)
    if (bySetPos.isNotEmpty())
        params["BYSETPOS"] = bySetPos.joinToString(",", transform = Long::toString)
    return params.map { "${it.key}=${it.value}" }.joinToString(";")
}

private fun parseAttendees(metadata: Map<String, Any>) =
    parseObjectSet(metadata, "Attendees", AttendeeMapper)

private fun parseAlarms(metadata: Map<String, Any>) =
    parseObjectSet(metadata, "Alarms") { alarmParams ->
        ReminderMapper(alarmParams)
    }

private fun <T> parseObjectSet(metadata: Map<String, Any>, key: String, mapper: (Map<String, Any?>) -> T?): Set<T> {
    // A missing key yields an empty set. Mapper results of null are dropped, and equal objects
    // collapse when the list becomes a set.
    val eventParams = metadata[key] ?: emptyList<Map<String, Any>>()
    val list = eventParams as? Collection<*> ?: throw ParseException("Value at key $key is not a collection")
    return list.mapNotNull {
        val params = it.mapOfType<String, Any?>()
        mapper(params)
    }.toSet()
}

fun calendarToJson(resource: CalendarResource): JsonDocument {
    // The same properties JSON is embedded in the entity and also passed to JsonDocument as its
    // third argument.
    val calendar = resource.properties.toJson()
    val accountName = resource.name
    val accountType = resource.name
    val displayName = resource.displayName
    val accountDescription =
        AccountUtils.describe(Account(accountType, displayName))
    // The displayed name falls back to resource.name when there is no calendar_displayName
    // property.
    val entity = CalendarEntity(
        resource.data.toString(),
        resource.properties["calendar_displayName"]?.toString() ?: accountName,
        accountDescription,
        8, calendar
    )
    return JsonDocument(resource.data.toString(), Gson().toJsonTree(entity).asJsonObject, calendar)
}

fun eventToJson(resource: CalendarEvent): JsonDocument {
    val account = AccountUtils.fromResource(resource)
    val calendar = resource.values.toJson()
    val attendees = JsonArray().also {addr->
        resource.attendees.map { attendee->
            attendee.values.toJson()
        }.forEach(addr::add)
    }
    // The attendee and reminder arrays are added under the keys that toEventResource strips and
    // reads.
    calendar.add("atendees", attendees)
    val reminders = JsonArray().also { addr->
        resource.reminders.map { reminder->
            reminder.values.toJson()
        }.forEach(addr::add)
    }
    calendar.add("reminders", reminders)
    val accountDescription = AccountUtils.describe(account)
    val entity = EventEntity(
        resource.data.toString(),
        resource.accountName ?: "",
        accountDescription,
        resource.calendarId.toString(),
        resource.size.toString(),
        calendar
    )
    return JsonDocument(resource.data.toString(), Gson().toJsonTree(entity).asJsonObject, calendar)
}

fun calendarToSyncItem(resource: CalendarResource): AddedResource<Long> {
    val json = calendarToJson(resource)
    // The header lists the display name first, then the name.
    val header = listOf(resource.displayName, resource.name)
    // The sync item carries the serialized JSON and an empty list as its last argument.
    return AddedResource(resource.data, ResourceType.CALENDAR,
        header, resource.size,
        json.toJsonString(), emptyList())
}

fun eventToSyncItem(resource: CalendarEvent): AddedResource<Long> {
    val json = eventToJson(resource)
    // The header is the account fields followed by the calendar id as a string.
    val header = AccountUtils.fromResource(resource).toList() + resource.calendarId.toString()
    return AddedResource(resource.data, ResourceType.CALENDAR_EVENT,
        header, resource.size,
        json.toJsonString(), emptyList())
}
}
