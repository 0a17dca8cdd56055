package com.ralrorel.mobile.provider.sms;

import android.content.ContentProviderOperation;
import android.provider.Telephony;

import kotlin.y.d.k_2;
import kotlin.y.d.l;

final class FullInsertOperation extends l<ContentProviderOperation> implements kotlin.y.c.l<SmsResource, ContentProviderOperation> {
    public static final FullInsertOperation INSTANCE = new FullInsertOperation();

    FullInsertOperation() {
        super(1);
    }

    @Override
    public final ContentProviderOperation h(SmsResource smsResource) {
        k_2.f(smsResource, "it");
        ContentProviderOperation build = ContentProviderOperation.newInsert(Telephony.Sms.CONTENT_URI).withYieldAllowed(true).withValues(smsResource.toExtraValues()).build();
        k_2.b(build, "ContentProviderOperation…                 .build()");
        return build;
    }
}
