package com.ralrorel.mobile.serialization.calendar

/**
 * Formats a Long as its plain decimal string, e.g. 15 becomes "15".
 */
internal object LongToString : (Long) -> String {
    override fun invoke(value: Long): String = value.toString()
}
