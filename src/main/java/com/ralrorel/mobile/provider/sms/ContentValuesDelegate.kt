/*
 * Provides a read-only Boolean property backed by one key of a ContentValues, read again on every
 * access of the property.
 */
package com.ralrorel.mobile.provider.sms

import android.content.ContentValues
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ContentValuesDelegate(
    private val values: ContentValues,
    private val key: String
) : ReadOnlyProperty<Any, Boolean> {

    override operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        // The when subject is fixed to Boolean::class, so only the Boolean branch matches, and a
        // missing or null value reads as false.
        return (when (Boolean::class) {
            String::class -> values.getAsString(key) ?: ""
            Long::class -> values.getAsLong(key) ?: 0L
            Int::class -> values.getAsInteger(key) ?: 0
            Short::class -> values.getAsShort(key) ?: 0
            Byte::class -> values.getAsByte(key) ?: 0.toByte()
            Float::class -> values.getAsFloat(key) ?: 0f
            Double::class -> values.getAsDouble(key) ?: 0.0
            Boolean::class -> values.getAsBoolean(key) ?: false
            ByteArray::class -> values.getAsByteArray(key) ?: byteArrayOf()
            else -> values[key]
        }) as Boolean
    }
}
