/*
 * Singleton data access for device calendars through the CalendarContract provider: listing all
 * calendars as a ResourceCursor, checking whether a calendar id still exists, inserting a calendar
 * through a sync-adapter URI, and reading account names or matching calendars. Queries that return
 * a null cursor become ResourceRetrievalException; the methods with no throws clause raise it
 * unchecked through sneakyThrow. Each method except query closes its cursor before returning;
 * query hands its open cursor to the returned CalendarEntityCursor.
 */
package com.ralrorel.mobile.provider.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.EntityIterator;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.ContentValuesKt;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceQueryProvider;
import com.ralrorel.mobile.provider.ResourceRetrievalException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CalendarRepository extends ResourceQueryProvider {
	public static final CalendarRepository INSTANCE = new CalendarRepository();
	private static final ResourceType kind = ResourceType.CALENDAR;
	private static final String[] idProjection = {"_id"};

	private CalendarRepository() {}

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
	public ResourceCursor<CalendarResource> query(Context context) throws ResourceRetrievalException {
		// A null projection asks for every column, which the entity iterator needs to build full
		// rows.
		Cursor calendarCursor = context.getContentResolver().query(CalendarContract.CalendarEntity.CONTENT_URI, null, null, null, null);
		if(calendarCursor == null) {
			throw new ResourceRetrievalException("The cursor returned when loading the calendars was null", null, 2, null);
		}
		EntityIterator entityIterator = CalendarContract.CalendarEntity.newEntityIterator(calendarCursor);
		// The cursor stays open here; the returned CalendarEntityCursor reads it through the
		// entity iterator.
		return new CalendarEntityCursor(calendarCursor, entityIterator);
	}

	public boolean exists(Context context, long id) {
		boolean result;
		// The id is a long, so the concatenated text is always digits; rows whose deleted flag is
		// not 0 do not count, so a calendar marked deleted reports false.
		Cursor cursor = context.getContentResolver().query(CalendarContract.CalendarEntity.CONTENT_URI, idProjection, "_id = '" + id + "' AND " + "deleted" + " = 0", null, null);
		// A null cursor is treated as "not found" rather than an error, unlike query.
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

	public final ContentValues insertCalendar(ContentResolver contentResolver, CalendarResource calendar) {
		// The filtered values are copied so the insert cannot change the resource's own map.
		ContentValues values = new ContentValues(calendar.getFilteredValues());
		if(!ContentValuesKt.validate(values, SyncAdapterUris.getColumnNames())) {
			throw new IllegalArgumentException("Inserted data is invalid");
		}
		// The resource's name is passed as the account name and its display name as the account
		// type of the sync-adapter URI.
		String account = calendar.getName();
		String accountType = calendar.getDisplayName();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		uri = SyncAdapterUris.asSyncAdapter(uri, account, accountType);
		Uri insertedCalendarRowUri = contentResolver.insert(uri, values);
		if(insertedCalendarRowUri == null) {
			throw new IllegalStateException("Inserted row doesn't have a URI");
		}
		// Observers of the new row's URI are notified by hand after the insert.
		contentResolver.notifyChange(insertedCalendarRowUri, null);
		// The inserted row is read back in full so the caller gets the provider's stored columns,
		// including the assigned _id, not just what was sent.
		Cursor calendarCursor = contentResolver.query(insertedCalendarRowUri, null, null, null, null);
		if(calendarCursor != null) {
			ContentValues insertedRow;
			try (Cursor cur = calendarCursor) {
				insertedRow = cur.moveToNext() ? ContentValuesKt.toContentValuesCompat(cur) : null;
			}
			if(insertedRow != null) {
				return insertedRow;
			}
		}

		// Reached when the re-query cursor is null or empty; the checked exception escapes through
		// sneakyThrow despite the missing throws clause.
		throw sneakyThrow(new ResourceRetrievalException("The cursor returned when loading the calendars was null", null, 2, null));
	}

	public final List<String> getLocalAccountNames(ContentResolver contentResolver) {
		// Only calendars with account_type LOCAL match; the value is bound as a selection
		// argument.
		Cursor calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{"ownerAccount", "account_type"}, "account_type = ?", new String[]{"LOCAL"}, null);
		List<String> accountNames;
		// try-with-resources accepts a null resource and skips close, so the null check inside
		// still runs before any use.
		try (Cursor cur = calendarCursor) {
			if(cur == null) {
				throw sneakyThrow(new ResourceRetrievalException("The cursor returned when loading the calendars was null", null, 2, null));
			}
			accountNames = new ArrayList<>();
			// On an empty cursor moveToFirst leaves it after the last row, so the loop does not
			// run and an empty list is returned.
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				// Column 0 is ownerAccount, the first entry of the projection; duplicates are kept
				// because the result is a list.
				String accountName = cur.getString(0);
				accountNames.add(accountName);
				cur.moveToNext();
			}
		}

		return accountNames;
	}

	public final Set<CalendarResource> queryCalendars(ContentResolver contentResolver, TableProjection sqlSpecification) {
		// The TableProjection's name is used as the selection and its columns as the selection
		// arguments, with every column returned.
		Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, null, sqlSpecification.getName(), sqlSpecification.getColumns(), null);
		Set<CalendarResource> calendars;
		try (Cursor cur = cursor) {
			if(cur == null) {
				throw sneakyThrow(new ResourceRetrievalException("The cursor returned when loading the calendars was null", null, 2, null));
			}
			// Rows collapse in the set only when CalendarResource instances compare equal.
			calendars = new HashSet<>();
			cur.moveToFirst();
			while(!cur.isAfterLast()) {
				ContentValues contentValues = ContentValuesKt.toContentValuesCompat(cur);
				calendars.add(new CalendarResource(contentValues));
				cur.moveToNext();
			}
		}

		return calendars;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
