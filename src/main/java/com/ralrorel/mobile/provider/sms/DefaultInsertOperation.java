package com.ralrorel.mobile.provider.sms;

import android.content.ContentProviderOperation;
import android.provider.Telephony;

import kotlin.y.d.k_2;
import kotlin.y.d.l;

final class DefaultInsertOperation extends l<ContentProviderOperation> implements kotlin.y.c.l<SmsResource, ContentProviderOperation> {
    public static final DefaultInsertOperation INSTANCE = new DefaultInsertOperation();

    DefaultInsertOperation() {
        super(1);
    }

    @Override
    public final ContentProviderOperation h(SmsResource smsResource) {
        k_2.f(smsResource, "it");
        ContentProviderOperation build = ContentProviderOperation.newInsert(Telephony.Sms.CONTENT_URI).withYieldAllowed(true).withValues(smsResource.toKnownValues()).build();
        k_2.b(build, "ContentProviderOperation…                 .build()");
        return build;
    }
}
