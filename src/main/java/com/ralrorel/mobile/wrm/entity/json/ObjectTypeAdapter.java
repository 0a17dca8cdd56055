/*
 * Gson adapter that reads any JSON value by recursive descent over the token stream and writes
 * through Gson's stock Object adapter. Reading keeps each object's key order in a LinkedTreeMap
 * and picks a Java number type from the text of the literal.
 */
package com.ralrorel.mobile.wrm.entity.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON values of any type into maps, lists, strings, numbers and booleans, descending into nested
 * arrays and objects.
 */
public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    /**
     * Used only for writing, so written output matches that of a plain Gson instance.
     */
    private final TypeAdapter<Object> objectAdapter = new Gson().getAdapter(Object.class);

    @Override
    public Object read(JsonReader reader) throws IOException {
        Object o = null;
        JsonToken token = reader.peek();
        if (token == null) {
            throw new IllegalStateException();
        }
        switch (token) {
        case BEGIN_OBJECT: {
            LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
            o = map;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // Recursion handles nested values; a repeated key keeps its last value.
                map.put(name, read(reader));
            }
            reader.endObject();
            return o;
        }
        case BEGIN_ARRAY:
            List<Object> list = new ArrayList<>();
            o = list;
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(read(reader));
            }
            reader.endArray();
            return o;
        case STRING:
            o = reader.nextString();
            return o;
        case NUMBER:
            String string = reader.nextString();
            // A number containing '.', 'e' or 'E' becomes a Double, for example "1e3" gives
            // 1000.0. Otherwise the first of Integer, Long or BigInteger that fits is used: "42"
            // gives an Integer, "3000000000" a Long, and "99999999999999999999" a BigInteger.
            if (kotlin.text.StringsKt.contains(string, '.', false) || kotlin.text.StringsKt.contains(string, 'e', true)) {
                o = Double.parseDouble(string);
                return o;
            }
            Number l = kotlin.text.StringsKt.toIntOrNull(string);
            if (l == null) {
                l = kotlin.text.StringsKt.toLongOrNull(string);
            }
            if (l == null) {
                l = new BigInteger(string);
            }
            o = l;
            return o;
        case BOOLEAN:
            o = reader.nextBoolean();
            return o;
        case NULL:
            // JSON null is consumed and read as Java null.
            reader.nextNull();
            return o;
        // End and name tokens cannot start a value here.
        default:
            throw new IllegalStateException();
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        objectAdapter.write(out, value);
    }
}
