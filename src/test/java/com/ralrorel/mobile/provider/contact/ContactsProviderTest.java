package com.ralrorel.mobile.provider.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;


import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.ResourceSavingResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsProviderTest {

  /** The contacts provider with a display photo file of a known size. */
  public static class ContactsTables extends TableProvider {
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
      if (!uri.getPath().equals("/display_photo/7")) throw new FileNotFoundException(uri.toString());
      try {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[1234]);
        // closing a real descriptor needs java.io opened to Robolectric, so this one is never closed
        ParcelFileDescriptor fd = new ParcelFileDescriptor(ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY)) {
          @Override
          public void close() {
          }
        };
        return new AssetFileDescriptor(fd, 0, 1234);
      } catch (IOException e) {
        throw new FileNotFoundException(e.toString());
      }
    }
  }

  private static final String[] ENTITY_COLUMNS = {"_id", "account_name", "account_type", "version", "sourceid",
      "deleted", "contact_id", "dirty", "data_id", "mimetype", "is_primary", "is_super_primary", "data_version",
      "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11", "data12",
      "data13", "data14", "data15", "data_sync1", "data_sync2", "data_sync3", "data_sync4"};

  private ContentResolver resolver;
  private ContactsTables provider;

  @Before
  public void setUp() {
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
    provider = Robolectric.setupContentProvider(ContactsTables.class, "com.android.contacts");
    provider.columns.put("/raw_contact_entities", ENTITY_COLUMNS);
    Object[] contact1 = {"_id", 1L, "account_name", "me@example.com", "account_type", "com.google", "version", 3L,
        "sourceid", "src1", "deleted", 0L, "contact_id", 11L, "dirty", 0L};
    entityRow(contact1, 21L, StructuredName.CONTENT_ITEM_TYPE, "data2", "Ann", "data3", "Lee");
    entityRow(contact1, 22L, Phone.CONTENT_ITEM_TYPE, "data1", "+100", "data2", 2L);
    entityRow(contact1, 23L, Phone.CONTENT_ITEM_TYPE, "data1", "+200", "data2", 1L);
    entityRow(contact1, 24L, Email.CONTENT_ITEM_TYPE, "data1", "ann@example.com");
    entityRow(contact1, 25L, Photo.CONTENT_ITEM_TYPE, "data14", 7L);
    Object[] contact2 = {"_id", 2L, "account_name", "me@example.com", "account_type", "com.google", "version", 1L,
        "sourceid", "src2", "deleted", 0L, "contact_id", 12L, "dirty", 0L};
    entityRow(contact2, 31L, Phone.CONTENT_ITEM_TYPE, "data1", "+300");
  }

  private void entityRow(Object[] contact, long dataId, String mimetype, Object... data) {
    List<Object> row = new ArrayList<>(Arrays.asList(contact));
    row.addAll(Arrays.asList("data_id", dataId, "mimetype", mimetype, "is_primary", 0L, "data_version", 5L));
    row.addAll(Arrays.asList(data));
    provider.addRow("/raw_contact_entities", row.toArray());
  }

  private List<ContactResource> readAll() {
    return ContentProviderUtilsKt.toListAndClose(ContactsProvider.INSTANCE.queryAllContacts(resolver, true));
  }

  @Test
  public void readsEachRawContactWithItsDataRowsAndPhotoSize() {
    List<ContactResource> contacts = readAll();

    assertEquals(2, contacts.size());
    ContactResource ann = contacts.get(0);
    assertEquals(1L, ann.getId());
    assertEquals(3L, ann.getHash());
    assertEquals("me@example.com", ann.getAccountName());
    assertEquals(Arrays.asList("+100", "+200"), ann.getPhones());
    assertEquals("ann@example.com", ann.getDataByMimeType().get(Email.CONTENT_ITEM_TYPE).get(0).getAsString("data1"));
    assertEquals("Ann", ann.getNameData().getAsString("data2"));
    assertEquals(1234L, ann.getContentHash());
    assertEquals(Uri.parse("content://com.android.contacts/display_photo/7"), ann.getPhotoUri());
    // what is written back: no photo row, no provider-owned columns
    assertEquals(4, ann.getDataList().size());
    for (ContentValues data : ann.getDataList()) {
      assertFalse(data.getAsString("mimetype"), Photo.CONTENT_ITEM_TYPE.equals(data.getAsString("mimetype")));
      assertFalse(data.containsKey("_id") || data.containsKey("data_version") || data.containsKey("is_primary"));
    }
    assertEquals("me@example.com", ann.getSanitizedValues().getAsString("account_name"));
    assertFalse(ann.getSanitizedValues().containsKey("_id") || ann.getSanitizedValues().containsKey("version")
        || ann.getSanitizedValues().containsKey("sourceid") || ann.getSanitizedValues().containsKey("contact_id"));

    ContactResource second = contacts.get(1);
    assertEquals(2L, second.getId());
    assertEquals(Arrays.asList("+300"), second.getPhones());
    assertEquals(0L, second.getContentHash());
  }

  @Test
  public void insertAddsRawContactsThenTheirDataRowsUnderTheNewIds() {
    List<ContactResource> contacts = readAll();

    ResourceSavingResult<ContactResource> result = ContactsProvider.INSTANCE.insertContacts(resolver, contacts);

    assertTrue(result.getFailedResources().isEmpty());
    assertEquals(2, result.getSavedResources().size());
    assertEquals(2, result.getBatchCount());
    List<ContentValues> rawContacts = provider.insertedAt("/raw_contacts");
    assertEquals(2, rawContacts.size());
    assertEquals("com.google", rawContacts.get(0).getAsString("account_type"));
    assertFalse(rawContacts.get(0).containsKey("_id") || rawContacts.get(0).containsKey("version"));
    List<ContentValues> data = provider.insertedAt("/data");
    assertEquals(5, data.size());
    long annId = provider.tables.get("/raw_contacts").get(0).getAsLong("_id");
    long secondId = provider.tables.get("/raw_contacts").get(1).getAsLong("_id");
    int annRows = 0;
    for (ContentValues row : data) {
      long rawContactId = row.getAsLong("raw_contact_id");
      if (rawContactId == annId) annRows++;
      else assertEquals(secondId, rawContactId);
    }
    assertEquals(4, annRows);
  }
}
