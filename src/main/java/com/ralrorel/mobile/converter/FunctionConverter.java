package com.ralrorel.mobile.converter;

import kotlin.jvm.functions.Function1;

import retrofit2.Converter;

/**
 * Adapts a Kotlin function to a Retrofit {@link Converter}.
 */
final class FunctionConverter implements Converter {

    private final Function1 function;

    FunctionConverter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object convert(Object value) {
        // Whatever the function throws reaches Retrofit unchanged.
        return this.function.invoke(value);
    }
}
