/*
 * Keeps one fast-out-slow-in interpolator for the whole process, loaded from platform resources on
 * first use.
 */
package com.ralrorel.mobile.ui2.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorHolder {
    private static Interpolator interpolator;

    public static Interpolator getFastOutSlowInInterpolator(Context context) {
        // Only the first call's context is used; later calls return the cached instance.
        if (interpolator == null)
            interpolator = AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
        return interpolator;
    }
}
