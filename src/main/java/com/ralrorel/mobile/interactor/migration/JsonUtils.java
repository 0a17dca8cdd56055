/*
 * Gson helpers for parsing JSON text and reading string fields, which treat null input or missing
 * fields as null or empty results.
 */
package com.ralrorel.mobile.interactor.migration;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class JsonUtils {
    private static final int DEFAULT_INDENT = 4;

    /**
     * Null input gives null; any other text is parsed as whatever JSON element it holds, and
     * malformed text throws.
     */
    public static final JsonElement parseJsonObjectOrNull(String str) {
        if (str == null) {
            return null;
        }
        return new JsonParser().parse(str);
    }

    public static final JsonObject parseJsonObject(String str) {
        // A null string is parsed as "{}", so callers get an empty object instead of failing on
        // absent data.
        Object result = new Gson().fromJson(str != null ? str : "{}", JsonObject.class);
        return (JsonObject) result;
    }

    public static final int getDefaultIndent() {
        return DEFAULT_INDENT;
    }

    public static final String getStringField(JsonObject json, String str) {
        Object obj;
        if (json == null) {
            return null;
        }
        JsonElement element = json.get(str);
        // A missing key and an explicit JSON null both give null. Other values go through
        // getAsString, which may throw for non-primitive values.
        if ((element instanceof JsonNull) || element == null) {
            obj = null;
        } else {
            obj = element.getAsString();
        }
        return (String) obj;
    }
}
