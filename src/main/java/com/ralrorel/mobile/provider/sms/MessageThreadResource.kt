/*
 * Wraps one thread row held in ContentValues as a SizedResource<Long>. The data is the thread id
 * column, read through a delegate on each access. The size and the modification tag are both a
 * hash over the row's keys and values, computed once at construction. Addresses and snippet fall
 * back to other columns when absent.
 */
package com.ralrorel.mobile.provider.sms

import android.content.ContentValues
import android.provider.Telephony
import com.ralrorel.mobile.provider.SizedResource
import com.ralrorel.mobile.provider.getExistingLongProperty
import com.ralrorel.mobile.provider.getValueByReifyingType
import com.ralrorel.mobile.provider.hashCodeOnKeyValues
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * @param addresses Address(es) of the sender; read from the address column when not given
 * @property snippet Thread snippet, or the message body when there is no snippet
 */
class MessageThreadResource(val values: ContentValues, addresses: List<String>? = null) :
    SizedResource<Long> {

    /**
     * The delegate reads values on every access, so later edits to values change id but not the
     * hash.
     */
    private val id by ContentValuesProperty(values, Telephony.TextBasedSmsColumns.THREAD_ID)

    /**
     * Holds the hash of the whole row, not the thread id column.
     */
    private val threadId: Long = values.hashCodeOnKeyValues()

    override fun getSize() = threadId
    override fun getData() = id
    val modificationTag: Long get() = threadId

    /**
     * Explicit addresses win; otherwise a one-element list from the address column, or null when
     * that column is missing.
     */
    val addresses = addresses ?: (values.getAsString(Telephony.TextBasedSmsColumns.ADDRESS)?.let { listOf(it) })
    val date = values.getExistingLongProperty(Telephony.TextBasedSmsColumns.DATE, Telephony.TextBasedSmsColumns.DATE_SENT)
    val snippet: String? =
        values.getAsString(Telephony.ThreadsColumns.SNIPPET) ?: values.getAsString(Telephony.TextBasedSmsColumns.BODY)

    override fun toString(): String {
        return "Message thread resource ${data} (hash: ${size})"
    }

    private class ContentValuesProperty(private val values: ContentValues, private val key: String) :
        ReadOnlyProperty<Any, Long> {

        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getValueByReifyingType<Long>(key)
        }
    }
}
