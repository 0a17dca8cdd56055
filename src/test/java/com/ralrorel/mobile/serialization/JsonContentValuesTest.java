package com.ralrorel.mobile.serialization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.PropertyReference0Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonContentValuesTest {
    @Test
    public void contentValuesGoToJsonWithoutNullsAndBlobsKeepingValueTypes() {
        ContentValues values = new ContentValues();
        values.put("title", "Trip");
        values.put("dtstart", 1635327516000L);
        values.put("count", 3);
        values.put("ratio", 0.5);
        values.put("allDay", true);
        values.putNull("rrule");
        values.put("photo", new byte[] {1, 2});

        JsonObject json = JsonContentValues.contentValuesToJson(values);

        assertEquals(JsonParser.parseString("{\"title\":\"Trip\",\"dtstart\":1635327516000,\"count\":3,\"ratio\":0.5,\"allDay\":true}"), json);
        assertTrue(json.get("dtstart").getAsJsonPrimitive().isNumber());
        assertTrue(json.get("allDay").getAsJsonPrimitive().isBoolean());
        assertEquals(json, JsonContentValues.mapToJson(Map.of("title", "Trip", "dtstart", 1635327516000L, "count", 3,
                "ratio", 0.5, "allDay", true)));
    }

    @Test
    public void metadataMapsAreReadBackAsTypedContentValues() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("title", "Trip");
        map.put("dtstart", 1635327516000L);
        map.put("count", 3);
        map.put("ratio", 0.5);
        map.put("allDay", true);
        map.put("blob", new byte[] {7});
        map.put("rrule", null);

        ContentValues values = JsonContentValues.parseContentValues(map);

        assertEquals(7, values.size());
        assertEquals("Trip", values.get("title"));
        assertEquals(1635327516000L, values.get("dtstart"));
        assertEquals(3, values.get("count"));
        assertEquals(0.5, values.get("ratio"));
        assertEquals(true, values.get("allDay"));
        assertArrayEquals(new byte[] {7}, (byte[]) values.get("blob"));
        assertTrue(values.containsKey("rrule"));
        assertNull(values.get("rrule"));
    }

    @Test
    public void malformedMetadataIsAParseException() throws Exception {
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("ok", Map.of("a", 1));
        metadata.put("list", List.of(Map.of("a", 1), Map.of("b", "2")));
        metadata.put("withNull", Arrays.asList(Map.of("a", 1), null));
        metadata.put("nested", Map.of("inner", List.of(1)));
        metadata.put("text", "not a map");

        assertEquals(1, JsonContentValues.getRequiredContentValues(metadata, "ok").get("a"));
        assertEquals(2, JsonContentValues.getContentValuesList(metadata, "list").size());
        assertNull(JsonContentValues.getOptionalContentValues(metadata, "missing"));

        expectParseException(() -> JsonContentValues.getRequiredContentValues(metadata, "missing"));
        expectParseException(() -> JsonContentValues.getRequiredContentValues(metadata, "text"));
        expectParseException(() -> JsonContentValues.getRequiredContentValues(metadata, "nested"));
        expectParseException(() -> JsonContentValues.getContentValuesList(metadata, "withNull"));
        expectParseException(() -> JsonContentValues.getContentValuesList(metadata, "ok"));
    }

    @Test
    public void numericStringsAreStoredAsNumbersAndOthersAreLeft() {
        JsonObject json = JsonParser.parseString("{\"id\":\"42\",\"name\":\"abc\",\"n\":5}").getAsJsonObject();
        JsonContentValues.ensureNumbers(json, List.of("id", "name", "n", "missing"));
        assertEquals(JsonParser.parseString("{\"id\":42,\"name\":\"abc\",\"n\":5}"), json);
        assertTrue(json.get("id").getAsJsonPrimitive().isNumber());
    }

    @Test
    public void datesAreWrittenInGmtWithAFormatPerThread() throws Exception {
        assertEquals("2021-10-27T09:38:36.000000Z", JsonContentValues.formatDate(1635327516000L));
        assertEquals("20211027T093836Z", JsonContentValues.formatRecurrenceRuleDate(1635327516000L));

        ThreadLocalDateFormat holder = new ThreadLocalDateFormat("yyyy");
        PropertyReference0Impl property = new PropertyReference0Impl(JsonContentValuesTest.class, "format", "getFormat()Ljava/text/DateFormat;", 0);
        DateFormat mine = holder.getValue(null, property);
        assertSame(mine, holder.getValue(null, property));
        AtomicReference<DateFormat> other = new AtomicReference<>();
        Thread thread = new Thread(() -> other.set(holder.getValue(null, property)));
        thread.start();
        thread.join();
        assertFalse(mine == other.get());
        assertEquals("GMT", other.get().getTimeZone().getID());
    }

    private interface Call {
        void run() throws Exception;
    }

    private static void expectParseException(Call call) {
        try {
            call.run();
            fail("ParseException expected");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof ParseException);
        }
    }
}
