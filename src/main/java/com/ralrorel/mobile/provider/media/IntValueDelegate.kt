/*
 * Property delegate that reads an integer from ContentValues by key, falling back to zero.
 */
package com.ralrorel.mobile.provider.media

import android.content.ContentValues
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class IntValueDelegate(
    private val values: ContentValues,
    private val key: String
) : ReadOnlyProperty<Any, Int?> {
    /**
     * A missing or unconvertible value yields 0, so this never returns null.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): Int? =
        values.getAsInteger(key) ?: 0
}
