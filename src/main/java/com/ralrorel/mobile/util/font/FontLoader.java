package com.ralrorel.mobile.util.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;

import com.ralrorel.acronistrueimage.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class FontLoader {

    public static final FontLoader INSTANCE = new FontLoader();

    private FontLoader() {
    }

    private final Typeface createTypeface(Context context, String fontFileName, int style) {
        if (fontFileName == null || fontFileName.length() == 0) {
            return null;
        }
        return Typeface.create(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileName), style);
    }

    // Replaces Typeface's private system font map through reflection.
    private final void overrideSystemFontMap(Map<String, Typeface> map) {
        if (map.isEmpty()) {
            return;
        }
        try {
            Field declaredField = Typeface.class.getDeclaredField("sSystemFontMap");
            Intrinsics.checkExpressionValueIsNotNull(declaredField, "Typeface::class.java.get\u2026edField(\"sSystemFontMap\")");
            declaredField.setAccessible(true);
            declaredField.set(null, map);
            declaredField.setAccessible(false);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Couldn't override font");
        }
    }

    // Replaces one of Typeface's static typeface fields through reflection.
    private final void overrideStaticTypeface(String staticTypefaceFieldName, Typeface typeface) {
        if (typeface == null) {
            return;
        }
        try {
            Field declaredField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            Intrinsics.checkExpressionValueIsNotNull(declaredField, "Typeface::class.java.get\u2026(staticTypefaceFieldName)");
            declaredField.setAccessible(true);
            declaredField.set(null, typeface);
            declaredField.setAccessible(false);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Couldn't override font");
        }
    }

    private final void applyFontFamily(Context context, String staticTypefaceFieldName, String fontFileName) {
        if (fontFileName == null || fontFileName.length() == 0) {
            return;
        }
        overrideStaticTypeface(staticTypefaceFieldName, createTypeface(context, fontFileName, 8));
    }

    public final void loadFonts(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Bundle bundle;
        try {
            XmlBundleParser parser = XmlBundleParser.INSTANCE;
            Resources resources = context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            bundle = parser.parse(resources, "fonts", R.xml.fonts);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Couldn't obtain fonts description resources");
            return;
        }
        applyFontFamily(context, "DEFAULT", bundle != null ? bundle.getString("DEFAULT") : null);
        applyFontFamily(context, "DEFAULT_BOLD", bundle != null ? bundle.getString("DEFAULT_BOLD") : null);
        applyFontFamily(context, "MONOSPACE", bundle != null ? bundle.getString("MONOSPACE") : null);
        applyFontFamily(context, "SERIF", bundle != null ? bundle.getString("SERIF") : null);
        applyFontFamily(context, "SANS_SERIF", bundle != null ? bundle.getString("SANS_SERIF") : null);
        HashMap hashMap = new HashMap();
        Typeface sansSerif = createTypeface(context, bundle != null ? bundle.getString("sans-serif") : null, 8);
        if (sansSerif != null) {
            hashMap.put("sans-serif", sansSerif);
        }
        Typeface sansSerifBold = createTypeface(context, bundle != null ? bundle.getString("sans-serif-bold") : null, 1);
        if (sansSerifBold != null) {
            hashMap.put("sans-serif-bold", sansSerifBold);
        }
        Typeface sansSerifItalic = createTypeface(context, bundle != null ? bundle.getString("sans-serif-italic") : null, 3);
        if (sansSerifItalic != null) {
            hashMap.put("sans-serif-italic", sansSerifItalic);
        }
        Typeface sansSerifLight = createTypeface(context, bundle != null ? bundle.getString("sans-serif-light") : null, 4);
        if (sansSerifLight != null) {
            hashMap.put("sans-serif-light", sansSerifLight);
        }
        Typeface sansSerifCondensed = createTypeface(context, bundle != null ? bundle.getString("sans-serif-condensed") : null, 5);
        if (sansSerifCondensed != null) {
            hashMap.put("sans-serif-condensed", sansSerifCondensed);
        }
        Typeface sansSerifThin = createTypeface(context, bundle != null ? bundle.getString("sans-serif-thin") : null, 6);
        if (sansSerifThin != null) {
            hashMap.put("sans-serif-thin", sansSerifThin);
        }
        Typeface sansSerifMedium = createTypeface(context, bundle != null ? bundle.getString("sans-serif-medium") : null, 7);
        if (sansSerifMedium != null) {
            hashMap.put("sans-serif-medium", sansSerifMedium);
        }
        overrideSystemFontMap(hashMap);
    }
}
