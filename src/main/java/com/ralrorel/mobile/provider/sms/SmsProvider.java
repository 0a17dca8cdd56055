/*
 * Reads, checks and restores SMS messages through the system Telephony SMS content URI, as the
 * single ResourceQueryProvider for the MESSAGE type. query wraps a cursor over every column in a
 * CursorResultIterator that maps each row through MessageFactory, and falls back to an empty
 * cursor when no cursor is returned. existsById counts the rows with a given _id. restoreMessages
 * inserts messages in chunked batches with all their values, retries only the failures with the
 * known values, and merges both results.
 */
package com.ralrorel.mobile.provider.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.provider.ContentProviderUtilsKt;
import com.ralrorel.mobile.provider.CursorResultIterator;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceQueryProvider;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.provider.ResourceSavingResult;

import java.util.Collection;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SmsProvider extends ResourceQueryProvider {
    private static final ResourceType dataType = ResourceType.MESSAGE;
    /**
     * Only instance; the constructor is private.
     */
    public static final SmsProvider INSTANCE = new SmsProvider();
    /**
     * Only _id is fetched when checking existence, because only the row count matters.
     */
    private static final String[] idProjection = new String[]{"_id"};

    private SmsProvider() {
    }

    @Override
    public ResourceType getConfig() {
        return dataType;
    }

    @Override
    public boolean isResourceValid(Context context, Object id) {
        // The id must be a Number and is read as a long, so 5 and 5L both check row 5.
        return existsById(context, ((Number) id).longValue());
    }

    public boolean existsById(Context context, long id) {
        Intrinsics.checkNotNullParameter(context, "context");
        // For id 42 the selection is _id = '42'. The id is a long, so only digits and a minus sign
        // can appear.
        Cursor query = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, idProjection, "_id = '" + id + '\'', null, null);
        // A null cursor counts as not found.
        if (query == null) {
            return false;
        }
        boolean exists = false;
        try {
            if (query.getCount() != 0) {
                exists = true;
            }
        } catch (Throwable th) {
            // The cursor is closed on both paths, and a failure while closing is attached to the
            // original error.
            kotlin.io.CloseableKt.closeFinally(query, th);
            throw th;
        }
        kotlin.io.CloseableKt.closeFinally(query, null);
        return exists;
    }

    @Override
    public ResourceCursor<SmsResource> query(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // A null projection fetches every column of each message.
            Cursor query = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null);
            if (query == null) {
                throw new ResourceRetrievalException("The cursor returned when loading the messages was null", null, 2, null);
            }
            Intrinsics.checkNotNullExpressionValue(query, "context.contentResolver.…g the messages was null\")");
            // Rows become SmsResource objects through MessageFactory as the iterator advances.
            return new CursorResultIterator<>(query, MessageFactory.INSTANCE);
        } catch (ResourceRetrievalException e) {
            // Only ResourceRetrievalException, here the null-cursor case, is caught. It is logged
            // and an empty cursor is returned, so callers see no messages. Other exceptions
            // propagate.
            timber.log.Timber.e("Messages retrieving failed: " + e);
            return new EmptyRecordIterator();
        }
    }

    public final ResourceSavingResult<SmsResource> restoreMessages(ContentResolver contentResolver, Collection<SmsResource> collection) {
        Intrinsics.checkNotNullParameter(contentResolver, "resolver");
        Intrinsics.checkNotNullParameter(collection, "messages");
        Uri uri = Telephony.Sms.CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "Sms.CONTENT_URI");
        // A null authority throws NullPointerException before any insert is attempted.
        String authority = uri.getAuthority();
        if (authority == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(authority, "Sms.CONTENT_URI.authority!!");
        // First pass inserts every message with FullInsertOperation.
        ResourceSavingResult firstAttempt = ContentProviderUtilsKt.applyBatchChunked(contentResolver, authority, Telephony.Sms.CONTENT_URI, collection, FullInsertOperation.INSTANCE, null);
        // With no failures, the first result is returned as is.
        if (firstAttempt.getFailedResources().isEmpty()) {
            return firstAttempt;
        }
        timber.log.Timber.w("First sms restoring fail: " + firstAttempt.getExceptions() + ". Try restore " + firstAttempt.getFailedResources().size() + " items with default values only");
        // Retry the failed messages with the known columns only.
        Uri uri2 = Telephony.Sms.CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri2, "Sms.CONTENT_URI");
        String retryAuthority = uri2.getAuthority();
        if (retryAuthority == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(retryAuthority, "Sms.CONTENT_URI.authority!!");
        // Only the failed messages are retried, now with DefaultInsertOperation.
        ResourceSavingResult retryAttempt = ContentProviderUtilsKt.applyBatchChunked(contentResolver, retryAuthority, Telephony.Sms.CONTENT_URI, firstAttempt.getFailedResources(), DefaultInsertOperation.INSTANCE, null);
        // The saved maps are joined, with retry entries winning on equal keys, and batch counts
        // are summed. Failures and exceptions come from the retry only. For 100 messages where 3
        // fail at first and 2 of those succeed on retry, 99 are saved and 1 fails, and the first
        // pass's exceptions are dropped.
        return new ResourceSavingResult(MapsKt.plus(firstAttempt.getSavedResources(), retryAttempt.getSavedResources()), firstAttempt.getBatchCount() + retryAttempt.getBatchCount(), retryAttempt.getFailedResources(), retryAttempt.getExceptions());
    }
}
