/*
 * Converts between plain maps, Android ContentValues and Gson JsonObjects, and formats timestamps
 * as text. Parsed input is checked by parseContentValues and the getters built on it, which pass
 * valid maps to toContentValues. The toJson functions go the other way and drop nulls and byte
 * arrays. The two date formatters come by property delegation from ThreadLocalDateFormat holders.
 */
@file:JvmName("JsonContentValues")
package com.ralrorel.mobile.serialization

import android.content.ContentValues
import com.ralrorel.mobile.provider.mapEntries
import com.google.gson.JsonObject

private val dateFormatHolder = ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
private val dateFormatter by dateFormatHolder
private val recurrenceRuleFormatHolder = ThreadLocalDateFormat("yyyyMMdd'T'HHmmss'Z'")
private val recurrenceRuleDateFormatter by recurrenceRuleFormatHolder

/**
 * Each value is put with the overload for its runtime type. Any other type throws
 * IllegalArgumentException, which callers such as parseContentValues turn into ParseException.
 */
internal fun toContentValues(valueMap: Map<String, Any?>): ContentValues {
    val result = ContentValues()
    for ((key, value) in valueMap) {
        when (value) {
            null -> result.putNull(key)
            is String -> result.put(key, value)
            is Long -> result.put(key, value)
            is Int -> result.put(key, value)
            is Short -> result.put(key, value)
            is Byte -> result.put(key, value)
            is Float -> result.put(key, value)
            is Double -> result.put(key, value)
            is Boolean -> result.put(key, value)
            is ByteArray -> result.put(key, value)
            else -> throw IllegalArgumentException("${value.javaClass} can't be put into ContentValues")
        }
    }
    return result
}

/**
 * Ensures the primitive values at [keys] of this object are stored as numbers;
 * values that can't be parsed are logged and left unchanged.
 */
internal fun JsonObject.ensureNumbers(keys: Iterable<String>) {
    for (key in keys) {
        // Missing keys and non-primitive values (objects, arrays, JSON null) give null and are
        // skipped.
        val primitive = get(key)?.takeIf { it.isJsonPrimitive }?.getAsJsonPrimitive()
        try {
            if (primitive != null && !primitive.isNumber()) {
                // A string such as "42" becomes the number 42. Text such as "4.5" or "abc" throws
                // NumberFormatException and is only logged.
                addProperty(key, primitive.getAsLong())
            }
        } catch (e: NumberFormatException) {
            timber.log.Timber.e("Can not parse as Long [$key]=$primitive with $e")
        }
    }
}

/**
 * The Long is treated as epoch milliseconds.
 */
internal fun formatDate(date: Long): String = dateFormatter.format(date)

internal fun formatRecurrenceRuleDate(date: Long): String = recurrenceRuleDateFormatter.format(date)


/**
 * Parses a given value as a [ContentValues] object
 *
 * @param value a value expected to be a map with string keys
 */
internal fun parseContentValues(value: Any): ContentValues {
    @Suppress("UNCHECKED_CAST")
    val map = value as? Map<String, Any?> ?: throw ParseException("Value is not a map: $value")
    return try {
        // Key types are checked here because the unchecked cast above can't check them.
        if (map.keys.any { it !is String } || map.values.any { it !is Any? }) {
            throw IllegalArgumentException("One or more keys or values have invalid type")
        }
        toContentValues(map)
    } catch (e: IllegalArgumentException) {
        // Keeps the original exception as the cause.
        throw ParseException("Couldn't parse the value: $value", e)
    }
}

internal fun getContentValuesList(dataMap: Map<String, Any?>, key: String): List<ContentValues> {
    val value = dataMap[key]
    // A missing key gives null, so the message reads "was null".
    val list = value as? List<*> ?: throw ParseException("$key is not a ${List::class.java}, was ${value?.javaClass}")
    val nonNullList = list.filterNotNull()
    // A single null element rejects the whole list instead of being skipped.
    if (nonNullList.size != list.size) {
        throw ParseException("Some elements are null in the array at key $key")
    }
    // Each element must itself be a map, or parsing throws ParseException.
    return nonNullList.map(::parseContentValues)
}

/**
 * A missing key and an explicit null both throw.
 */
internal fun getRequiredContentValues(dataMap: Map<String, Any?>, key: String): ContentValues =
    (dataMap[key] ?: throw ParseException("Value at key $key is missing")).let(::parseContentValues)

/**
 * A missing or null value gives null instead of throwing.
 */
internal fun getOptionalContentValues(dataMap: Map<String, Any?>, key: String): ContentValues? =
    dataMap[key]?.let(::parseContentValues)

@JvmName("contentValuesToJson")
internal fun ContentValues.toJson() =
    valueSet().mapEntries().toJson()

private fun Iterable<Map.Entry<String, Any?>>.toJson(): JsonObject {
    val dict = JsonObject()
    forEach { (key, value) ->
        when (value) {
            // Nulls and byte arrays are left out of the JSON, so those keys are absent in the
            // output.
            null, is ByteArray -> {}
            is String -> dict.addProperty(key, value)
            is Number -> dict.addProperty(key, value)
            is Boolean -> dict.addProperty(key, value)
            else -> throw AssertionError("Unknown item type: ${value.javaClass}")
        }
    }
    return dict
}

@JvmName("mapToJson")
fun Map<String, Any?>.toJson() =
    entries.toJson()
