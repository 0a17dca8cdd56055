/*
 * Turns one CalendarEvent into an insert into the Events table using the event's filtered values;
 * it is the per-event builder EventRepository.insertEvents passes to applyBatchChunked.
 */
package com.ralrorel.mobile.provider.calendar;

import android.content.ContentProviderOperation;
import android.provider.CalendarContract;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EventInsertOperation extends Lambda<ContentProviderOperation> implements Function1<CalendarEvent, ContentProviderOperation> {
	public static final EventInsertOperation INSTANCE = new EventInsertOperation();

	@Override
	public final ContentProviderOperation invoke(CalendarEvent event) {
		// No back-reference is set here; the attendee and reminder inserts get the event's id
		// separately from EventChildOperations.
		ContentProviderOperation operation = ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI).withValues(event.getFilteredValues()).build();
		return operation;
	}

	EventInsertOperation() {
		// 1 is the arity of the function for Kotlin's Lambda base.
		super(1);
	}
}
