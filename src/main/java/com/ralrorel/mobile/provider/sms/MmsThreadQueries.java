package com.ralrorel.mobile.provider.sms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.ralrorel.mobile.provider.ResourceRetrievalException;

import java.util.Arrays;

import kotlin.d0.g_2;
import kotlin.y.d.k_2;
import kotlin.y.d.l;
import kotlin.y.d.o;
import kotlin.y.d.v;

public final class MmsThreadQueries {
    private static final Uri canonicalAddressUri;
    private static final String[] messageProjection;
    static final g_2[] propertyReferences;
    private static final Uri threadsUri;
    private static final String[] threadProjection;

    static {
        o queryDescriptionReference = new o(v.d(MmsThreadQueries.class, "provider-message_release"), "queryDescription", "<v#0>");
        v.e(queryDescriptionReference);
        propertyReferences = new g_2[]{queryDescriptionReference};
        Uri buildUpon = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
        k_2.b(buildUpon, "Threads.CONTENT_URI.buil…\"simple\", \"true\").build()");
        threadsUri = buildUpon;
        buildUpon = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "canonical-address");
        k_2.b(buildUpon, "Uri.withAppendedPath(Mms…URI, \"canonical-address\")");
        canonicalAddressUri = buildUpon;
        messageProjection = new String[]{"_id", "address", "body", "date", "date_sent", "error_code", "read", "status", "subject", "thread_id", "type"};
        threadProjection = new String[]{"thread_id", "address", "body", "date", "date_sent"};
    }

    public static final Uri getCanonicalAddressUri() {
        return canonicalAddressUri;
    }

    public static final String[] getThreadProjection() {
        return threadProjection;
    }

    public static final String[] getMessageProjection() {
        return messageProjection;
    }

    public static final Uri getThreadsUri() {
        return threadsUri;
    }

    static Cursor access$300(ContentResolver contentResolver, Uri uri, String[] projection, boolean skipEmptyCheck, String sortColumn, int mask, Object marker) {
        if ((mask & 4) != 0) {
            skipEmptyCheck = false;
        }
        if ((mask & 8) != 0) {
            sortColumn = null;
        }
        return queryThreadsChecked(contentResolver, uri, projection, skipEmptyCheck, sortColumn);
    }

    public static final Cursor queryThreads(ContentResolver contentResolver, Uri uri, String[] projection, boolean skipEmptyCheck, String sortColumn) {
        return queryThreadsChecked(contentResolver, uri, projection, skipEmptyCheck, sortColumn);
    }

    static final Cursor queryThreadsChecked(ContentResolver contentResolver, Uri uri, String[] projection, boolean skipEmptyCheck, String sortColumn) {
        try {
            Cursor cursor;
            final class QueryDescription extends l<String> implements kotlin.y.c.a<String> {
                QueryDescription() {
                    super(0);
                }

                @Override
                public final String c() {
                    return "URI " + String.valueOf(uri) + " with projection " + Arrays.toString(projection) + ", sorted by " + sortColumn;
                }
            }
            kotlin.f_2 queryDescription = kotlin.g_2.a(new QueryDescription());
            g_2 queryDescriptionProperty = propertyReferences[0];
            try {
                cursor = contentResolver.query(uri, projection, null, null, sortColumn != null ? sortColumn + " DESC" : null);
            } catch (Exception e) {
                Throwable throwable = e;
                throw new ResourceRetrievalException("Unable to query " + ((String) queryDescription.getValue()), throwable);
            }
            if (cursor == null) {
                throw new ResourceRetrievalException("The cursor returned was null when querying " + ((String) queryDescription.getValue()), null, 2, null);
            } else if (cursor.moveToFirst() && !skipEmptyCheck) {
                // The first row must carry either a snippet or a body.
                String body;
                String snippet;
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
                if ((snippet == null || snippet.length() == 0) && (body == null || body.length() == 0)) {
                    throw new ResourceRetrievalException("The cursor contains empty snippets and bodies", null, 2, null);
                }
            }
            return cursor;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
