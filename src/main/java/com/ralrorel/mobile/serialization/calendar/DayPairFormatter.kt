package com.ralrorel.mobile.serialization.calendar

internal object DayPairFormatter : (Pair<Long, Long?>) -> String {
    override fun invoke(pair: Pair<Long, Long?>): String {
        // E.g. (2, -1) gives "-1" plus the name of day 2, and (2, 0) gives the name alone.
        val (day, position) = pair
        val name = WeekdayNameMapper(day)
        return (position?.takeUnless { it == 0L }?.toString()
            ?: "") + name // A missing or zero position is left out
    }
}
