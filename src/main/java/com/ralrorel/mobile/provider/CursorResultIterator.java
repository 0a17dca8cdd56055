/*
 * Adapts a Cursor to ResourceCursor. The constructor moves to the first row. Each next() reads the
 * current row with toContentValuesCompat, advances the cursor and then maps the row with
 * elementProducer. hasNext is true until the cursor is after its last row, which an empty cursor
 * already is from the start.
 */
package com.ralrorel.mobile.provider;

import android.content.ContentValues;
import android.database.Cursor;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CursorResultIterator<T> implements ResourceCursor<T> {
    private final Cursor cursor;
    private final Function1<ContentValues, T> elementProducer;

    public CursorResultIterator(Cursor cursor, Function1<? super ContentValues, ? extends T> elementProducer) {
        this.cursor = cursor;
        this.elementProducer = (Function1<ContentValues, T>) elementProducer;
        cursor.moveToFirst();
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public boolean hasNext() {
        return !cursor.isAfterLast();
    }

    @Override
    public T next() {
        ContentValues values = ContentValuesKt.toContentValuesCompat(cursor);
        cursor.moveToNext();
        return elementProducer.invoke(values);
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return lazyCount.getValue();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Queried from the cursor once, on the first getCount, and cached. It is the cursor's row
     * count, whatever elementProducer makes of those rows.
     */
    private final Lazy<Integer> lazyCount = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            return cursor.getCount();
        }
    });
}
