package com.ralrorel.mobile.provider.calendar;

import android.provider.BaseColumns;
import android.provider.CalendarContract.Attendees;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class AttendeeColumns {
	// Columns that identify an attendee and are compared/hashed
	private static final List<String> columnNames = CollectionsKt.listOf(new String[]{Attendees.ATTENDEE_NAME,
			Attendees.ATTENDEE_EMAIL, Attendees.ATTENDEE_RELATIONSHIP, Attendees.ATTENDEE_TYPE, Attendees.ATTENDEE_STATUS,
			Attendees.ATTENDEE_IDENTITY, Attendees.ATTENDEE_ID_NAMESPACE});

	// Columns owned by the device's provider, dropped before an attendee is inserted for another event
	private static final Set<String> excludedColumns = SetsKt.setOf(new String[]{BaseColumns._ID, Attendees.EVENT_ID});

	public static final List<String> getColumnNames() {
		return columnNames;
	}

	public static final Set<String> getExcludedColumns() {
		return excludedColumns;
	}
}
