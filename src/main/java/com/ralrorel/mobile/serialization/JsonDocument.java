/*
 * Wraps a Gson JsonObject together with an id and a metadata object, and turns the main object
 * back into a JSON string. The constructor checks all three arguments for null. It keeps only the
 * main object and hands the metadata object to a lazy MetadataMapper.
 */
package com.ralrorel.mobile.serialization;

import com.google.gson.JsonObject;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class JsonDocument {

    private final JsonObject jsonObject;


    public final String toJsonString() {
        // Every call builds a new Gson instance with default settings.
        String str = new com.google.gson.Gson().toJson(jsonObject);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(str, "Gson().toJson(jsonObject)");
        return str;
    }

    public JsonDocument(String id, JsonObject jsonObject, JsonObject metadataObject) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(metadataObject, "metadataObject");

        this.jsonObject = jsonObject;

        // lazy metadata map; the result is not kept
        kotlin.LazyKt.lazy(new MetadataMapper(metadataObject));
    }

    static {
        // Registers a Kotlin reflection property reference named metadataPropertiesMap when the
        // class loads.
        Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(JsonDocument.class), "metadataPropertiesMap", "getMetadataPropertiesMap()Ljava/util/Map;"));
    }

}
