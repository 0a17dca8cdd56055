package com.ralrorel.mobile.serialization;

import com.google.gson.n;

import java.util.Map;

import kotlin.y.d.v;

final class MetadataMapper extends kotlin.y.d.i_2 implements kotlin.y.c.a<Map<String, ? extends Object>> {

    MetadataMapper(n receiver) {
        super(0, receiver);
    }

    @Override
    public Map<String, ? extends Object> c() {
        return JsonMapsKt.toMap((n) g);
    }

    @Override
    public final String getName() {
        return "toMap";
    }

    @Override
    public final kotlin.d0.c_2 k() {
        return v.d(JsonMapsKt.class, "serialization_release");
    }

    @Override
    public final String n() {
        return "toMap(Lcom/google/gson/JsonObject;)Ljava/util/Map;";
    }

}
