/*
 * Builds the tint for disabled destination icons from the theme attribute iconDisabledTintColor,
 * falling back to colour 0. The adapter wraps it in a Kotlin Lazy so it is invoked at most once.
 */
package com.ralrorel.mobile.ui2.backups.choose;

import android.content.Context;
import android.content.res.ColorStateList;

import com.ralrorel.mobile.util.ViewUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DisabledTintFactory extends Lambda<ColorStateList> implements Function0<ColorStateList> {
    @Override
    public final ColorStateList invoke() {
        Context context = this.context;
        return ColorStateList.valueOf(ViewUtils.INSTANCE.getThemeColor(context, com.ralrorel.acronistrueimage.R.attr.iconDisabledTintColor, 0));
    }

    final Context context;

    DisabledTintFactory(Context context) {
        super(0);
        this.context = context;
    }
}
