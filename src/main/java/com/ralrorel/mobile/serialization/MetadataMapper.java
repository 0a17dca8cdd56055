/*
 * Function object that, when invoked, converts the JsonObject it was built with into a map through
 * JsonMapsKt.toMap. The name, owner and signature overrides describe that toMap function to Kotlin
 * reflection.
 */
package com.ralrorel.mobile.serialization;

import com.google.gson.JsonObject;

import java.util.Map;

import kotlin.jvm.internal.Reflection;

final class MetadataMapper extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0 {

    MetadataMapper(JsonObject receiver) {
        super(0, receiver);
    }

    @Override
    public Map<String, ? extends Object> invoke() {
        // The receiver is the JsonObject passed to the constructor, and every invoke builds a new
        // map.
        return JsonMapsKt.toMap((JsonObject) receiver);
    }

    @Override
    public final String getName() {
        return "toMap";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinPackage(JsonMapsKt.class, "serialization_release");
    }

    @Override
    public final String getSignature() {
        return "toMap(Lcom/google/gson/JsonObject;)Ljava/util/Map;";
    }

}
