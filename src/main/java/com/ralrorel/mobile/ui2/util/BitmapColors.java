/*
 * Color helpers on AndroidX Palette and ColorUtils: picking the most populous swatch, classing
 * colors as dark by luminance, scaling HSL lightness and replacing the alpha byte.
 */
package com.ralrorel.mobile.ui2.util;

import android.graphics.Bitmap;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

public class BitmapColors {

    /**
     * Returns the swatch with the highest population, the earlier one on ties, or null for a null
     * or swatch-less palette.
     */
    public static Palette.Swatch getDominantSwatch(Palette palette) {
        Palette.Swatch topSwatch = null;
        if(palette != null) {
            for(Palette.Swatch swatch : palette.getSwatches())
                if(topSwatch == null || swatch.getPopulation() > topSwatch.getPopulation())
                    topSwatch = swatch;
        }
        return topSwatch;
    }

    // 2: no swatch, 1: dominant swatch is dark, 0: dominant swatch is light
    public static int getPaletteTextColor(Palette palette) {
        Palette.Swatch topSwatch = getDominantSwatch(palette);
        return topSwatch == null ? 2 : isDarkColor(topSwatch.getRgb()) ? 1 : 0;
    }

    public static boolean isDarkColor(int color){
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    public static boolean isDarkPixel(Bitmap bitmap, int x, int y){
        // With swatches, the three-color palette of the whole bitmap decides and x and y go
        // unused; otherwise the single pixel does.
        Palette.Builder builder = Palette.from(bitmap);
        builder.maximumColorCount(3);
        Palette palette = builder.generate();
        if(palette != null && palette.getSwatches().size() > 0)
            return getPaletteTextColor(palette) == 1;
        return isDarkColor(bitmap.getPixel(x, y));
    }

    public static int adjustBrightness(int color, boolean darken, float shift) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // Multiplies lightness: shift 0.2 turns 0.5 into 0.4 when darkening and 0.6 when
        // brightening; results clamp to 0..1.
        float brightnessShift = darken ? 1.0f - shift : 1.0f + shift;
        hsl[2] = RangeUtilsKt.clamp(0.0f, 1.0f, hsl[2] * brightnessShift);
        return ColorUtils.HSLToColor(hsl);
    }

    public static int withAlpha(int originalColor, int alpha) {
        // Example: withAlpha(0xFF336699, 0x80) gives 0x80336699.
        return originalColor & 0x00ffffff | (alpha << 24);
    }
}
