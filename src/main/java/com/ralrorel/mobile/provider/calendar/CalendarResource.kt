/*
 * Wraps one calendar row held in ContentValues as a named resource. The delegates read the id and
 * account columns on each access and fall back to 0 or an empty string. The size is a hash over
 * the row after the sync columns are filtered out. withOwnerAccount returns a changed copy and
 * leaves this instance as it is.
 */
package com.ralrorel.mobile.provider.calendar

import android.content.ContentValues
import android.provider.CalendarContract.Calendars
import com.ralrorel.mobile.provider.NamedResource
import com.ralrorel.mobile.provider.computeEntrySetHash
import com.ralrorel.mobile.provider.ContentValuesKt.filterByExcludedKeys
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CalendarResource(values: ContentValues) : NamedResource<Long> {

    /**
     * Kept by reference, not copied, so the delegate-backed fields follow any later change the
     * caller makes to the same ContentValues.
     */
    private val rawValues = values

    val id: Long by LongColumnDelegate(values, Calendars._ID)

    /**
     * A missing value, or one that getAsLong cannot convert, reads as 0L.
     */
    internal class LongColumnDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, Long> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getAsLong(key) ?: 0L
        }
    }

    /**
     * A missing or null column reads as an empty string, like the other two string delegates.
     */
    internal class AccountNameDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, String> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }

    internal class AccountTypeDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, String> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }

    internal class OwnerAccountDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, String> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }

    val accountName: String by AccountNameDelegate(rawValues, Calendars.ACCOUNT_NAME)
    val ownerAccount: String by OwnerAccountDelegate(rawValues, Calendars.OWNER_ACCOUNT)
    val accountType: String by AccountTypeDelegate(rawValues, Calendars.ACCOUNT_TYPE)
    /**
     * Computed once during construction, unlike the delegate-backed fields, so later edits to the
     * shared values do not reach it or the hash.
     */
    val properties: Map<String, *> = filterByExcludedKeys(rawValues, SyncColumns.syncColumns)

    /**
     * Computed on first use, from toString or getSize.
     */
    val hash: Long by lazy { computeEntrySetHash(properties.entries).toLong() }

    // Resource interface (SizedResource/NamedResource) names for the properties above
    override fun getData(): Long = id
    override fun getSize(): Long = hash
    override fun getName(): String = accountName
    override fun getDisplayName(): String = accountType

    /**
     * Built with the copy constructor, so removing keys here leaves rawValues unchanged.
     */
    val filteredValues = ContentValues(rawValues).apply {
        keySet().removeAll(SyncColumns.syncColumnsWithId)
    }

    /**
     * Copies the row, sets the owner and also sets the account type to LOCAL, then returns a new
     * resource.
     */
    fun withOwnerAccount(ownerAccount: String): CalendarResource {
        val values = ContentValues(rawValues)
        values.put(Calendars.OWNER_ACCOUNT, ownerAccount)
        values.put(Calendars.ACCOUNT_TYPE, "LOCAL")
        return CalendarResource(values)
    }

    override fun toString(): String {
        return "Calendar resource $id (account: $accountType $accountName, hash: $hash)"
    }
}
