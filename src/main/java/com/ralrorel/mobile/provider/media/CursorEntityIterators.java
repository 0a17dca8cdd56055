package com.ralrorel.mobile.provider.media;

import android.content.EntityIterator;
import android.database.Cursor;

import kotlin.y.d.k_2;

public final class CursorEntityIterators {
   public static final EntityIterator wrap(Cursor cursor) {
      k_2.f(cursor, "cursor");
      return (EntityIterator) (new CursorEntityIterator(cursor));
   }
}
