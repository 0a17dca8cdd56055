package com.ralrorel.mobile.serialization.calendar

import com.ralrorel.mobile.serialization.ParseException

internal object WeekdayNameMapper : (Long) -> String {
    /**
     * Day 1 maps to weekDays[0]; 0, negatives or values past the list throw.
     */
    override fun invoke(day: Long): String = CalendarEventSerializer.weekDays.getOrNull(day.toInt() - 1) // 1 for the first day of a week
        ?: throw ParseException("Invalid first day of the week: $day")
}
