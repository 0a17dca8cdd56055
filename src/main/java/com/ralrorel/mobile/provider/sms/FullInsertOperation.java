/*
 * Builds one insert of an SmsResource into the system SMS table with the values from
 * toExtraValues. SmsProvider tries it first for every message and falls back to
 * DefaultInsertOperation for those that fail.
 */
package com.ralrorel.mobile.provider.sms;

import android.content.ContentProviderOperation;
import android.provider.Telephony;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FullInsertOperation extends Lambda<ContentProviderOperation> implements kotlin.jvm.functions.Function1<SmsResource, ContentProviderOperation> {
    public static final FullInsertOperation INSTANCE = new FullInsertOperation();

    FullInsertOperation() {
        super(1);
    }

    @Override
    public final ContentProviderOperation invoke(SmsResource smsResource) {
        Intrinsics.checkNotNullParameter(smsResource, "it");
        // Only the source of values differs from DefaultInsertOperation; yielding is allowed in
        // the same way.
        ContentProviderOperation build = ContentProviderOperation.newInsert(Telephony.Sms.CONTENT_URI).withYieldAllowed(true).withValues(smsResource.toExtraValues()).build();
        Intrinsics.checkNotNullExpressionValue(build, "ContentProviderOperation…                 .build()");
        return build;
    }
}
