package com.ralrorel.mobile.serialization;

import com.google.gson.m;
import com.google.gson.n;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.p;
import kotlin.s.d0;
import kotlin.s.l;

/**
 * Converts JSON object to Kotlin "collections" counterparts: JSON objects to [Map]s,
 * JSON arrays to [List]s, JSON primitives to Kotlin types, JSON null to Kotlin null.
 * <p>
 * The resulting map is a copy of the JSON object's entries: any changes made into a map
 * are not reflected in the original JsonObject.
 */
public final class JsonMapsKt {
    public static final Map toMap(n receiver) {
        return jsonObjectToMap(receiver);
    }

    private static final Map<String, Object> jsonObjectToMap(n jsonObject) {
        Iterable entries = jsonObject.x();
        kotlin.y.d.k_2.b(entries, "entrySet()");
        int capacity = kotlin.c0.d_2.a(d0.c(l.l(entries, 10)), 16);
        Map result = new LinkedHashMap<>(capacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            String key = (String) entry.getKey();
            com.google.gson.l value = (com.google.gson.l) entry.getValue();
            kotlin.y.d.k_2.b(value, "value");
            kotlin.k_2 pair = p.a(key, jsonElementToValue(value));
            result.put(pair.c(), pair.d());
        }
        return result;
    }

    private static final Object jsonElementToValue(com.google.gson.l elm) {
        Object obj;
        if (elm instanceof n) {
            obj = jsonObjectToMap((n) elm);
        } else if (elm instanceof com.google.gson.i_2) {
            Iterable elements = (Iterable) elm;
            Collection values = new ArrayList<>(l.l(elements, 10));
            for (com.google.gson.l item : (Iterable<com.google.gson.l>) elements) {
                values.add(jsonElementToValue(item));
            }
            obj = values;
        } else if (elm instanceof m) {
            obj = null;
        } else if (elm instanceof com.google.gson.p) {
            com.google.gson.p asJsonPrimitive = (com.google.gson.p) elm;
            if (asJsonPrimitive.x())
                obj = asJsonPrimitive.s();
            else if (asJsonPrimitive.z())
                obj = asJsonPrimitive.w();
            else if (asJsonPrimitive.B())
                obj = asJsonPrimitive.n();
            else
                throw new IllegalArgumentException("The type of the following JSON element is unknown: " + elm);
        } else {
            throw new IllegalArgumentException("The type of the following JSON element is unknown: " + elm);
        }
        return obj;
    }

}
