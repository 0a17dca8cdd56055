package com.ralrorel.mobile.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.ralrorel.mobile.exception.MissingEntityFieldException;

import java.lang.annotation.Annotation;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ValidatingConverterFactoryTest {
    static class Item {
        @RequiredField String name;
    }

    static class Page {
        @RequiredField String id;
        @SentinelField(sentinelValue = "-1") Long size;
        String note;
        List<Item> items;
    }

    @NoValidation
    void unchecked() {
    }

    private final ValidatingConverterFactory factory = new ValidatingConverterFactory(new Gson());
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").build();

    private Object read(String json, Annotation... annotations) throws Exception {
        Converter<ResponseBody, ?> converter = factory.responseBodyConverter(Page.class, annotations, retrofit);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    private void assertMissing(String field, String json) throws Exception {
        try {
            read(json);
            fail("no MissingEntityFieldException for " + json);
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof MissingEntityFieldException);
            assertEquals(field, ((MissingEntityFieldException) e).getFieldName());
        }
    }

    @Test
    public void responsesWithMissingOrSentinelFieldsAreRejected() throws Exception {
        Page page = (Page) read("{\"id\":\"p\",\"size\":3,\"items\":[{\"name\":\"a\"}]}");
        assertEquals("p", page.id);
        assertNull(page.note);

        assertMissing("id", "{\"size\":3}");
        assertMissing("size", "{\"id\":\"p\"}");
        assertMissing("size", "{\"id\":\"p\",\"size\":-1}");
        assertMissing("name", "{\"id\":\"p\",\"size\":3,\"items\":[{\"name\":\"a\"},{}]}");

        // methods marked @NoValidation get the plain Gson result
        Page unchecked = (Page) read("{\"size\":-1}", getClass().getDeclaredMethod("unchecked").getAnnotations());
        assertNull(unchecked.id);
        assertEquals(Long.valueOf(-1), unchecked.size);
    }

    @Test
    public void sentinelValuesAreLeftOutOfRequests() throws Exception {
        @SuppressWarnings("unchecked")
        Converter<Object, RequestBody> converter = (Converter<Object, RequestBody>)
                factory.requestBodyConverter(Page.class, new Annotation[0], new Annotation[0], retrofit);
        Page page = new Page();
        page.id = "p";
        page.size = -1L;
        Item item = new Item();
        page.items = List.of(item);
        Buffer buffer = new Buffer();
        converter.convert(page).writeTo(buffer);
        // required fields are not checked on the way out
        assertEquals("{\"id\":\"p\",\"items\":[{}]}", buffer.readUtf8());

        page.size = 5L;
        buffer = new Buffer();
        converter.convert(page).writeTo(buffer);
        assertEquals("{\"id\":\"p\",\"size\":5,\"items\":[{}]}", buffer.readUtf8());
    }
}
