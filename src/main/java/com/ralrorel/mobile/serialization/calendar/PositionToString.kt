/*
 * Formats a position as decimal text, e.g. -1 becomes "-1".
 */
package com.ralrorel.mobile.serialization.calendar

internal object PositionToString : (Long) -> String by LongToString
