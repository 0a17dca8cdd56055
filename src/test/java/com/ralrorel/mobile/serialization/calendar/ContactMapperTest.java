package com.ralrorel.mobile.serialization.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorel.mobile.provider.contact.ContactResource;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.JsonMapsKt;
import com.ralrorel.mobile.serialization.TextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactMapperTest {

    private static ContentValues row(String mimeType, Object... columnsAndValues) {
        ContentValues v = new ContentValues();
        v.put("mimetype", mimeType);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof Integer) v.put((String) columnsAndValues[i], (Integer) value);
            else v.put((String) columnsAndValues[i], (String) value);
        }
        return v;
    }

    private static ContactResource sampleContact(ContentValues... extraRows) {
        ContentValues raw = new ContentValues();
        raw.put("_id", 7L);
        raw.put("version", 3L);
        raw.put("account_name", "ann@example.com");
        raw.put("account_type", "com.google");
        List<ContentValues> data = new ArrayList<>(List.of(
                row("vnd.android.cursor.item/name", "data1", "Ann Lee", "data2", "Ann", "data3", "Lee"),
                row("vnd.android.cursor.item/phone_v2", "data1", "+1 555 0100", "data2", 2),
                row("vnd.android.cursor.item/phone_v2", "data1", "+1 555 0111", "data2", 1),
                row("vnd.android.cursor.item/email_v2", "data1", "ann@example.com", "data2", 2),
                row("vnd.android.cursor.item/group_membership", "data1", 5)));
        Collections.addAll(data, extraRows);
        return new ContactResource(raw, data, 0L);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void contactSurvivesTheBackupJsonTextAndCarriesItsVCard() throws Exception {
        ContactResource contact = sampleContact();
        AddedResource<Long> batch = ContactMapperKt.toSerializedResource(contact, "3.0");
        assertEquals(List.of("com.google", "ann@example.com"), batch.getParentPath());

        JsonObject json = JsonParser.parseString(batch.getResourceData()).getAsJsonObject();
        assertEquals("Ann Lee", json.get("displayName").getAsString());
        assertEquals(5L, json.getAsJsonArray("groups").get(0).getAsLong());
        assertEquals("Account {name=ann@example.com, type=com.google}", json.get("sourceID").getAsString());

        Map<String, Object> metadata = JsonMapsKt.toMap(json.getAsJsonObject("metadata"));
        ContactResource restored = ContactMapperKt.toContactResource(metadata, List.of());
        assertEquals("ann@example.com", restored.getAccountName());
        assertEquals("com.google", restored.getAccountType());
        assertEquals(List.of("+1 555 0100", "+1 555 0111"), restored.getPhones());
        assertEquals(Integer.valueOf(2), restored.getDataByMimeType().get("vnd.android.cursor.item/phone_v2").get(0).getAsInteger("data2"));
        assertEquals("ann@example.com", restored.getDataByMimeType().get("vnd.android.cursor.item/email_v2").get(0).getAsString("data1"));
        assertEquals("Ann", restored.getNameData().getAsString("data2"));
        assertEquals("Lee", restored.getNameData().getAsString("data3"));
        assertEquals(1, restored.getDataByMimeType().get("vnd.android.cursor.item/name").size());
        assertEquals(List.of(5L), restored.getGroupIds());
        // what the restore compares a contact on
        assertEquals(contact, restored);

        String vcard = ((TextItem) batch.getUnstructuredData().get(0)).getText();
        assertTrue(vcard, vcard.startsWith("BEGIN:VCARD\r\nVERSION:3.0\r\n"));
        assertTrue(vcard, vcard.contains("N:Lee;Ann;;;\r\n"));
        assertTrue(vcard, vcard.contains("TEL;TYPE=CELL:+1 555 0100\r\n"));
        assertTrue(vcard, vcard.contains("TEL;TYPE=HOME:+1 555 0111\r\n"));
        assertTrue(vcard, vcard.contains("EMAIL;TYPE=WORK:ann@example.com\r\n"));
    }

    @Test
    public void storedVCardIsSentAsIsAndKeptOutOfTheMetadata() {
        String stored = "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Stored\r\nEND:VCARD\r\n";
        AddedResource<Long> batch = ContactMapperKt.toSerializedResource(
                sampleContact(row("vnd.android.cursor.item/vcard", "data1", stored)), "3.0");
        assertEquals(stored, ((TextItem) batch.getUnstructuredData().get(0)).getText());
        JsonObject metadata = JsonParser.parseString(batch.getResourceData()).getAsJsonObject().getAsJsonObject("metadata");
        assertEquals(4, metadata.get("data_count").getAsInt()); // 2 phones, e-mail, group; no name, no vCard row
        assertFalse(metadata.toString().contains("BEGIN:VCARD"));
    }

    @Test
    public void groupIdsFromTheBackupAreJoinedOnlyWhenTheContactHasNone() throws Exception {
        Map<String, Object> ios = JsonMapsKt.toMap(JsonParser.parseString("{\"Platform\":\"iOS\",\"FirstName\":\"Bo\"}").getAsJsonObject());
        assertEquals(List.of(9L), ContactMapperKt.toContactResource(ios, List.of(9L)).getGroupIds());

        Map<String, Object> android = JsonMapsKt.toMap(JsonParser.parseString(
                ContactMapperKt.toJsonResource(sampleContact()).toJsonString()).getAsJsonObject().getAsJsonObject("metadata"));
        assertEquals(List.of(5L), ContactMapperKt.toContactResource(android, List.of(9L)).getGroupIds());
    }

    @Test
    public void iosContactLabelsBecomeAndroidTypes() throws Exception {
        Map<String, Object> metadata = JsonMapsKt.toMap(JsonParser.parseString("{\"Platform\":\"iOS\","
                + "\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"CompanyName\":\"Acme\","
                + "\"PersonPhonesName\":[{\"_$!<Home>!$_\":\"111\"},{\"_$!<Work>!$_\":\"222\"},{\"iPhone\":\"333\"}],"
                + "\"PersonEmailsName\":[{\"_$!<Work>!$_\":\"ann@acme.com\"},{\"iCloud\":\"ann@icloud.com\"}],"
                + "\"PersonAddressesName\":[{\"_$!<Home>!$_\":{\"Street\":\"1 Main St\",\"City\":\"Springfield\",\"ZIP\":\"12345\"}}]}")
                .getAsJsonObject());
        ContactResource contact = ContactMapperKt.toContactResource(metadata, List.of());
        assertEquals("default", contact.getAccountName());
        assertEquals("com.android.contacts.default", contact.getAccountType());
        assertEquals("Ann", contact.getNameData().getAsString("data2"));
        assertEquals("Lee", contact.getNameData().getAsString("data3"));
        assertEquals("Acme", contact.getDataByMimeType().get("vnd.android.cursor.item/organization").get(0).getAsString("data1"));

        List<ContentValues> phones = contact.getDataByMimeType().get("vnd.android.cursor.item/phone_v2");
        assertEquals(List.of("111", "222", "333"), contact.getPhones());
        assertEquals(Integer.valueOf(1), phones.get(0).getAsInteger("data2")); // TYPE_HOME
        assertEquals(Integer.valueOf(3), phones.get(1).getAsInteger("data2")); // TYPE_WORK
        assertEquals(Integer.valueOf(7), phones.get(2).getAsInteger("data2")); // TYPE_OTHER
        List<ContentValues> emails = contact.getDataByMimeType().get("vnd.android.cursor.item/email_v2");
        assertEquals("ann@acme.com", emails.get(0).getAsString("data1"));
        assertEquals(Integer.valueOf(2), emails.get(0).getAsInteger("data2")); // Email.TYPE_WORK
        assertEquals(Integer.valueOf(3), emails.get(1).getAsInteger("data2")); // Email.TYPE_OTHER
        ContentValues address = contact.getDataByMimeType().get("vnd.android.cursor.item/postal-address_v2").get(0);
        assertEquals("1 Main St", address.getAsString("data4"));
        assertEquals("Springfield", address.getAsString("data7"));
        assertEquals("12345", address.getAsString("data9"));
        assertEquals(Integer.valueOf(1), address.getAsInteger("data2")); // TYPE_HOME
    }
}
