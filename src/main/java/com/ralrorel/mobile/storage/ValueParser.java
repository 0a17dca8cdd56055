/*
 * Converts a resource id stored as a string into the id type the caller asks for, given as a
 * Kotlin class.
 */
package com.ralrorel.mobile.storage;

import java.util.Objects;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ValueParser {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Object parseValue(String value, KClass idClass) {
        return parse(value, idClass);
    }

    @SuppressWarnings("unchecked")
    private static final <T> T parse(String value, KClass<T> idClass) {
        // For the Kotlin class of long the string is parsed, so "42" becomes 42L and a non-numeric
        // string throws NumberFormatException. For any other class the string is returned through
        // a checked cast, which throws ClassCastException unless the class accepts a String.
        return Objects.equals(idClass, Reflection.getOrCreateKotlinClass(long.class))
                ? (T) Long.valueOf(Long.parseLong(value))
                : JvmClassMappingKt.getJavaClass(idClass).cast(value);
    }
}
