/*
 * Gives each of five DataType constants, looked up by ordinal, a small positive case number so
 * code can branch on an int; constants not assigned below keep the array default of 0.
 */
package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.entity.DataType;

public final class EntityTypeSwitchMap {
    public static final int[] $SwitchMap$com$ralrorel$mobile$entity$DataType = new int[DataType.values().length];

    static {
        // Case numbers 1 to 5 follow the order of these assignments, and the array is sized to
        // every constant so any ordinal is a valid index.
        $SwitchMap$com$ralrorel$mobile$entity$DataType[DataType.Contacts.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$entity$DataType[DataType.Photos.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$entity$DataType[DataType.Videos.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$entity$DataType[DataType.Calendars.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$entity$DataType[DataType.Messages.ordinal()] = 5;
    }
}
