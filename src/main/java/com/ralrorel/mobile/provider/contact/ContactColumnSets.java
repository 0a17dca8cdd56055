/*
 * Defines the column and mimetype collections for reading and writing Android contacts:
 * raw-contact columns, account identity columns, generic data-row columns and a map from each data
 * kind's mimetype to the DATA columns it uses. The flat sets come from Kotlin setOf and keep their
 * listing order. The per-mimetype map and its inner sets are plain Java HashMap and HashSet. The
 * mimetype set is a view of that map's keys, so the two never disagree.
 */
package com.ralrorel.mobile.provider.contact;

import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class ContactColumnSets {
  public static final Set<String> rawContactColumns = SetsKt.setOf(
      BaseColumns._ID,
      RawContacts.CONTACT_ID,
      RawContacts.VERSION,
      RawContacts.DIRTY,
      RawContacts.DELETED,
      RawContacts.SOURCE_ID
  );
  /**
   * Account name, type and data set; the two sets below list these same three columns again.
   */
  public static final Set<String> accountColumns = SetsKt.setOf(
      RawContacts.ACCOUNT_NAME,
      RawContacts.ACCOUNT_TYPE,
      RawContacts.DATA_SET
  );
  public static final Set<String> rawContactAccountColumns = SetsKt.setOf(
      BaseColumns._ID,
      RawContacts.VERSION,
      RawContacts.ACCOUNT_NAME,
      RawContacts.ACCOUNT_TYPE,
      RawContacts.DATA_SET
  );
  /**
   * Source id paired with the account columns, because a source id is only unique within one
   * account.
   */
  public static final Set<String> sourceIdAccountColumns = SetsKt.setOf(
      RawContacts.SOURCE_ID,
      RawContacts.ACCOUNT_NAME,
      RawContacts.ACCOUNT_TYPE,
      RawContacts.DATA_SET
  );
  /**
   * These five fields are assigned in the static block below. Static field initialisers run in
   * textual order, so sourceIdAccountColumns above is already set when that block reads it.
   */
  public static final Set<String> photoMimetypes;
  public static final Set<String> contactDataColumns;
  public static final Map<String, Set<String>> columnsByMimetype;
  public static final Set<String> mimetypes;
  public static final Set<String> dataColumns;

  static {
    // The resulting set is discarded
    SetsKt.plus(sourceIdAccountColumns, BaseColumns._ID);
    photoMimetypes = SetsKt.setOf(CommonDataKinds.Identity.CONTENT_ITEM_TYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
    // Row bookkeeping columns of a data row with no DATA payload columns, plus the group source id
    // column.
    contactDataColumns = SetsKt.setOf(
        BaseColumns._ID,
        Data.RAW_CONTACT_ID,
        Data.DATA_VERSION,
        Data.IS_PRIMARY,
        Data.IS_SUPER_PRIMARY,
        CommonDataKinds.GroupMembership.GROUP_SOURCE_ID
    );
    // Each entry lists MIMETYPE plus the DATA columns that kind uses. For example, Note maps only
    // to MIMETYPE and DATA1, while Organization takes DATA1 to DATA7 and DATA9 but leaves out
    // DATA8.
    HashMap<String, Set<String>> map = new HashMap<>();
    map.put(CommonDataKinds.Email.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    map.put(CommonDataKinds.Event.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    map.put(CommonDataKinds.Im.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
            Data.DATA5, Data.DATA6)));
    map.put(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    map.put(CommonDataKinds.Note.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1)));
    map.put(CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
            Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA9)));
    map.put(CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    map.put(CommonDataKinds.Relation.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    map.put(CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    // Structured names and postal addresses leave out DATA1 and start at DATA2.
    map.put(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA2, Data.DATA3, Data.DATA4,
            Data.DATA5, Data.DATA6)));
    map.put(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA2, Data.DATA3, Data.DATA4,
            Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10)));
    map.put(CommonDataKinds.Website.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3)));
    map.put(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
        new HashSet<>(CollectionsKt.listOf(Data.MIMETYPE, Data.DATA1)));
    columnsByMimetype = map;
    // A live key-set view, not a copy: any mimetype added to or removed from the map shows up in
    // this set too.
    mimetypes = columnsByMimetype.keySet();

    // _ID, MIMETYPE and DATA1 to DATA14. This covers every column in columnsByMimetype, where no
    // kind goes past DATA10, as well as DATA14, which the photo lookup reads.
    dataColumns = SetsKt.setOf(
        BaseColumns._ID,
        Data.MIMETYPE,
        Data.DATA1,
        Data.DATA2,
        Data.DATA3,
        Data.DATA4,
        Data.DATA5,
        Data.DATA6,
        Data.DATA7,
        Data.DATA8,
        Data.DATA9,
        Data.DATA10,
        Data.DATA11,
        Data.DATA12,
        Data.DATA13,
        Data.DATA14
    );
  }

  public static final Set<String> getMimetypes() {
    return mimetypes;
  }

  public static final Map<String, Set<String>> getColumnsByMimetype() {
    return columnsByMimetype;
  }

  public static final Set<String> getSourceIdAccountColumns() {
    return sourceIdAccountColumns;
  }

  public static final Set<String> getPhotoMimetypes() {
    return photoMimetypes;
  }

  public static final Set<String> getContactDataColumns() {
    return contactDataColumns;
  }

  public static final Set<String> getRawContactColumns() {
    return rawContactColumns;
  }

  public static final Set<String> getDataColumns() {
    return dataColumns;
  }

  public static final Set<String> getRawContactAccountColumns() {
    return rawContactAccountColumns;
  }

  public static final Set<String> getAccountColumns() {
    return accountColumns;
  }
}
