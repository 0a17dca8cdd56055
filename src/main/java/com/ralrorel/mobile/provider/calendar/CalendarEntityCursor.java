/*
 * Adapts a calendar EntityIterator to the EntityResultIterator base, turning each calendar
 * entity's main row into a CalendarResource, and reports the row count of the cursor the iterator
 * reads.
 */
package com.ralrorel.mobile.provider.calendar;

import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;

import com.ralrorel.mobile.provider.EntityResultIterator;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CalendarEntityCursor extends EntityResultIterator<CalendarResource> {
	final Cursor cursor;
	private final Lazy<Integer> count;

	@Override
	protected CalendarResource mapEntity(Entity entity) {
		// Only the entity's own values are used; any sub-values it carries are dropped.
		ContentValues entityValues = entity.getEntityValues();
		return new CalendarResource(entityValues);
	}

	@Override
	public int getCount() {
		return this.count.getValue();
	}

	CalendarEntityCursor(Cursor cursor, EntityIterator entityIterator) {
		super(entityIterator);
		this.cursor = cursor;
		// The count is read from the cursor on first request and then cached, so later calls
		// return the same number.
		this.count = LazyKt.lazy(() -> this.cursor.getCount());
	}
}
