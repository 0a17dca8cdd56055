/*
 * Holds two fixed column collections for calendar event rows: a set of id, deletion, mutation,
 * original-instance and sync columns to exclude, and an ordered list of event content columns such
 * as title, times, recurrence, access and guest settings. No name appears in both. The getters
 * return raw Set and List types, so callers see no element type.
 */
package com.ralrorel.mobile.provider.calendar;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class EventColumns {
	/**
	 * These are the bookkeeping and sync columns held apart from the event content columns listed
	 * below.
	 */
	public static final Set<String> excludedColumns = SetsKt.setOf(new String[]{"_id", "deleted", "dirty", "mutators", "_sync_id",
			"original_id", "original_sync_id", "originalAllDay", "originalInstanceTime", "sync_data1", "sync_data2",
			"sync_data3", "sync_data4", "sync_data5", "sync_data6", "sync_data7", "sync_data8", "sync_data9",
			"sync_data10", "cal_sync1", "cal_sync2", "cal_sync3", "cal_sync4", "cal_sync5", "cal_sync6", "cal_sync7",
			"cal_sync8", "cal_sync9", "cal_sync10"});

	public static final Set getExcludedColumns() {
		return excludedColumns;
	}

	/**
	 * The list keeps its order, unlike the excluded set.
	 */
	public static final List<String> columnNames = CollectionsKt.listOf(new String[]{"title", "description", "eventLocation",
			"eventColor", "eventStatus", "selfAttendeeStatus", "dtstart", "dtend", "duration", "eventTimezone",
			"eventEndTimezone", "allDay", "accessLevel", "availability", "hasAlarm", "hasExtendedProperties", "rrule",
			"rdate", "exrule", "exdate", "lastDate", "hasAttendeeData", "guestsCanModify", "guestsCanInviteOthers",
			"guestsCanSeeGuests", "organizer", "canInviteOthers"});

	public static final List getColumnNames() {
		return columnNames;
	}
}
