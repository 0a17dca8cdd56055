/*
 * Defines column-name sets for reading and matching Android contact groups: summary and sync
 * columns, account identity columns, a detail set that adds title and notes, and source id with
 * the account columns. All are Kotlin setOf sets, which keep their listing order, built when the
 * class loads and exposed both as public fields and through getters that return the same objects.
 */
package com.ralrorel.mobile.provider.contact;

import android.provider.ContactsContract;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class GroupColumnSets {

  public static final Set<String> groupColumns = SetsKt.setOf(
    ContactsContract.Groups._ID,
    ContactsContract.Groups.SUMMARY_COUNT,
    ContactsContract.Groups.SUMMARY_WITH_PHONES,
    ContactsContract.Groups.GROUP_VISIBLE,
    ContactsContract.Groups.DELETED,
    ContactsContract.Groups.VERSION,
    ContactsContract.Groups.SOURCE_ID
  );

  public static final Set<String> accountColumns = SetsKt.setOf(
    ContactsContract.Groups.ACCOUNT_NAME,
    ContactsContract.Groups.ACCOUNT_TYPE,
    ContactsContract.Groups.DATA_SET
  );

  public static final Set<String> groupDetailColumns = SetsKt.setOf(
    ContactsContract.Groups._ID,
    ContactsContract.Groups.VERSION,
    ContactsContract.Groups.ACCOUNT_NAME,
    ContactsContract.Groups.ACCOUNT_TYPE,
    ContactsContract.Groups.DATA_SET,
    ContactsContract.Groups.TITLE,
    ContactsContract.Groups.NOTES
  );

  /**
   * Static initialisers run in textual order, so this set is built before the static block below
   * reads it.
   */
  public static final Set<String> sourceIdAccountColumns = SetsKt.setOf(
    ContactsContract.Groups.SOURCE_ID,
    ContactsContract.Groups.ACCOUNT_NAME,
    ContactsContract.Groups.ACCOUNT_TYPE,
    ContactsContract.Groups.DATA_SET
  );

  static {
    // The resulting set is discarded
    SetsKt.plus(sourceIdAccountColumns, ContactsContract.Groups._ID);
  }

  public static final Set<String> getSourceIdAccountColumns() {
    return sourceIdAccountColumns;
  }

  public static final Set<String> getGroupColumns() {
    return groupColumns;
  }

  public static final Set<String> getGroupDetailColumns() {
    return groupDetailColumns;
  }

  public static final Set<String> getAccountColumns() {
    return accountColumns;
  }
}
