/*
 * Retrofit converter factory for the plain String type only. A String request parameter is sent as
 * a text/plain body, and a String response is the whole body read as text. For any other type both
 * methods return null, which tells Retrofit to ask the next registered factory. Instances come
 * from Companion.create.
 */
package com.ralrorel.mobile.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class StringConverterFactory extends Converter.Factory {

    public static final Companion Companion = new Companion(null);

    /**
     * The content type of request bodies created from strings.
     */
    private static final MediaType textPlain = MediaType.parse("text/plain");

    /**
     * Get the {@link #textPlain} content type.
     */
    public static final MediaType getTextPlain() {
        return textPlain;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The type must equal String.class exactly; Intrinsics.areEqual is an equals that
        // tolerates null.
        return Intrinsics.areEqual(String.class, type) ? StringRequestBodyConverter.INSTANCE : null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Each lookup builds a new FunctionConverter around the shared, stateless function.
        return Intrinsics.areEqual(String.class, type) ? new FunctionConverter(StringResponseBodyConverter.INSTANCE) :
                null;
    }

    /**
     * A {@link Converter} used when writing requests.
     * Wraps the string into a {@code text/plain} request body.
     */
    static final class StringRequestBodyConverter<F, T> implements Converter<String, RequestBody> {
        public static final StringRequestBodyConverter INSTANCE = new StringRequestBodyConverter();

        @Override
        public final RequestBody convert(String value) {
            // text/plain carries no charset, so OkHttp encodes the string as UTF-8 and appends
            // charset=utf-8 to the content type.
            return RequestBody.create(StringConverterFactory.getTextPlain(), value);
        }
    }

    /**
     * A function used when reading responses.
     * Simply invokes {@link ResponseBody#string()}.
     */
    static final class StringResponseBodyConverter extends FunctionReference implements Function1 {
        public static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        @Override
        public final Object invoke(Object body) { return invoke((ResponseBody) body); }

        public final String invoke(ResponseBody body) {
            try {
                // string() reads the entire body into memory and closes it. An IOException is
                // rethrown unchecked because invoke cannot declare it.
                return body.string();
            } catch (IOException e) {
                throw EntityValidator.rethrow(e);
            }
        }

        StringResponseBodyConverter() {
            // Arity 1: the referenced function takes one argument.
            super(1);
        }

        @Override
        public final String getName() {
            return "string";
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(ResponseBody.class);
        }

        @Override
        public final String getSignature() {
            return "string()Ljava/lang/String;";
        }
    }

    /**
     * Holds the factory method of {@link StringConverterFactory}.
     */
    public static final class Companion {

        /**
         * Creates the {@link StringConverterFactory}.
         */
        public final StringConverterFactory create() {
            return new StringConverterFactory();
        }
        private Companion() {

        }
        /**
         * The marker is ignored; the static Companion field above calls this constructor with
         * null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
