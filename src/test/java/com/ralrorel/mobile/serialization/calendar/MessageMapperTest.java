package com.ralrorel.mobile.serialization.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorel.mobile.provider.sms.MessageThreadResource;
import com.ralrorel.mobile.provider.sms.SmsResource;
import com.ralrorel.mobile.serialization.JsonMapsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageMapperTest {

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> metadata(JsonObject json) {
        return JsonMapsKt.toMap(json.getAsJsonObject("metadata"));
    }

    /** A message as the SMS cursor gives it: every column as text. */
    private static SmsResource sms(String type, String read) {
        ContentValues v = new ContentValues();
        v.put("_id", "11");
        v.put("thread_id", "4");
        v.put("address", "+1 555 0100");
        v.put("body", "hi");
        v.put("date", "1700000000000");
        v.put("type", type);
        v.put("read", read);
        return new SmsResource(v);
    }

    @Test
    public void messageNumbersSurviveTheBackupJsonText() throws Exception {
        SmsResource message = sms("1", "1");
        JsonObject json = json(MessageMapper.messageToBatch(message).getResourceData());
        assertEquals("11", json.get("id").getAsString());
        assertEquals("4", json.get("threadID").getAsString());
        JsonObject androidSpecific = json.getAsJsonObject("metadata").getAsJsonObject("android_specific");
        assertTrue(androidSpecific.get("date").getAsJsonPrimitive().isNumber());
        assertTrue(androidSpecific.get("body").getAsJsonPrimitive().isString());

        ContentValues restored = MessageMapper.messageFromMetadata(metadata(json)).getValues();
        assertEquals(Long.valueOf(1700000000000L), restored.get("date"));
        assertEquals(Long.valueOf(4), restored.get("thread_id"));
        assertEquals("+1 555 0100", restored.get("address"));
        assertEquals("hi", restored.get("body"));
    }

    @Test
    public void messageStateAndDirectionFollowTypeAndReadFlag() {
        String[][] cases = { // type, read, state, direction
                {"1", "1", "4", "0"}, // inbox, read
                {"1", "0", "3", "0"}, // inbox, unread
                {"2", "1", "2", "1"}, // sent
                {"3", "0", "0", "1"}, // draft
                {"5", "0", "5", "1"}, // failed
                {"6", "0", "1", "1"}, // queued
        };
        for (String[] c : cases) {
            JsonObject json = json(MessageMapper.messageToBatch(sms(c[0], c[1])).getResourceData());
            assertEquals("state for type " + c[0] + "/read " + c[1], c[2], json.get("state").getAsString());
            assertEquals("direction for type " + c[0], c[3], json.get("type").getAsString());
        }
    }

    @Test
    public void threadIdAndRecipientsSurviveTheBackupJsonText() throws Exception {
        ContentValues v = new ContentValues();
        v.put("thread_id", 4L);
        v.put("date", "1700000000000");
        v.put("msg_count", "2");
        v.put("snippet", "hi");
        MessageThreadResource thread = new MessageThreadResource(v, List.of("+1 555 0100", "+44 20 7946 0000"));
        JsonObject json = json(MessageMapper.threadToBatch(thread).getResourceData());
        assertEquals("4", json.get("id").getAsString());
        JsonObject androidSpecific = json.getAsJsonObject("metadata").getAsJsonObject("android_specific");
        assertEquals(4L, androidSpecific.get("_id").getAsLong());
        assertFalse(androidSpecific.has("thread_id"));
        assertEquals("+15550100 +442079460000", androidSpecific.get("recipient_numbers").getAsString());

        MessageThreadResource restored = MessageMapper.threadFromMetadata(metadata(json));
        assertEquals(Long.valueOf(4), restored.getValues().getAsLong("thread_id"));
        assertFalse(restored.getValues().containsKey("_id"));
        assertFalse(restored.getValues().containsKey("recipient_numbers"));
        assertEquals(List.of("+15550100", "+442079460000"), restored.getAddresses());
        assertEquals(1700000000000L, restored.getDate());
        assertEquals(Long.valueOf(2), restored.getValues().get("msg_count"));
    }
}
