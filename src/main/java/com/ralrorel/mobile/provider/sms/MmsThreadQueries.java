/*
 * Holds the URIs and column lists for querying message threads, plus a guarded query helper. Both
 * query entry points end in queryThreadsChecked. It runs a ContentResolver query, optionally
 * sorted newest first by one column, and turns a thrown exception or a null cursor into
 * ResourceRetrievalException that describes the query. Unless told to skip the check, it also
 * rejects a cursor whose first row has neither a snippet nor a body. A returned cursor is open and
 * is the caller's to close.
 */
package com.ralrorel.mobile.provider.sms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.ralrorel.mobile.provider.ResourceRetrievalException;

import java.util.Arrays;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

public final class MmsThreadQueries {
    private static final Uri canonicalAddressUri;
    private static final String[] messageProjection;
    /**
     * Reflective handle for the lazy query description; queryThreadsChecked reads index 0.
     */
    static final KProperty[] propertyReferences;
    private static final Uri threadsUri;
    private static final String[] threadProjection;

    static {
        PropertyReference0Impl queryDescriptionReference = new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(MmsThreadQueries.class, "provider-message_release"), "queryDescription", "<v#0>");
        Reflection.property0(queryDescriptionReference);
        propertyReferences = new KProperty[]{queryDescriptionReference};
        // threadsUri is the Threads content URI with simple=true added as a query parameter.
        Uri buildUpon = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        Intrinsics.checkNotNullExpressionValue(buildUpon, "Threads.CONTENT_URI.buil…\"simple\", \"true\").build()");
        threadsUri = buildUpon;
        // canonicalAddressUri appends the canonical-address path segment to the MmsSms content
        // URI.
        buildUpon = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "canonical-address");
        Intrinsics.checkNotNullExpressionValue(buildUpon, "Uri.withAppendedPath(Mms…URI, \"canonical-address\")");
        canonicalAddressUri = buildUpon;
        // Columns read from each message row and from each thread row.
        messageProjection = new String[]{"_id", "address", "body", "date", "date_sent", "error_code", "read", "status", "subject", "thread_id", "type"};
        threadProjection = new String[]{"thread_id", "address", "body", "date", "date_sent"};
    }

    public static final Uri getCanonicalAddressUri() {
        return canonicalAddressUri;
    }

    /**
     * The getters return the shared arrays themselves, so a caller that changes an element changes
     * it for every later query.
     */
    public static final String[] getThreadProjection() {
        return threadProjection;
    }

    public static final String[] getMessageProjection() {
        return messageProjection;
    }

    public static final Uri getThreadsUri() {
        return threadsUri;
    }

    /**
     * Default-argument entry point: bit 4 of mask resets skipEmptyCheck to false and bit 8 resets
     * sortColumn to null, so mask 12 runs an unsorted query with the empty check on.
     */
    static Cursor queryThreads$default(ContentResolver contentResolver, Uri uri, String[] projection, boolean skipEmptyCheck, String sortColumn, int mask, Object marker) {
        if ((mask & 4) != 0) {
            skipEmptyCheck = false;
        }
        if ((mask & 8) != 0) {
            sortColumn = null;
        }
        return queryThreadsChecked(contentResolver, uri, projection, skipEmptyCheck, sortColumn);
    }

    /**
     * Public entry that applies no defaults.
     */
    public static final Cursor queryThreads(ContentResolver contentResolver, Uri uri, String[] projection, boolean skipEmptyCheck, String sortColumn) {
        return queryThreadsChecked(contentResolver, uri, projection, skipEmptyCheck, sortColumn);
    }

    static final Cursor queryThreadsChecked(ContentResolver contentResolver, Uri uri, String[] projection, boolean skipEmptyCheck, String sortColumn) {
        try {
            Cursor cursor;
            final class QueryDescription extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
                QueryDescription() {
                    super(0);
                }

                @Override
                public final String invoke() {
                    return "URI " + String.valueOf(uri) + " with projection " + Arrays.toString(projection) + ", sorted by " + sortColumn;
                }
            }
            // The description is built only on first use, which happens only when a failure
            // message needs it.
            kotlin.Lazy queryDescription = kotlin.LazyKt.lazy(new QueryDescription());
            KProperty queryDescriptionProperty = propertyReferences[0];
            try {
                // A sortColumn of date becomes the sort order date DESC, newest first; null leaves
                // the provider's default order.
                cursor = contentResolver.query(uri, projection, null, null, sortColumn != null ? sortColumn + " DESC" : null);
            } catch (Exception e) {
                // Any query exception is wrapped, with the description in the message and the
                // original kept as the cause.
                throw new ResourceRetrievalException("Unable to query " + ((String) queryDescription.getValue()), e);
            }
            // A null cursor from the resolver is treated as an error, not as an empty result.
            if (cursor == null) {
                throw new ResourceRetrievalException("The cursor returned was null when querying " + ((String) queryDescription.getValue()), null, 2, null);
            } else if (cursor.moveToFirst() && !skipEmptyCheck) {
                // The first row must carry either a snippet or a body.
                String body;
                String snippet;
                // A missing column gives index -1, which becomes null so that the value counts as
                // absent.
                Integer columnIndex = cursor.getColumnIndex("snippet");
                if (!(columnIndex >= 0)) {
                    columnIndex = null;
                }
                if (columnIndex != null) {
                    snippet = cursor.getString(columnIndex.intValue());
                } else {
                    snippet = null;
                }
                columnIndex = cursor.getColumnIndex("body");
                if (!(columnIndex >= 0)) {
                    columnIndex = null;
                }
                if (columnIndex != null) {
                    body = cursor.getString(columnIndex.intValue());
                } else {
                    body = null;
                }
                // The cursor is rejected only when both values are missing or empty; one non-empty
                // value is enough. An empty cursor, where moveToFirst is false, skips this check
                // and is returned.
                if ((snippet == null || snippet.length() == 0) && (body == null || body.length() == 0)) {
                    throw new ResourceRetrievalException("The cursor contains empty snippets and bodies", null, 2, null);
                }
            }
            // When there is a row, the cursor comes back positioned on it by moveToFirst.
            return cursor;
        } catch (Throwable thrown) {
            // Every throwable, including the ResourceRetrievalException thrown above, leaves
            // unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic cast is erased, so no check happens at run time and the original object is
        // thrown as is.
        throw (T) thrown;
    }
}
