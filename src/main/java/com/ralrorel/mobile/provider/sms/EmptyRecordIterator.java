/*
 * Empty ResourceCursor returned when messages cannot be loaded: hasNext is always false, next
 * always throws NoSuchElementException and close does nothing.
 */
package com.ralrorel.mobile.provider.sms;

import java.util.NoSuchElementException;

import com.ralrorel.mobile.provider.ResourceCursor;

public final class EmptyRecordIterator implements ResourceCursor {
    /**
     * Nothing assigns it, so getCount always returns 0.
     */
    private int count;

    EmptyRecordIterator() {
    }

    public Void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throwNoSuchElement();
        throw null;
    }

    @Override
    public void remove() {
        // remove always fails, since the cursor is read-only.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
