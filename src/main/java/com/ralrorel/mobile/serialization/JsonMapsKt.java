/*
 * Recursively converts a Gson JsonObject into plain Java values. Objects become insertion-ordered
 * maps, arrays become lists, primitives become Boolean, Long, Double or String, and JSON null
 * becomes null. toMap is the entry point, and jsonObjectToMap and jsonElementToValue call each
 * other for nested objects and arrays. An element of unknown kind throws IllegalArgumentException,
 * which aborts the whole conversion.
 */
package com.ralrorel.mobile.serialization;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

/**
 * Converts JSON object to Kotlin "collections" counterparts: JSON objects to [Map]s,
 * JSON arrays to [List]s, JSON primitives to Kotlin types, JSON null to Kotlin null.
 * <p>
 * The resulting map is a copy of the JSON object's entries: any changes made into a map
 * are not reflected in the original JsonObject.
 */
public final class JsonMapsKt {
    public static final Map toMap(JsonObject receiver) {
        return jsonObjectToMap(receiver);
    }

    private static final Map<String, Object> jsonObjectToMap(JsonObject jsonObject) {
        Iterable entries = jsonObject.entrySet();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entries, "entrySet()");
        // Sizes the map for the entry count with a floor of 16. For example, 3 entries give
        // mapCapacity 5, which is raised to 16, while 24 entries give 33.
        int capacity = kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16);
        // LinkedHashMap keeps the keys in the same order as the JSON object.
        Map result = new LinkedHashMap<>(capacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            String key = (String) entry.getKey();
            com.google.gson.JsonElement value = (com.google.gson.JsonElement) entry.getValue();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, "value");
            kotlin.Pair pair = TuplesKt.to(key, jsonElementToValue(value));
            // Keys in a JsonObject are unique, so put never overwrites an earlier entry here.
            result.put(pair.getFirst(), pair.getSecond());
        }
        return result;
    }

    private static final Object jsonElementToValue(com.google.gson.JsonElement elm) {
        Object obj;
        if (elm instanceof JsonObject) {
            obj = jsonObjectToMap((JsonObject) elm);
        } else if (elm instanceof com.google.gson.JsonArray) {
            Iterable elements = (Iterable) elm;
            // Array elements are converted in order, and nested arrays and objects recurse.
            Collection values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(elements, 10));
            for (com.google.gson.JsonElement item : (Iterable<com.google.gson.JsonElement>) elements) {
                values.add(jsonElementToValue(item));
            }
            obj = values;
        } else if (elm instanceof JsonNull) {
            // A JSON null stays in the result as a null value, either under its key or in its slot
            // in the array.
            obj = null;
        } else if (elm instanceof com.google.gson.JsonPrimitive) {
            com.google.gson.JsonPrimitive asJsonPrimitive = (com.google.gson.JsonPrimitive) elm;
            // A number whose text is only digits with an optional minus becomes a Long, for
            // example 42 or -7. Any other number, such as 4.0 or 1e3, becomes a Double. A quoted
            // "42" is a string primitive and stays a String.
            if (asJsonPrimitive.isBoolean())
                obj = asJsonPrimitive.getAsBoolean();
            else if (asJsonPrimitive.isNumber())
                obj = asJsonPrimitive.getAsString().matches("-?\\d+") ? (Object) asJsonPrimitive.getAsLong() : (Object) asJsonPrimitive.getAsDouble();
            else if (asJsonPrimitive.isString())
                obj = asJsonPrimitive.getAsString();
            else
                throw new IllegalArgumentException("The type of the following JSON element is unknown: " + elm);
        } else {
            // Reached for any JsonElement subtype other than object, array, null and primitive.
            throw new IllegalArgumentException("The type of the following JSON element is unknown: " + elm);
        }
        return obj;
    }

}
