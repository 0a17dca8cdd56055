/*
 * Immutable pair of a 64-bit offset and an int size, kept for reflective serialization; neither
 * value is validated.
 */
package com.ralrorel.mobile.serialization.calendar;

import androidx.annotation.Keep;

@Keep
public final class ChunkEntity
{
    private final long offset;
    private final int size;

    public ChunkEntity( long offset, int size )
    {
        this.offset = offset;
        this.size = size;
    }

    public final long getOffset()
    {
        return this.offset;
    }

    public final int getSize()
    {
        return this.size;
    }
}
