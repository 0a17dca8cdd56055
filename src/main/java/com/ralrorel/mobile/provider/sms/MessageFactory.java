/*
 * Function reference to the SmsResource constructor that turns one row of ContentValues into an
 * SmsResource. SmsProvider passes it to CursorResultIterator to map each query row.
 */
package com.ralrorel.mobile.provider.sms;

import android.content.ContentValues;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

final class MessageFactory extends FunctionReference implements Function1 {
    public static final MessageFactory INSTANCE = new MessageFactory();

    MessageFactory() {
        super(1);
    }

    @Override
    public final SmsResource invoke(Object contentValues) {
        Intrinsics.checkNotNullParameter(contentValues, "p1");
        // The argument must be non-null ContentValues; anything else fails the null check or the
        // cast.
        return new SmsResource((ContentValues) contentValues);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(SmsResource.class);
    }

    @Override
    public final String getName() {
        // Name and signature describe the constructor that takes ContentValues.
        return "<init>";
    }

    @Override
    public final String getSignature() {
        return "<init>(Landroid/content/ContentValues;)V";
    }
}
