/*
 * Builds the child insert operations for one event once its row id is known: an Attendees insert
 * for each attendee, then a Reminders insert for each reminder. Each operation takes the child's
 * filtered values and sets event_id to the given id. The singleton is passed to applyBatchChunked
 * by EventRepository.insertEvents as a two-argument Kotlin function.
 */
package com.ralrorel.mobile.provider.calendar;

import android.content.ContentProviderOperation;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class EventChildOperations extends Lambda implements Function2 {
	public static final EventChildOperations INSTANCE = new EventChildOperations();

	public final List<ContentProviderOperation> buildOperations(CalendarEvent event, long eventId) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		for(Attendee attendee : event.getAttendees()) {
			// event_id is set after withValues, so it overrides any event_id left in the filtered
			// values.
			ContentProviderOperation operation = ContentProviderOperation.newInsert(CalendarContract.Attendees.CONTENT_URI).withValues(attendee.getFilteredValues()).withValue("event_id", eventId).build();
			operations.add(operation);
		}

		for(Reminder reminder : event.getReminders()) {
			ContentProviderOperation operation = ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI).withValues(reminder.getFilteredValues()).withValue("event_id", eventId).build();
			operations.add(operation);
		}

		// An event with no attendees and no reminders yields an empty list.
		return operations;
	}

	@Override
	public Object invoke(Object event, Object eventId) {
		// Kotlin calls this untyped entry point; the second argument may be any Number and is
		// narrowed to long.
		return buildOperations((CalendarEvent) event, ((Number) eventId).longValue());
	}

	EventChildOperations() {
		// 2 is the arity of the function for Kotlin's Lambda base.
		super(2);
	}
}
