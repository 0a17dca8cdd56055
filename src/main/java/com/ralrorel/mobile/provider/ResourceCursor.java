package com.ralrorel.mobile.provider;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Extends the {@link Iterator} and {@link AutoCloseable} interfaces to be able to iterate over resources in a cursor
 */
public interface ResourceCursor<T> extends Iterator<T>, AutoCloseable, KMappedMarker {
    /**
     * Returns the number of elements in this collection.
     *
     * Note that the number of elements contained in the underlying cursor is not necessarily equal to the number of elements in the resulting collection,
     * which depends on the {@link Iterator#next} implementation. For example, {@link #next} could perform data filtering,
     * in which case the count of delivered elements returned by {@link #next} could be less or greater than the count of elements in the underlying cursor.
     */
    int getCount();

    /**
     * Closes the cursor, releasing all of its resources and making it completely invalid
     */
    @Override
    void close();
}
