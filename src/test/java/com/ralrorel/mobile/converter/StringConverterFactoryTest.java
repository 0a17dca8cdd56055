package com.ralrorel.mobile.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactoryTest {

    @Test
    @SuppressWarnings("unchecked")
    public void convertsOnlyStringsAsPlainText() throws Exception {
        StringConverterFactory factory = StringConverterFactory.Companion.create();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").build();
        Annotation[] none = new Annotation[0];

        RequestBody body = ((Converter<String, RequestBody>) factory.requestBodyConverter(String.class, none, none, retrofit))
                .convert("{\"a\":1}");
        assertEquals("text/plain", body.contentType().type() + "/" + body.contentType().subtype());
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("{\"a\":1}", buffer.readUtf8());

        Converter<ResponseBody, ?> response = factory.responseBodyConverter(String.class, none, retrofit);
        assertEquals("{\"a\":1}", response.convert(ResponseBody.create(MediaType.parse("application/json"), "{\"a\":1}")));

        // other types are left to the next (Gson) factory
        assertNull(factory.requestBodyConverter(Integer.class, none, none, retrofit));
        assertNull(factory.responseBodyConverter(Object.class, none, retrofit));
    }
}
