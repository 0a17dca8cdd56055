/*
 * Exposes one ContentValues entry as a read-only String property, read again on each access and
 * empty when the key is absent.
 */
package com.ralrorel.mobile.provider.contact

import android.content.ContentValues
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ContentValuesValueDelegate(
        private val values: ContentValues,
        private val key: String
) : ReadOnlyProperty<Any,String> {
    override fun getValue(thisRef: Any, property: KProperty<*>): String {
        return values.getAsString(key) ?: ""
    } 
}
