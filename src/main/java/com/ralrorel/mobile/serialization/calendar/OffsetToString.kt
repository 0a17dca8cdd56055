/*
 * Formats an offset as its decimal string by delegating to LongToString.
 */
package com.ralrorel.mobile.serialization.calendar

internal object OffsetToString : (Long) -> String by LongToString
