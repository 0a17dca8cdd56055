/*
 * Describes the type List<E> for an element type E chosen at run time, so Gson can deserialize a
 * JSON array into a list of that element type; it has no owner type.
 */
package com.ralrorel.mobile.wrm.entity.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public final class ListParameterizedType implements ParameterizedType {
    final Type elementType;

    ListParameterizedType(Type elementType) {
        this.elementType = elementType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class<List<?>> getRawType() {
        return (Class<List<?>>) (Class) List.class;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementType};
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
