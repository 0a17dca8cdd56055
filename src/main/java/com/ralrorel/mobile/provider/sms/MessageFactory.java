package com.ralrorel.mobile.provider.sms;

import android.content.ContentValues;

import kotlin.y.c.l;
import kotlin.y.d.i_2;
import kotlin.y.d.k_2;
import kotlin.y.d.v;

final class MessageFactory extends i_2 implements l<ContentValues, SmsResource> {
    public static final MessageFactory INSTANCE = new MessageFactory();

    MessageFactory() {
        super(1);
    }

    @Override
    public final SmsResource h(ContentValues contentValues) {
        k_2.f(contentValues, "p1");
        return new SmsResource(contentValues);
    }

    @Override
    public final kotlin.d0.c_2 k() {
        return v.b(SmsResource.class);
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final String n() {
        return "<init>(Landroid/content/ContentValues;)V";
    }
}
