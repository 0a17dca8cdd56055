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

import kotlin.s.d0;
import kotlin.y.d.k_2;

public final class SmsProvider extends ResourceQueryProvider {
    private static final ResourceType dataType = ResourceType.MESSAGE;
    public static final SmsProvider INSTANCE = new SmsProvider();
    private static final String[] idProjection = new String[]{"_id"};

    private SmsProvider() {
    }

    @Override
    public ResourceType getResourceType() {
        return dataType;
    }

    @Override
    public boolean exists(Context context, Object id) {
        return existsById(context, ((Number) id).longValue());
    }

    public boolean existsById(Context context, long id) {
        k_2.f(context, "context");
        Cursor query = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, idProjection, "_id = '" + id + '\'', null, null);
        if (query == null) {
            return false;
        }
        boolean exists = false;
        try {
            if (query.getCount() != 0) {
                exists = true;
            }
        } catch (Throwable th) {
            kotlin.io.b_2.a(query, th);
            throw th;
        }
        kotlin.io.b_2.a(query, null);
        return exists;
    }

    @Override
    public ResourceCursor<SmsResource> loadResources(Context context) {
        k_2.f(context, "context");
        try {
            Cursor query = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null);
            if (query == null) {
                throw new ResourceRetrievalException("The cursor returned when loading the messages was null", null, 2, null);
            }
            k_2.b(query, "context.contentResolver.…g the messages was null\")");
            return new CursorResultIterator<>(query, MessageFactory.INSTANCE);
        } catch (ResourceRetrievalException e) {
            k.a.a.b("Messages retrieving failed: " + e);
            return new EmptyRecordIterator();
        }
    }

    public final ResourceSavingResult<SmsResource> restoreMessages(ContentResolver contentResolver, Collection<SmsResource> collection) {
        k_2.f(contentResolver, "resolver");
        k_2.f(collection, "messages");
        Uri uri = Telephony.Sms.CONTENT_URI;
        k_2.b(uri, "Sms.CONTENT_URI");
        String authority = uri.getAuthority();
        if (authority == null) {
            k_2.l();
            throw null;
        }
        k_2.b(authority, "Sms.CONTENT_URI.authority!!");
        ResourceSavingResult firstAttempt = ContentProviderUtilsKt.applyBatchChunked(contentResolver, authority, Telephony.Sms.CONTENT_URI, collection, FullInsertOperation.INSTANCE, null);
        if (firstAttempt.getFailedResources().isEmpty()) {
            return firstAttempt;
        }
        k.a.a.i("First sms restoring fail: " + firstAttempt.getExceptions() + ". Try restore " + firstAttempt.getFailedResources().size() + " items with default values only");
        // Retry the failed messages with the known columns only.
        Uri uri2 = Telephony.Sms.CONTENT_URI;
        k_2.b(uri2, "Sms.CONTENT_URI");
        String retryAuthority = uri2.getAuthority();
        if (retryAuthority == null) {
            k_2.l();
            throw null;
        }
        k_2.b(retryAuthority, "Sms.CONTENT_URI.authority!!");
        ResourceSavingResult retryAttempt = ContentProviderUtilsKt.applyBatchChunked(contentResolver, retryAuthority, Telephony.Sms.CONTENT_URI, firstAttempt.getFailedResources(), DefaultInsertOperation.INSTANCE, null);
        return new ResourceSavingResult(d0.l(firstAttempt.getSavedResources(), retryAttempt.getSavedResources()), firstAttempt.getBatchCount() + retryAttempt.getBatchCount(), retryAttempt.getFailedResources(), retryAttempt.getExceptions());
    }
}
