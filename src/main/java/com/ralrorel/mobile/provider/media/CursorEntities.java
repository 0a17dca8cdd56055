/*
 * Exposes a media cursor as an EntityIterator by wrapping it in a CursorEntityIterator, which
 * moves the cursor to its first row.
 */
package com.ralrorel.mobile.provider.media;

import android.content.EntityIterator;
import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

public final class CursorEntities {
   public static final EntityIterator wrap(Cursor cursor) {
      Intrinsics.checkNotNullParameter(cursor, "cursor");
      return (EntityIterator) (new CursorEntityIterator(cursor));
   }
}
