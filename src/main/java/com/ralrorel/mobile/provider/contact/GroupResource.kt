/*
 * Wraps a ContentValues row that describes a contacts group and exposes its columns as typed
 * properties. Each property goes through a small delegate that reads the shared values on every
 * access and returns 0 or an empty string for missing entries. The NamedResource accessors,
 * equality and hashing all read those same values. withTitle gives a changed copy and leaves the
 * wrapped row as it is.
 */
package com.ralrorel.mobile.provider.contact

import android.content.ContentValues
import android.provider.BaseColumns
import android.provider.ContactsContract.Groups
import android.provider.ContactsContract.RawContacts
import com.ralrorel.mobile.provider.NamedResource
import com.ralrorel.mobile.provider.ContentValuesKt.equalsOnKeys
import com.ralrorel.mobile.provider.ContentValuesKt.filterByAllowedKeys
import com.ralrorel.mobile.provider.ContentValuesKt.hashCodeOnKeys
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class GroupResource(private val values: ContentValues) : NamedResource<Long> {
    /**
     * This must be declared before the init block. Initializers run in declaration order, so the
     * block would otherwise strip keys from a property that is not yet set.
     */
    val baseValues = ContentValues(values)

    init {
        baseValues.keySet().removeAll(GroupColumnSets.groupColumns)
    }
    
    private val trimmedValues = ContentValues(values).apply { 
        keySet().removeAll(GroupColumnSets.groupColumns)
        keySet().removeAll(GroupColumnSets.accountColumns)
    }
    
    val title: String by TitleDelegate(values, Groups.TITLE)
    /**
     * A row with no id, or with one that cannot be converted, reports 0. Several such groups
     * therefore share id 0.
     */
    val id: Long by IdDelegate(values, BaseColumns._ID)
    val hash: Long by VersionDelegate(values, Groups.VERSION)
    val accountName: String by AccountNameDelegate(values, RawContacts.ACCOUNT_NAME)
    val accountType: String by AccountTypeDelegate(values, RawContacts.ACCOUNT_TYPE)
    val dataSet: String by DataSetDelegate(values, RawContacts.DATA_SET)
    // Resource interface (SizedResource/NamedResource) names for the properties above
    override fun getData(): Long = id
    /**
     * The size is the group version. For example, VERSION 7 gives size 7 and a missing VERSION
     * gives 0.
     */
    override fun getSize(): Long = hash
    override fun getName(): String = accountName
    override fun getDisplayName(): String = accountType
    val modificationTag: Long get() = hash
    
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is GroupResource -> false
            else -> equalsOnKeys(values, other.values, GroupColumnSets.sourceIdAccountColumns)
        }
    }

    fun asMap(): Map<String, Any> {
        return filterByAllowedKeys(values, GroupColumnSets.groupDetailColumns)
    }

    /**
     * This uses the same key set as equals, so equal instances hash alike, as hash-based
     * collections require.
     */
    override fun hashCode(): Int {
        return hashCodeOnKeys(values, GroupColumnSets.sourceIdAccountColumns)
    }
    
    /**
     * The row is copied before the title is set, so this instance stays unchanged. Every other
     * column, including id and version, carries over.
     */
    fun withTitle(newTitle: String): GroupResource {
        val newValues = ContentValues(values)
        newValues.put(Groups.TITLE, newTitle)
        return GroupResource(newValues)
    }

    override fun toString(): String {
        return "Group resource $id (account: $accountType $accountName, hash: $hash)"
    }

    /**
     * These delegates hold the caller's ContentValues instance and convert the value on every
     * read. getAsLong yields null for an absent or unconvertible value, which becomes 0.
     */
    class IdDelegate(
            private val values: ContentValues,
            private val key: String
    ) : ReadOnlyProperty<Any,Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getAsLong(key) ?: 0
        }
    }
    
    class VersionDelegate(
            private val values: ContentValues,
            private val key: String
    ) : ReadOnlyProperty<Any,Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getAsLong(key) ?: 0
        }
    }
    
    /**
     * An absent key and an empty string both read as "", so a missing account name cannot be told
     * apart from an empty one.
     */
    class AccountNameDelegate(
            private val values: ContentValues,
            private val key: String
    ) : ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }
    
    class AccountTypeDelegate(
            private val values: ContentValues,
            private val key: String
    ) : ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }
    
    class DataSetDelegate(
            private val values: ContentValues,
            private val key: String
    ) : ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }
    
    class TitleDelegate(
            private val values: ContentValues,
            private val key: String
    ) : ReadOnlyProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }
}
