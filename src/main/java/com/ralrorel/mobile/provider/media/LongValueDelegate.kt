/*
 * Property delegate that reads a long from ContentValues by key, falling back to zero.
 */
package com.ralrorel.mobile.provider.media

import android.content.ContentValues
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LongValueDelegate(
    private val values: ContentValues,
    private val key: String
) : ReadOnlyProperty<Any, Long> {
    /**
     * A missing or unconvertible value gives 0L rather than null.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): Long =
        values.getAsLong(key) ?: 0L
}
