package com.ralrorel.mobile.provider.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.ralrorel.mobile.provider.ResourceCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactGroupProviderTest {

  @Test
  public void groupsReadBackAreInsertedWithoutProviderColumnsAndGiveTheirNewUris() {
    TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
    for (long i = 1; i <= 3; i++) {
      provider.addRow("/groups", "_id", i, "version", 4L, "sourceid", "g" + i, "deleted", 0L, "title", "Group " + i,
          "account_name", "me", "account_type", "com.google", "group_visible", 1L, "notes", "n" + i);
    }
    List<GroupResource> groups = new ArrayList<>();
    ResourceCursor<GroupResource> cursor = ContactGroupProvider.instance.queryByIds(RuntimeEnvironment.getApplication(),
        new HashSet<>(Arrays.asList(1L, 2L, 3L)));
    cursor.forEachRemaining(groups::add);

    List<Uri> uris = ContactGroupProvider.instance.insertGroups(
        RuntimeEnvironment.getApplication().getContentResolver(), groups);

    assertEquals(3, groups.size());
    assertEquals(2L, groups.get(1).getId());
    assertEquals("Group 2", groups.get(1).getTitle());
    List<ContentValues> inserted = provider.insertedAt("/groups");
    assertEquals(3, inserted.size());
    assertEquals(3, uris.size());
    for (int i = 0; i < 3; i++) {
      ContentValues row = inserted.get(i);
      assertEquals("Group " + (i + 1), row.getAsString("title"));
      assertEquals("n" + (i + 1), row.getAsString("notes"));
      assertEquals("me", row.getAsString("account_name"));
      for (String column : GroupColumnSets.groupColumns) {
        assertFalse(column, row.containsKey(column));
      }
      assertEquals((long) provider.tables.get("/groups").get(3 + i).getAsLong("_id"), ContentUris.parseId(uris.get(i)));
    }
  }
}
