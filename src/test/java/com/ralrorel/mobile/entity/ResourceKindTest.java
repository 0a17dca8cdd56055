package com.ralrorel.mobile.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;

public class ResourceKindTest {
    @Test
    public void eachKindIsTheBitOfItsIdAndSetsRoundTrip() {
        assertEquals(0, ResourceKind.toInt(EnumSet.noneOf(ResourceKind.class)));
        assertEquals(1 | 32, ResourceKind.toInt(EnumSet.of(ResourceKind.Contacts, ResourceKind.Messages)));
        assertEquals(EnumSet.of(ResourceKind.Photos, ResourceKind.Calendars), ResourceKind.fromInt(2 | 8));
        assertEquals(EnumSet.noneOf(ResourceKind.class), ResourceKind.fromInt(64)); // bits past the last kind are ignored
        for (int mask = 0; mask < 64; mask++) {
            Set<ResourceKind> kinds = ResourceKind.fromInt(mask);
            assertEquals(Integer.bitCount(mask), kinds.size());
            assertEquals(mask, ResourceKind.toInt(kinds));
        }

        assertTrue(ResourceKind.Videos.containsInto(4 | 16));
        assertTrue(ResourceKind.Reminders.containsInto(4 | 16));
        assertFalse(ResourceKind.Photos.containsInto(4 | 16));
    }
}
