/*
 * Builds a RemoteEntityPage from a response object, taking its items from "data" and its cursor
 * from "paging.next". The item type comes from the first type argument of the requested type, so
 * that type must be parameterized, for example RemoteEntityPage<Foo>, or the cast fails.
 */
package com.ralrorel.mobile.wrm.entity.json;

import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class PageDeserializer implements JsonDeserializer<RemoteEntityPage<?>> {
    @Override
    public RemoteEntityPage<?> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject root = json.getAsJsonObject();
        JsonElement pagingElement = root.get("paging");
        JsonObject paging = pagingElement == null ? null : pagingElement.getAsJsonObject();
        JsonElement nextElement = paging == null ? null : paging.get("next");
        // A missing paging object, a missing next field or a JSON null next all give a null
        // cursor.
        String next = nextElement == null || nextElement.isJsonNull() ? null : nextElement.getAsString();
        Type[] typeParams = ((ParameterizedType) type).getActualTypeArguments();
        Type pageItemType = ArraysKt.first(typeParams);
        Type pageDataType = new ListParameterizedType(pageItemType);
        JsonElement dataElement = root.get("data");
        List data = dataElement == null ? null : (List) context.deserialize(dataElement, pageDataType);
        // A missing "data" field gives an empty item list instead of null.
        List items = data == null ? kotlin.collections.CollectionsKt.emptyList() : data;
        return new RemoteEntityPage<>(items, next);
    }
}
