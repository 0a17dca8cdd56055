package com.ralrorel.mobile.provider.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.ralrorel.mobile.provider.contact.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarRepositoryTest {

  private static CalendarResource calendar(String displayName, String syncState) {
    ContentValues v = new ContentValues();
    v.put("_id", 4L);
    v.put("account_name", "me@example.com");
    v.put("account_type", "com.google");
    v.put("name", "work");
    v.put("calendar_displayName", displayName);
    v.put("calendar_color", -16776961);
    v.put("calendar_access_level", 700);
    v.put("ownerAccount", "me@example.com");
    v.put("cal_sync1", syncState);
    v.put("dirty", 0L);
    return new CalendarResource(v);
  }

  @Test
  public void calendarHashIgnoresSyncStateButFollowsSettings() {
    assertEquals(calendar("Work", "a").getHash(), calendar("Work", "b").getHash());
    assertNotEquals(calendar("Work", "a").getHash(), calendar("Job", "a").getHash());
  }

  @Test
  public void calendarIsInsertedAsLocalSyncAdapterAndReadBack() {
    TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
    ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    CalendarResource local = calendar("Work", "a").withOwnerAccount("owner@example.com");

    ContentValues row = CalendarRepository.INSTANCE.insertCalendar(resolver, local);

    Uri uri = provider.insertUris.get(0);
    assertEquals("/calendars", uri.getPath());
    assertEquals("true", uri.getQueryParameter("caller_is_syncadapter"));
    assertEquals("me@example.com", uri.getQueryParameter("account_name"));
    assertEquals("LOCAL", uri.getQueryParameter("account_type"));
    ContentValues inserted = provider.inserted.get(0);
    assertEquals("owner@example.com", inserted.getAsString("ownerAccount"));
    assertFalse(inserted.containsKey("_id") || inserted.containsKey("cal_sync1") || inserted.containsKey("dirty"));
    assertEquals(provider.tables.get("/calendars").get(0).getAsLong("_id"), row.getAsLong("_id"));
    assertEquals("Work", row.getAsString("calendar_displayName"));
  }

  @Test
  public void calendarWithoutARequiredColumnIsNotInserted() {
    TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
    ContentValues v = new ContentValues(calendar("Work", "a").getFilteredValues());
    v.remove("calendar_access_level");
    try {
      CalendarRepository.INSTANCE.insertCalendar(RuntimeEnvironment.getApplication().getContentResolver(),
          new CalendarResource(v));
      fail();
    } catch (IllegalArgumentException expected) {
      assertTrue(provider.inserted.isEmpty());
    }
  }
}
