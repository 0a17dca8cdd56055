/*
 * Reads, checks and writes device contacts through the Android contacts provider as a singleton
 * batch resource provider. query returns plain raw-contact rows that are not marked deleted.
 * queryByIds and queryAllContacts read the raw-contacts entity view instead, so each resource
 * carries its data rows and, if asked, the size of its display photo. Phone-number lookups turn a
 * number into a display name and contact URI. Writes go through a chunked batch helper that
 * inserts each raw contact and then its data rows under the new raw contact id.
 */
package com.ralrorel.mobile.provider.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Pair;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.BatchResourceProvider;
import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.CursorResultIterator;
import com.ralrorel.mobile.provider.EntityResultIterator;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.provider.ResourceSavingResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContactsProvider extends BatchResourceProvider {

  public static final ContactsProvider INSTANCE = new ContactsProvider();

  private static final ResourceType config = ResourceType.CONTACT;

  /**
   * Not final, but nothing in this class changes it; getCount reports it as the batch size.
   */
  private static int batchSize = 999;

  /**
   * hasRawContact only needs a row count, so it projects just the row id.
   */
  private static final String[] idProjection = new String[]{
      "_id"
  };

  private ContactsProvider() {
  }

  @Override
  public ResourceType getConfig() {
    return config;
  }

  @Override
  public boolean isResourceValid(Context context, Object id) {
    // The id must be a Number; anything else fails the cast with ClassCastException. It is checked
    // as a raw contact id.
    return hasRawContact(context, ((Number) id).longValue());
  }

  @Override
  public int getCount() {
    return batchSize;
  }

  @Override
  public ResourceCursor<ContactResource> query(Context context) throws ResourceRetrievalException {
    String[] projection = {
        "_id",
        ContactsContract.RawContacts.VERSION,
        ContactsContract.RawContacts.SOURCE_ID,
        ContactsContract.RawContacts.ACCOUNT_NAME,
        ContactsContract.RawContacts.ACCOUNT_TYPE,
        ContactsContract.RawContacts.DATA_SET
    };
    // Deleted raw contacts are filtered out in the query itself. A null cursor is reported as a
    // ResourceRetrievalException.
    Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, "deleted != 1", null, null);
    if (cursor == null) {
      throw new ResourceRetrievalException("The cursor returned when loading the contacts was null", null);
    }
    return new CursorResultIterator<>(cursor, new ContactValuesMapper());
  }

  /**
   * Used by query, whose projection has only raw-contact columns, so each resource gets an empty
   * data list and a photo size of 0.
   */
  private static final class ContactValuesMapper implements Function1<ContentValues, ContactResource> {
    @Override
    public ContactResource invoke(ContentValues values) {
      return new ContactResource(values, CollectionsKt.<ContentValues>emptyList(), 0L);
    }
  }

  /**
   * Turns each raw-contact entity into a resource with its data rows and, when loadPhotos is set,
   * the byte length of its display photo. The cursor is kept only so that getCount can read its
   * row count, which is computed on the first call and then cached.
   */
  private static final class ContactEntityIterator extends EntityResultIterator<ContactResource> {
    private final boolean loadPhotos;
    private final ContentResolver resolver;
    private final Cursor cursor;
    private final Lazy<Integer> count;

    ContactEntityIterator(
        boolean loadPhotos,
        ContentResolver resolver,
        Cursor cursor,
        EntityIterator superIterator
    ) {
      super(superIterator);
      this.loadPhotos = loadPhotos;
      this.resolver = resolver;
      this.cursor = cursor;
      this.count = LazyKt.lazy(() -> this.cursor.getCount());
    }

    @Override
    protected ContactResource mapEntity(Entity entity) {
      ArrayList<Entity.NamedContentValues> subValues = entity.getSubValues();
      List<ContentValues> dataList = new ArrayList<>(subValues.size());
      for (Entity.NamedContentValues namedValues : subValues) {
        dataList.add(namedValues.values);
      }

      long photoSize = 0L;
      // Photo size stays 0 in any of these cases: photos are off, there is no photo row, the row
      // has no file id in data14, the file is missing, or its length is reported as -1. Only the
      // first photo row is checked.
      if (loadPhotos) {
        ContentValues photoValues = null;
        for (ContentValues values : dataList) {
          if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            photoValues = values;
            break;
          }
        }
        Long photoId = photoValues != null ? photoValues.getAsLong("data14") : null;

        if (photoId != null) {
          Uri uri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, photoId);
          Long length = null;
          // Try-with-resources closes the descriptor. An IOException from opening or closing it,
          // other than a missing file, is rethrown unchecked through sneakyThrow.
          try (AssetFileDescriptor fileDescriptor = resolver.openAssetFileDescriptor(uri, "r")) {
            if (fileDescriptor != null) {
              long fileLength = fileDescriptor.getLength();
              length = fileLength == -1L ? null : fileLength;
            }
          } catch (FileNotFoundException e) {
            length = null;
          } catch (IOException e) {
            throw sneakyThrow(e);
          }
          if (length != null) {
            photoSize = length;
          }
        }
      }

      return new ContactResource(entity.getEntityValues(), dataList, photoSize);
    }

    @Override
    public int getCount() {
      return count.getValue();
    }
  }

  @Override
  public ResourceCursor<ContactResource> queryByIds(Context context, Set ids) {
    // The pair holds a selection fragment for _id and its argument array. The fragment is ANDed
    // with the not-deleted filter, and the array becomes the selection arguments. Photos are
    // always loaded on this path.
    kotlin.Pair<String, String[]> idClauses = ContentProviderUtilsKt.buildInClause("_id", ids);
    String whereClause = ContentProviderUtilsKt.joinAndClauses(
        "deleted != 1",
        idClauses.getFirst()
    );
    return queryContacts(context.getContentResolver(), true, whereClause, idClauses.getSecond());
  }

  // Performs the same query (by specified URI) like lookupDisplayName(boolean, ContentResolver, String) but also returns the contact URI
  // @params resolver Content resolver of the ContactsProvider
  // @params phoneNumber Phone number that needs to be found
  // @returns Pair that contains the found name (or phone number if unavailable) and contact URI (null if not available)
  public final Pair<String, URI> lookupNameAndUri(
      boolean lookupContactDetails,
      ContentResolver resolver,
      String phoneNumber
  ) {
    URI contactUri = null;
    // When lookup is off or the number is empty, no query runs and the result is the number itself
    // with a null URI.
    if (lookupContactDetails && !phoneNumber.isEmpty()) {
      Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
      String[] projection = {
          ContactsContract.PhoneLookup._ID,
          ContactsContract.PhoneLookup.DISPLAY_NAME,
          ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI
      };

      try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
        // Only the first matching row is read. Its PhoneLookup _ID is a contact id, so the URI is
        // built on Contacts.CONTENT_URI and then turned into a java.net.URI.
        if (cursor != null && cursor.moveToNext()) {
          String calledDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
          long filteredIdInt = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
          contactUri = URI.create(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, filteredIdInt).toString());

          // An empty display name keeps the number as the name, but the contact URI found above is
          // still returned.
          if (!calledDisplayName.isEmpty()) {
            phoneNumber = calledDisplayName;
          }
        }
      }
    }
    return new Pair<>(phoneNumber, contactUri);
  }

  // Performs the same query (by specified URI) like lookupNameAndUri(boolean, ContentResolver, String) but returns name only
  // @params resolver Content resolver of the ContactsProvider
  // @params phoneNumber Phone number that needs to be found
  // @returns The found display name (or phone number if unavailable)
  public final String lookupDisplayName(
      boolean lookupContactDetails,
      ContentResolver resolver,
      String phoneNumber
  ) {
    if (!lookupContactDetails) return phoneNumber;

    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
    String[] projection = {
        ContactsContract.PhoneLookup.DISPLAY_NAME
    };

    try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
      if (cursor != null && cursor.moveToNext()) {
        String calledDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
        if (!calledDisplayName.isEmpty()) {
          phoneNumber = calledDisplayName;
        }
      }
    }
    return phoneNumber;
  }

  public boolean hasRawContact(Context context, long contactId) {
    // A null cursor and zero rows both count as not found; only rows with deleted = 0 match.
    try (Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, idProjection, "_id = '" + contactId + "' AND deleted = 0", null, null)) {
      return cursor != null && cursor.getCount() != 0;
    }
  }

  public final ResourceCursor<ContactResource> queryAllContacts(
      ContentResolver resolver,
      boolean loadPhotos
  ) {
    // Same not-deleted filter as query, but through the entity view, so each resource includes its
    // data rows.
    return queryContacts(resolver, loadPhotos, "deleted != 1");
  }

  private ResourceCursor<ContactResource> queryContacts(
      ContentResolver resolver,
      boolean loadPhotos,
      String selection,
      String... selectionArgs
  ) {
    // A null projection returns every column of the raw-contacts entity view, which has one row
    // per data row joined to its raw contact. newEntityIterator groups those rows into one Entity
    // per raw contact.
    Cursor cursor = resolver.query(ContactsContract.RawContactsEntity.CONTENT_URI, null, selection, selectionArgs, null);
    if (cursor == null) {
      // This method declares no checked exception, so the ResourceRetrievalException is rethrown
      // through sneakyThrow.
      throw sneakyThrow(new ResourceRetrievalException("The cursor returned when loading the contacts was null", null));
    }
    EntityIterator innerIterator = ContactsContract.RawContacts.newEntityIterator(cursor);
    return new ContactEntityIterator(loadPhotos, resolver, cursor, innerIterator);
  }

  /**
   * Opens the contact's display photo in read-write mode and returns a stream to write it, or null
   * if the provider gives no descriptor. A missing file or any other IOException is rethrown
   * unchecked, and the caller must close the stream.
   */
  public final OutputStream openOutputStream(ContentResolver resolver, Uri contactUri) {
    try {
      AssetFileDescriptor fd = openDisplayPhoto(resolver, contactUri, "rw");
      return fd != null ? fd.createOutputStream() : null;
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  private AssetFileDescriptor openDisplayPhoto(ContentResolver resolver, Uri contactUri, String mode) throws FileNotFoundException {
    return resolver.openAssetFileDescriptor(
        Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO),
        mode
    );
  }

  public final ResourceSavingResult<ContactResource> insertContacts(
      ContentResolver resolver,
      Collection<ContactResource> contacts
  ) {
    return applyContactOperations(resolver, contacts);
  }

  public final ResourceSavingResult<ContactResource> applyContactOperations(
      ContentResolver resolver,
      Collection<ContactResource> contacts
  ) {
    // The helper gets the contacts authority and raw-contacts URI, a mapper that builds one
    // raw-contact insert per resource, and a builder that takes a resource and a raw contact id
    // and returns that resource's data-row inserts.
    return ContentProviderUtilsKt.applyBatchChunked(
        resolver,
        "com.android.contacts",
        ContactsContract.RawContacts.CONTENT_URI,
        contacts,
        new ContactInsertMapper(),
        new ContactDataOperationsBuilder()
    );
  }

  private static final class ContactInsertMapper implements Function1<ContactResource, ContentProviderOperation> {

    @Override
    public ContentProviderOperation invoke(ContactResource contact) {
      return ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
          .withValues(contact.getSanitizedValues())
          .build();
    }
  }

  private static final class ContactDataOperationsBuilder implements Function2<ContactResource, Long, List<ContentProviderOperation>> {

    @Override
    public List<ContentProviderOperation> invoke(ContactResource contact, Long rawContactId) {
      // Data rows without a MIMETYPE are skipped. Each kept row gets the given raw contact id,
      // which replaces any RAW_CONTACT_ID it already carried because withValue is applied after
      // withValues.
      List<ContentValues> filtered = new ArrayList<>();
      for (ContentValues values : contact.getDataList()) {
        if (values.containsKey(ContactsContract.Data.MIMETYPE)) {
          filtered.add(values);
        }
      }
      List<ContentProviderOperation> operations = new ArrayList<>(filtered.size());
      for (ContentValues values : filtered) {
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValues(values)
            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
            .build());
      }
      return operations;
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The return type is RuntimeException so callers can write throw sneakyThrow(e) and satisfy
    // the compiler; the method itself never returns.
    throw (T) thrown;
  }
}
