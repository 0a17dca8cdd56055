/*
 * Property delegate that reads a string from ContentValues by key, falling back to an empty
 * string.
 */
package com.ralrorel.mobile.provider.media

import android.content.ContentValues
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StringValueDelegate(
    private val values: ContentValues,
    private val key: String
) : ReadOnlyProperty<Any, String> {
    /**
     * A missing value gives "" rather than null.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): String =
        values.getAsString(key) ?: ""
}
