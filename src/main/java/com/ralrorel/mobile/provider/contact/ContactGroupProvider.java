/*
 * Reads and writes contact groups through the Android contacts provider's Groups table. The read
 * paths (query, queryByIds, queryTitles) all go through queryGroups, which runs the resolver query
 * and wraps the cursor in a GroupCursorList that maps each row to a GroupResource. exists and
 * isResourceValid answer with a separate query that only checks whether a matching row is present.
 * insertGroups turns each GroupResource into an insert operation, applies them in batches under
 * the contacts authority and returns the new row URIs in input order. Checked exceptions from the
 * resolver escape unchanged through sneakyThrow.
 */
package com.ralrorel.mobile.provider.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.EntityIterator;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.BatchResourceProvider;
import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceRetrievalException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ContactGroupProvider extends BatchResourceProvider {
   /**
    * Single shared instance; the private constructor leaves this as the only one.
    */
   public static final ContactGroupProvider instance = new ContactGroupProvider();
   private static final ResourceType type;
   /**
    * Set to 999 in the static block; getCount returns this limit rather than counting rows.
    */
   private static int maxItems;
   /**
    * Only _id is fetched, because exists needs nothing beyond the row count.
    */
   private static final String[] projection;

   @Override
   public int getCount() {
      return maxItems;
   }

   @Override
   public ResourceType getConfig() {
      return type;
   }

   @Override
   public boolean isResourceValid(Context context, Object resourceId) {
      // resourceId must be a Number; any other type fails the cast with ClassCastException.
      return exists(context, ((Number) resourceId).longValue());
   }

   @Override
   public ResourceCursor<GroupResource> query(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      ContentResolver contentResolver = context.getContentResolver();
      Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
      // This local array shadows the static projection, and the selection leaves out rows flagged
      // deleted = 1.
      String[] projection = new String[]{"_id", "sourceid", "account_name", "account_type", "data_set", "version", "deleted"};
      return queryGroups(contentResolver, projection, "deleted != 1");
   }

   @Override
   public ResourceCursor queryByIds(Context context, Set ids) {
      Intrinsics.checkNotNullParameter(context, "context");
      // buildInClause returns the SQL fragment for _id and its argument strings, which are then
      // ANDed with the deleted filter.
      kotlin.Pair pair = ContentProviderUtilsKt.buildInClause("_id", ids);
      String sqlIds = (String) pair.component1();
      String[] idArgs = (String[]) pair.component2();
      String where = ContentProviderUtilsKt.joinAndClauses("deleted != 1", sqlIds);
      ContentResolver contentResolver = context.getContentResolver();
      Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
      // The null projection returns every column of the matching groups.
      return queryGroups(contentResolver, null, where, Arrays.copyOf(idArgs, idArgs.length));
   }

   public boolean exists(Context context, long resourceId) {
      Intrinsics.checkNotNullParameter(context, "context");
      // This matches only rows with deleted = 0, while query excludes only rows with deleted = 1.
      String selection = "_id = '" + resourceId + "' AND deleted = 0";
      Cursor cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, selection, null, null);
      boolean found = false;
      if (cursor != null) {
         int count;
         try {
            // The count is read inside try so that a failure still closes the cursor before the
            // throwable is rethrown.
            count = cursor.getCount();
         } catch (Throwable e) {
            try {
               throw e;
            } finally {
               kotlin.io.CloseableKt.closeFinally(cursor, e);
            }
         }
         if (count != 0) {
            found = true;
         }
         // On success the cursor is closed here; found is true when at least one row matched.
         kotlin.io.CloseableKt.closeFinally(cursor, null);
      }
      return found;
   }

   public final ResourceCursor<GroupResource> queryTitles(ContentResolver resolver) {
      Intrinsics.checkNotNullParameter(resolver, "resolver");
      String[] projection = new String[]{"title"};
      // A null selection returns every group, deleted ones included, with only the title column.
      return queryGroups(resolver, projection, (String) null);
   }

   public final List<Uri> insertGroups(ContentResolver resolver, Iterable<GroupResource> groups) {
      try {
         Intrinsics.checkNotNullParameter(resolver, "resolver");
         Intrinsics.checkNotNullParameter(groups, "groups");
         ArrayList operations = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(groups, 10));
         for (GroupResource group : groups) {
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI).withValues(group.getBaseValues())
                    .build());
         }
         // Empty input returns an empty list without calling applyBatch.
         if (operations.isEmpty()) {
            return kotlin.collections.CollectionsKt.emptyList();
         }
         // Inserts are applied in batches of at most 250 operations
         Iterable chunks = kotlin.collections.CollectionsKt.chunked(operations, 250);
         // For example, 600 groups give chunks of 250, 250 and 100, so applyBatch runs three
         // times; earlier batches have already been applied if a later one throws.
         Collection batchResults = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(chunks, 10));
         for (List chunk : (Iterable<List>) chunks) {
            // The chunk is copied because applyBatch takes an ArrayList.
            ContentProviderResult[] results = resolver.applyBatch("com.android.contacts", new ArrayList<>(chunk));
            Intrinsics.checkNotNullExpressionValue(results, "resolver.applyBatch(AUTHORITY, ArrayList(it))");
            batchResults.add(kotlin.collections.ArraysKt.toList(results));
         }
         // Results are flattened in batch order, so the URI list lines up with the input groups.
         Iterable allResults = kotlin.collections.CollectionsKt.flatten(batchResults);
         ArrayList<Uri> uris = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(allResults, 10));
         for (ContentProviderResult result : (Iterable<ContentProviderResult>) allResults) {
            uris.add(result.uri);
         }
         return uris;
      } catch (Throwable e) {
         // Checked exceptions from applyBatch leave this method unchanged without being declared.
         throw sneakyThrow(e);
      }
   }

   private final ResourceCursor<GroupResource> queryGroups(ContentResolver resolver, String[] projection, String selection, String... selectionArgs) {
      try {
         Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, projection, selection, selectionArgs, null);
         if (cursor == null) {
            // A null cursor from the resolver is reported as ResourceRetrievalException.
            throw new ResourceRetrievalException("The cursor returned when loading the groups was null", null, 2, null);
         } else {
            Intrinsics.checkNotNullExpressionValue(cursor, "resolver.query(Groups.CO…ing the groups was null\")");
            Object delegates = GroupCursorList.delegates;
            // Entities are read through this iterator, while GroupCursorList keeps the raw cursor
            // to answer its count.
            EntityIterator iterator = ContactsContract.Groups.newEntityIterator(cursor);
            Intrinsics.checkNotNullExpressionValue(iterator, "Groups.newEntityIterator(cursor)");
            return new GroupCursorList(cursor, iterator);
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows any throwable, checked ones included, without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so the original throwable propagates as is; the return type
      // lets callers write throw sneakyThrow(e).
      throw (T) thrown;
   }

   private ContactGroupProvider() {
   }

   static {
      type = ResourceType.CONTACT_GROUP;
      maxItems = 999;
      projection = new String[]{"_id"};
   }
}
