/*
 * Formats a count as its decimal string by delegating to LongToString.
 */
package com.ralrorel.mobile.serialization.calendar

internal object CountToString : (Long) -> String by LongToString
