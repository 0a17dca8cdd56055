package com.ralrorel.mobile.serialization.calendar

/**
 * Formats an interval as its decimal string by delegating to LongToString.
 */
internal object IntervalToString : (Long) -> String by LongToString
