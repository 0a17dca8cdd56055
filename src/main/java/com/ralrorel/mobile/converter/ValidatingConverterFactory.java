/*
 * Places reflective field handling, driven by EntityValidator, around Gson conversion. Before a
 * request object is serialized, each SentinelField field whose value's toString equals its
 * sentinelValue is set to null, both in the object and in its collection elements, which mutates
 * the caller's object. After a response is deserialized, any RequiredField or SentinelField field
 * that is null, or that equals its sentinel, makes conversion throw MissingEntityFieldException
 * naming the field and the class that holds it.
 */
package com.ralrorel.mobile.converter;

import com.ralrorel.mobile.exception.MissingEntityFieldException;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wraps Gson converters: sentinel values are cleared from request bodies, and annotated
 * fields of response bodies are checked unless the method is marked with {@link NoValidation}.
 */
public final class ValidatingConverterFactory extends Converter.Factory {

    private final GsonConverterFactory delegate;

    public ValidatingConverterFactory(Gson gson) {
        super();
        // Gson does the actual JSON work; this factory only wraps the converters it returns.
        delegate = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        Converter converter = delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        // instanceof is false for null, so a type Gson declines yields null and Retrofit moves on
        // to the next factory.
        return converter instanceof Converter ? new ValidatingRequestConverter(converter) : null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter converter = delegate.responseBodyConverter(type, annotations, retrofit);
        if (converter == null) return null;
        boolean existsAnnotationNoValidation = false;
        // These are the service method's annotations, which is where the method-targeted
        // NoValidation appears. Finding it returns Gson's converter unwrapped.
        for (Annotation annotation : annotations) {
            if (annotation instanceof NoValidation) {
                existsAnnotationNoValidation = true;
                break;
            }
        }
        return existsAnnotationNoValidation ? converter : new ValidatingResponseConverter(converter);
    }

    static final class ValidatingRequestConverter<F, T> implements Converter<Object, RequestBody> {

        static final class SentinelFieldClearer extends Lambda<Unit> implements Function3<Object, Field, Annotation, Unit> {
            public static final SentinelFieldClearer INSTANCE = new SentinelFieldClearer();

            SentinelFieldClearer() {
                super(3);
            }

            public final void clearSentinel(Object obj, Field field, Annotation annotation) throws IllegalAccessException {
                Object fieldValue = field.get(obj);
                // A null value becomes a null string, which never equals the non-null
                // sentinelValue, so null fields are left alone. RequiredField fields are never
                // changed here. Example: an Integer field holding 0 with sentinelValue "0" is set
                // to null.
                if(annotation instanceof SentinelField &&
                        Intrinsics.areEqual(fieldValue != null ? fieldValue.toString() : null, ((SentinelField) annotation).sentinelValue())) {
                    field.set(obj, null);
                }
            }

            @Override
            public Unit invoke(Object obj, Field field, Annotation annotation) {
                try {
                    clearSentinel(obj, field, annotation);
                } catch (IllegalAccessException e) {
                    // invoke cannot declare checked exceptions, so the access failure is rethrown
                    // unchanged and escapes convert.
                    throw EntityValidator.rethrow(e);
                }
                return Unit.INSTANCE;
            }
        }

        final Converter converter;

        @Override
        public final RequestBody convert(Object body) throws IOException {
            try {
                // Clearing runs before delegation so that Gson serializes the cleared values.
                EntityValidator.validate(body, SentinelFieldClearer.INSTANCE);
            } catch (IllegalAccessException e) {
                throw EntityValidator.rethrow(e);
            }
            // The raw Gson converter returns Object, and the request converter it supplies
            // produces a RequestBody.
            return (RequestBody) this.converter.convert(body);
        }

        ValidatingRequestConverter(Converter converter) {
            this.converter = converter;
        }
    }

    static final class ValidatingResponseConverter<F, T> implements Converter<ResponseBody, Object> {

        static final class RequiredFieldChecker extends Lambda<Unit> implements Function3<Object, Field, Annotation, Unit> {
            public static final RequiredFieldChecker INSTANCE = new RequiredFieldChecker();

            RequiredFieldChecker() {
                super(3);
            }

            public final void checkField(Object obj, Field field, Annotation annotation) throws IllegalAccessException, MissingEntityFieldException {
                Object fieldValue = field.get(obj);
                // obj is the object that owns the field, which may be a collection element rather
                // than the top-level response, so the exception names that element's class.
                if (fieldValue == null) {
                    String str = field.getName();
                    KClass type = Reflection.getOrCreateKotlinClass(obj.getClass());
                    throw new MissingEntityFieldException(str, type);
                } else if (annotation instanceof SentinelField &&
                        Intrinsics.areEqual(fieldValue.toString(),
                                ((SentinelField) annotation).sentinelValue())) {
                    String str = field.getName();
                    KClass type = Reflection.getOrCreateKotlinClass(obj.getClass());
                    throw new MissingEntityFieldException(str, type);
                }
            }

            @Override
            public Unit invoke(Object obj, Field field, Annotation annotation) {
                try {
                    checkField(obj, field, annotation);
                } catch (IllegalAccessException | MissingEntityFieldException e) {
                    // Rethrown unchanged, so the exception keeps its type as it propagates out of
                    // validate and convert to the caller.
                    throw EntityValidator.rethrow(e);
                }
                return Unit.INSTANCE;
            }
        }

        final Converter converter;

        @Override
        public final Object convert(ResponseBody value) throws IOException {

            Object obj = converter.convert(value);
            // A null result from Gson, such as for a JSON null body, is returned without any
            // checks.
            if (obj != null) {
                try {
                    EntityValidator.validate(obj, RequiredFieldChecker.INSTANCE);
                } catch (IllegalAccessException e) {
                    throw EntityValidator.rethrow(e);
                }
            }
            return obj;
        }

        ValidatingResponseConverter(Converter converter) {
            this.converter = converter;
        }
    }
}
