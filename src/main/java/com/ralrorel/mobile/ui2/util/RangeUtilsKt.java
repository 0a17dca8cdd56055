/*
 * Clamps a float into min..max with the value last, e.g. clamp(0, 1, 1.2f) returns 1.
 */
package com.ralrorel.mobile.ui2.util;

import kotlin.ranges.RangesKt;

public final class RangeUtilsKt {
    public static final float clamp(float min, float max, float value) {
        return RangesKt.coerceIn(value, min, max);
    }
}
