package com.ralrorel.mobile.provider

import android.content.ContentValues

// Kotlin receiver forms of the ContentValues helpers in ContentValuesKt (Java), as Kotlin callers use them.

fun ContentValues.equalsOnKeys(otherValues: ContentValues, keys: Iterable<String>): Boolean =
    ContentValuesKt.equalsOnKeys(this, otherValues, keys)

fun ContentValues.filterByAllowedKeys(allowedKeys: Set<String>): Map<String, Any> =
    ContentValuesKt.filterByAllowedKeys(this, allowedKeys)

fun ContentValues.filterByExcludedKeys(excludedKeys: Set<String>): Map<String, Any> =
    ContentValuesKt.filterByExcludedKeys(this, excludedKeys)

fun ContentValues.hashCodeOnKeys(keys: Iterable<String>): Int =
    ContentValuesKt.hashCodeOnKeys(this, keys)

fun ContentValues.hashCodeOnKeyValues(): Long =
    ContentValuesKt.hashCodeOnKeyValues(this).toLong()

fun Map<String, List<ContentValues>>.hashCodeOnComparableMap(comparableDataMap: Map<String, Set<String>>): Int =
    ContentValuesKt.hashCodeOnKeys(this, comparableDataMap)

fun Map<String, List<ContentValues>>.deepEqualToIgnoreOrder(
    other: Map<String, List<ContentValues>>,
    comparableDataMap: Map<String, Set<String>>
): Boolean = ContentValuesKt.deepEqualToIgnoreOrder(this, other, comparableDataMap)

fun Iterable<Map.Entry<String, Any?>>.mapEntries(): Iterable<Map.Entry<String, Any>> =
    ContentValuesKt.mapEntries(this)

/**
 * Reads [key] as the type [T] asks for; a missing value gives the type's empty value.
 */
inline fun <reified T> ContentValues.getValueByReifyingType(key: String): T {
    return (when (T::class) {
        String::class -> getAsString(key) ?: ""
        Long::class -> getAsLong(key) ?: 0L
        Int::class -> getAsInteger(key) ?: 0
        Short::class -> getAsShort(key) ?: 0.toShort()
        Byte::class -> getAsByte(key) ?: 0.toByte()
        Float::class -> getAsFloat(key) ?: 0f
        Double::class -> getAsDouble(key) ?: 0.0
        Boolean::class -> getAsBoolean(key) ?: false
        ByteArray::class -> getAsByteArray(key) ?: byteArrayOf()
        else -> get(key)
    }) as T
}
