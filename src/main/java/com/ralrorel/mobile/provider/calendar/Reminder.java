/*
 * Wraps one reminder row's ContentValues with two derived views: a lazily computed hash over
 * CalendarColumnSets' reminder columns, and a copy of the row with CalendarColumnSets' sync
 * columns removed for re-inserting.
 */
package com.ralrorel.mobile.provider.calendar;

import android.content.ContentValues;

import com.ralrorel.mobile.provider.ContentValuesKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Reminder {
	private final ContentValues values;
	private final Lazy<Integer> hash;
	private final ContentValues filteredValues;

	public Reminder(ContentValues contentValues) {
		// The caller's ContentValues is kept as given, so later changes to it show through
		// getValues and the lazy hash.
		this.values = contentValues;
		this.hash = LazyKt.lazy(() -> ContentValuesKt.hashCodeOnKeys(getValues(), CalendarColumnSets.getReminderColumns()));
		// The sync keys are removed from a fresh copy, so the caller's values keep every column.
		ContentValues contentValues2 = new ContentValues(this.values);
		contentValues2.keySet().removeAll(CalendarColumnSets.getSyncColumns());
		this.filteredValues = contentValues2;
	}

	public final ContentValues getValues() {
		return this.values;
	}

	public final ContentValues getFilteredValues() {
		return this.filteredValues;
	}

	public final int getHash() {
		return this.hash.getValue();
	}
}
