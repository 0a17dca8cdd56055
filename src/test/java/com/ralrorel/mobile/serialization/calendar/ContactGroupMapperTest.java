package com.ralrorel.mobile.serialization.calendar;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorel.mobile.provider.contact.GroupResource;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.JsonMapsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactGroupMapperTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(JsonObject json) {
        return JsonMapsKt.toMap(json);
    }

    @Test
    public void groupSurvivesTheBackupJsonText() throws Exception {
        ContentValues v = new ContentValues();
        v.put("_id", 5L);
        v.put("version", 2L);
        v.put("title", "Friends");
        v.put("account_name", "ann@example.com");
        v.put("account_type", "com.google");
        v.put("summ_count", 12);
        GroupResource group = new GroupResource(v);
        AddedResource<Long> batch = ContactGroupMapper.toBatch(group);
        assertEquals(List.of("com.google", "ann@example.com"), batch.getParentPath());

        JsonObject json = JsonParser.parseString(batch.getResourceData()).getAsJsonObject();
        assertEquals("5", json.get("id").getAsString());
        assertEquals("Friends", json.get("displayName").getAsString());
        GroupResource restored = ContactGroupMapper.fromMetadata(map(json.getAsJsonObject("metadata")));
        assertEquals(group, restored);
        assertEquals("Friends", restored.getTitle());
        assertEquals(5L, restored.getId());
        assertEquals(2L, restored.getHash());
    }

    @Test
    public void iosGroupGoesToTheDefaultAccount() throws Exception {
        GroupResource group = ContactGroupMapper.fromMetadata(map(JsonParser.parseString(
                "{\"Platform\":\"iOS\",\"RecordID\":12,\"Version\":3,\"Name\":\"Family\"}").getAsJsonObject()));
        assertEquals(12L, group.getId());
        assertEquals(3L, group.getHash());
        assertEquals("Family", group.getTitle());
        assertEquals("default", group.getAccountName());
        assertEquals("com.android.contacts.default", group.getAccountType());
    }
}
