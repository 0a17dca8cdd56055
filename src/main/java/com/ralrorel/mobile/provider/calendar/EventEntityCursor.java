/*
 * Adapts an event EntityIterator to the EntityResultIterator base, turning each event entity into
 * a CalendarEvent with its reminders and attendees. Sub-rows are sorted by their URI: the
 * Reminders URI yields a Reminder, the Attendees URI an Attendee, and any other URI is skipped.
 * The row count comes from the cursor and is cached after the first read.
 */
package com.ralrorel.mobile.provider.calendar;

import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ralrorel.mobile.provider.EntityResultIterator;

import java.util.HashSet;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class EventEntityCursor extends EntityResultIterator<CalendarEvent> {
	final Cursor cursor;
	private final Lazy<Integer> count;

	@Override
	protected CalendarEvent mapEntity(Entity entity) {
		// Neither Reminder nor Attendee overrides equals, so the sets compare by identity and
		// every sub-row is kept.
		Set<Reminder> reminders = new HashSet<>();
		Set<Attendee> attendees = new HashSet<>();

		for(Entity.NamedContentValues namedContentValues : entity.getSubValues()) {
			Uri namedUri = namedContentValues.uri;
			// areEqual compares the URIs with equals and is null-tolerant, so a sub-row with a
			// null URI matches neither branch and is ignored.
			if(Intrinsics.areEqual(namedUri, CalendarContract.Reminders.CONTENT_URI)) {
				reminders.add(new Reminder(namedContentValues.values));
			}
			else if(Intrinsics.areEqual(namedUri, CalendarContract.Attendees.CONTENT_URI)) {
				attendees.add(new Attendee(namedContentValues.values));
			}
		}

		ContentValues entityValues = entity.getEntityValues();
		return new CalendarEvent(entityValues, attendees, reminders);
	}

	@Override
	public int getCount() {
		return this.count.getValue();
	}

	EventEntityCursor(Cursor cursor, EntityIterator eventEntityIterator, EntityIterator entityIterator) {
		// Only this iterator is handed to the base class.
		super(entityIterator);
		this.cursor = cursor;
		// The count is the number of rows in the event cursor, read once on first request.
		this.count = LazyKt.lazy(() -> this.cursor.getCount());
	}
}
