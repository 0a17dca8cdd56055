package com.ralrorel.mobile.provider.sms

import android.content.ContentValues
import android.provider.Telephony
import com.ralrorel.mobile.provider.SizedResource
import com.ralrorel.mobile.provider.hashCodeOnKeyValues

/**
 * A text message row of the device's SMS provider (read for backup, or parsed for restoring).
 */
class SmsResource(val values: ContentValues) : SizedResource<Long> {

    private val id: Long = values.getAsLong(Telephony.Sms._ID) ?: 0L

    override fun getData(): Long = id

    // Hash of all the message columns; a changed message gets another tag
    val modificationTag: Long = values.hashCodeOnKeyValues()

    override fun getSize(): Long = modificationTag

    val threadId: Long? get() = values.getAsLong(Telephony.Sms.THREAD_ID)
    val address: String? get() = values.getAsString(Telephony.Sms.ADDRESS)
    val body: String? get() = values.getAsString(Telephony.Sms.BODY)
    val subject: String? get() = values.getAsString(Telephony.Sms.SUBJECT)
    val senderId: String? get() = values.getAsString(Telephony.Sms.PERSON)
    val date: Long get() = values.getAsLong(Telephony.Sms.DATE) ?: 0L
    val dateSent: Long get() = values.getAsLong(Telephony.Sms.DATE_SENT) ?: 0L
    val type: Int get() = values.getAsInteger(Telephony.Sms.TYPE) ?: 0
    val isRead: Boolean by ContentValuesDelegate(values, Telephony.Sms.READ)

    /** All the columns except the ones the device assigns itself (id, thread, contact, sync state). */
    @Suppress("UNCHECKED_CAST")
    fun toExtraValues(): ContentValues = ContentValues(values).apply {
        keySet().removeAll(SmsColumns.getMessageColumns() as Set<String>)
    }

    /** Only the standard SMS columns, for providers that reject unknown ones. */
    fun toKnownValues(): ContentValues = ContentValues(values).apply {
        keySet().retainAll(SmsColumns.getSmsColumns())
    }

    override fun toString() = "Sms resource $data (thread: $threadId, hash: $modificationTag)"
}
