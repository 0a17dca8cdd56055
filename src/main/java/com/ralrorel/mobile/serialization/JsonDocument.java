package com.ralrorel.mobile.serialization;

import com.google.gson.n;

import kotlin.y.d.q;
import kotlin.y.d.v;

public final class JsonDocument {

    private final n jsonObject;


    public final String toJsonString() {
        String str = new com.google.gson.f_2().r(jsonObject);
        kotlin.y.d.k_2.b(str, "Gson().toJson(jsonObject)");
        return str;
    }

    public JsonDocument(String id, n jsonObject, n metadataObject) {
        kotlin.y.d.k_2.f(id, "id");
        kotlin.y.d.k_2.f(jsonObject, "jsonObject");
        kotlin.y.d.k_2.f(metadataObject, "metadataObject");

        this.jsonObject = jsonObject;

        // lazy metadata map; the result is not kept
        kotlin.g_2.a(new MetadataMapper(metadataObject));
    }

    static {
        v.f(new q(v.b(JsonDocument.class), "metadataPropertiesMap", "getMetadataPropertiesMap()Ljava/util/Map;"));
    }

}
