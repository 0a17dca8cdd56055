package com.ralrorel.mobile.provider.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactResourceTest {

  private static ContentValues values(Object... keyValues) {
    ContentValues v = new ContentValues();
    for (int i = 0; i < keyValues.length; i += 2) {
      Object value = keyValues[i + 1];
      if (value == null) v.putNull((String) keyValues[i]);
      else if (value instanceof Long) v.put((String) keyValues[i], (Long) value);
      else v.put((String) keyValues[i], value.toString());
    }
    return v;
  }

  private static ContactResource contact(long id, String account, ContentValues... data) {
    return new ContactResource(values("_id", id, "version", id, "sourceid", "s1", "account_name", account,
        "account_type", "com.google"), new ArrayList<>(Arrays.asList(data)), 0L);
  }

  private static ContentValues phone(String number) {
    return values("mimetype", Phone.CONTENT_ITEM_TYPE, "data1", number, "data2", "2");
  }

  private static ContentValues membership(Long groupId) {
    return values("mimetype", GroupMembership.CONTENT_ITEM_TYPE, "data1", groupId);
  }

  @Test
  public void groupIdReplacementRemapsKnownGroupsAndDropsTheOthers() {
    ContactResource contact = contact(1, "me", phone("+1"), membership(10L), membership(11L), membership(null));
    Map<Long, Long> localIds = new HashMap<>();
    localIds.put(10L, 100L);

    ContactResource restored = contact.withGroupIdReplacements(localIds);

    assertEquals(Arrays.asList(100L), restored.getGroupIds());
    assertEquals(Arrays.asList("+1"), restored.getPhones());
    ContactResource noGroups = contact(2, "me", phone("+2"));
    assertSame(noGroups, noGroups.withGroupIdReplacements(localIds));
  }

  @Test
  public void duplicatesAreFoundBySourceAccountAndIdentityDataIgnoringOrder() {
    ContactResource device = contact(1, "me", phone("+1"), phone("+2"), membership(10L));
    // another row id, version, data row state and photo, same identity: a duplicate
    ContentValues primaryPhone = phone("+2");
    primaryPhone.put("is_primary", 1L);
    ContactResource sameOtherRow = contact(7, "me", phone("+1"), primaryPhone, membership(10L),
        values("mimetype", Photo.CONTENT_ITEM_TYPE, "data14", 5L));
    ContactResource reordered = contact(1, "me", phone("+2"), phone("+1"), membership(10L));

    assertEquals(device, sameOtherRow);
    assertEquals(device.hashCode(), sameOtherRow.hashCode());
    assertEquals(device, reordered);
    assertNotEquals(device, contact(1, "me", phone("+1"), phone("+3"), membership(10L)));
    assertNotEquals(device, contact(1, "me", phone("+1"), membership(10L)));
    assertNotEquals(device, contact(1, "me", phone("+1"), phone("+2"), membership(11L)));
    assertNotEquals(device, contact(1, "other", phone("+1"), phone("+2"), membership(10L)));
  }
}
