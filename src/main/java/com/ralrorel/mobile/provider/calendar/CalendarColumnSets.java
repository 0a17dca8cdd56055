/*
 * Holds fixed column-name collections for calendar data: a set made of the event id, the
 * original-event columns and SYNC_DATA1 to SYNC_DATA10, plus an ordered list of the two reminder
 * columns.
 */
package com.ralrorel.mobile.provider.calendar;

import android.provider.BaseColumns;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class CalendarColumnSets {
    /**
     * Built with Kotlin setOf, so iteration follows the order the columns are listed in.
     */
    private static final Set<String> syncColumns = SetsKt.setOf(
            BaseColumns._ID,
            Events.ORIGINAL_ID,
            Events.ORIGINAL_SYNC_ID,
            Events.ORIGINAL_ALL_DAY,
            Events.ORIGINAL_INSTANCE_TIME,
            Events.SYNC_DATA1,
            Events.SYNC_DATA2,
            Events.SYNC_DATA3,
            Events.SYNC_DATA4,
            Events.SYNC_DATA5,
            Events.SYNC_DATA6,
            Events.SYNC_DATA7,
            Events.SYNC_DATA8,
            Events.SYNC_DATA9,
            Events.SYNC_DATA10
    );

    /**
     * A list rather than a set, so minutes always comes before method when it is iterated.
     */
    private static final List<String> reminderColumns = CollectionsKt.listOf(
            Reminders.MINUTES,
            Reminders.METHOD
    );

    public static final Set<String> getSyncColumns() {
        return syncColumns;
    }

    public static final List<String> getReminderColumns() {
        return reminderColumns;
    }
}
