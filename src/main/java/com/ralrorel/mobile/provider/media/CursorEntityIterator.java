/*
 * Walks a media cursor row by row, turning each row into an Entity built from the id, date, size,
 * mime type and data columns. The constructor moves to the first row, hasNext stays true until the
 * cursor is past the last row, and next reads the current row before advancing.
 */
package com.ralrorel.mobile.provider.media;

import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.database.DatabaseUtils;

import kotlin.jvm.internal.Intrinsics;

final class CursorEntityIterator implements EntityIterator {
   private Cursor cursor;

   // Reads the current row and advances the cursor
   private final Entity readEntity(Cursor cursor) {
      ContentValues values = new ContentValues();
      // The IfPresent helpers skip columns missing from the cursor, so an entity can lack some of
      // these keys.
      DatabaseUtils.cursorLongToContentValuesIfPresent(cursor, values, "_id");
      DatabaseUtils.cursorLongToContentValuesIfPresent(cursor, values, "date_added");
      DatabaseUtils.cursorLongToContentValuesIfPresent(cursor, values, "date_modified");
      DatabaseUtils.cursorLongToContentValuesIfPresent(cursor, values, "_size");
      DatabaseUtils.cursorStringToContentValuesIfPresent(cursor, values, "mime_type");
      DatabaseUtils.cursorStringToContentValuesIfPresent(cursor, values, "_data");
      // Advancing after the read is what moves hasNext toward false.
      cursor.moveToNext();
      return new Entity(values);
   }

   @Override
   public Entity next() {
      return this.readEntity(this.cursor);
   }

   @Override
   public void close() {
      // Closing the iterator closes the cursor it wraps.
      this.cursor.close();
   }

   @Override
   public boolean hasNext() {
      // On an empty cursor isAfterLast is already true, so hasNext is false from the start.
      return !this.cursor.isAfterLast();
   }

   @Override
   public void reset() {
      // Rewinds to the first row so that iteration can start over.
      this.cursor.moveToFirst();
   }

   @Override
   public void remove() {
   }

   public CursorEntityIterator(Cursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      this.cursor = cursor;
      this.cursor.moveToFirst();
   }
}
