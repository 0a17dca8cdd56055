/*
 * Maps each DataCategory ordinal to a switch case number, from Contacts as 1 through Messages as 6
 * in listed order. Any constant not listed keeps the array's default of 0, and the array is sized
 * from values() so every constant has a slot.
 */
package com.ralrorel.mobile.navigation;

import com.ralrorel.mobile.entity.DataCategory;

public final class DataCategorySwitchMaps {
    public static final int[] $SwitchMap$com$ralrorel$mobile$entity$DataCategory = new int[DataCategory.values().length];

    static {
        $SwitchMap$com$ralrorel$mobile$entity$DataCategory[DataCategory.Contacts.ordinal()] = 1;
        $SwitchMap$com$ralrorel$mobile$entity$DataCategory[DataCategory.Photos.ordinal()] = 2;
        $SwitchMap$com$ralrorel$mobile$entity$DataCategory[DataCategory.Videos.ordinal()] = 3;
        $SwitchMap$com$ralrorel$mobile$entity$DataCategory[DataCategory.Calendars.ordinal()] = 4;
        $SwitchMap$com$ralrorel$mobile$entity$DataCategory[DataCategory.Reminders.ordinal()] = 5;
        $SwitchMap$com$ralrorel$mobile$entity$DataCategory[DataCategory.Messages.ordinal()] = 6;
    }
}
