/*
 * Singleton data access for calendar events through the CalendarContract provider: listing events
 * with their children, checking that an event id exists, deleting events by id and batch-inserting
 * events. query opens an EventsEntity cursor and hands it, still open, to EventEntityCursor;
 * exists closes its own cursor. insertEvents pairs EventInsertOperation for each event row with
 * EventChildOperations for its attendee and reminder rows.
 */
package com.ralrorel.mobile.provider.calendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.EntityIterator;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceQueryProvider;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.provider.ResourceSavingResult;

import java.util.Collection;
import java.util.Set;

import kotlin.Pair;

public final class EventRepository extends ResourceQueryProvider {
	public static final EventRepository INSTANCE = new EventRepository();
	private static final ResourceType kind = ResourceType.CALENDAR_EVENT;
	private static final String[] idProjection = {"_id"};

	private EventRepository() {}

	@Override
	public ResourceType getConfig() {
		return kind;
	}

	@Override
	public boolean isResourceValid(Context context, Object id) {
		// The id must be a Number; any other type fails the cast with ClassCastException.
		return this.exists(context, ((Number) id).longValue());
	}

	@Override
	public ResourceCursor<CalendarEvent> query(Context context) throws ResourceRetrievalException {
		Cursor eventCursor = context.getContentResolver().query(CalendarContract.EventsEntity.CONTENT_URI, null, null, null, null);
		if(eventCursor == null) {
			throw new ResourceRetrievalException("The cursor returned when loading the events was null", null, 2, null);
		}
		// The content resolver is passed so the entity iterator can load each event's child rows
		// alongside the event.
		EntityIterator eventEntityIterator = CalendarContract.EventsEntity.newEntityIterator(eventCursor, context.getContentResolver());
		// The same iterator fills both iterator parameters.
		return new EventEntityCursor(eventCursor, eventEntityIterator, eventEntityIterator);
	}

	@SuppressLint("MissingPermission")
	public final void deleteByIds(ContentResolver resolver, Set<Long> ids) {
		// An empty set sends no delete call at all.
		if(!ids.isEmpty()) {
			Pair inClause = ContentProviderUtilsKt.buildInClause("_id", ids);
			// The pair's first part is the selection text and its second the matching argument
			// array.
			String selection = (String)inClause.component1();
			String[] selectionArgs = (String[])inClause.component2();
			resolver.delete(CalendarContract.Events.CONTENT_URI, selection, selectionArgs);
		}
	}

	public boolean exists(Context context, long id) {
		boolean result;
		// The id is a long, so the concatenated text is always digits; events whose deleted flag
		// is not 0 report false.
		Cursor cursor = context.getContentResolver().query(CalendarContract.EventsEntity.CONTENT_URI, idProjection, "_id = '" + id + "' AND " + "deleted" + " = 0", null, null);
		// A null cursor is treated as "not found" rather than an error.
		if(cursor != null) {
			try (Cursor cur = cursor) {
				result = cur.getCount() != 0;
			}
		}
		else {
			result = false;
		}

		return result;
	}

	public final ResourceSavingResult<CalendarEvent> insertEvents(ContentResolver resolver, Collection<CalendarEvent> events) {
		// The provider authority and the Events URI go to applyBatchChunked along with both
		// builders; EventChildOperations needs the event's id, while EventInsertOperation does
		// not.
		return ContentProviderUtilsKt.applyBatchChunked(resolver, "com.android.calendar", CalendarContract.Events.CONTENT_URI, events, EventInsertOperation.INSTANCE, EventChildOperations.INSTANCE);
	}
}
