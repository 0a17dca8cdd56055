/*
 * Draws one wrapped drawable repeatedly as a row of equal segments separated by gaps, with the
 * first progress segments at full level and the rest at zero. The same drawable instance is reused
 * for every segment, with its level and bounds reset before each draw call. When segments would be
 * no wider than the gap, it draws once across the full bounds at a level proportional to progress.
 * Alpha, color filter and tint go straight to the wrapped drawable.
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A Drawable which displays several clip drawables separated from each other by transparent space.
 */
final class SegmentedLevelDrawable extends Drawable {
    private final Drawable drawable;
    private final int gap;

    /**
     * Level of a fully filled segment; a ClipDrawable's level range is 0 to 10,000.
     */
    private final int MAX_LEVEL = 10000;
    private long progress;
    private long segmentCount;

    public SegmentedLevelDrawable(Drawable drawable, int gapPixels) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.drawable = drawable;
        this.gap = gapPixels;
        // A drawable without a level starts from the lowest non-zero one
        if (drawable.getLevel() == 0) {
            this.drawable.setLevel(1);
        }
    }

    public void setSegmentCount(long segmentCount) {
        this.segmentCount = segmentCount;
        invalidateSelf();
    }

    public void setProgress(long progress) {
        // Progress is clamped to the current segment count, so set the count first; calling this
        // while the count is still 0 stores 0.
        this.progress = Math.min(progress, this.segmentCount);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(canvas, "canvas");

        final Rect bounds = getBounds();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bounds, "bounds");

        if (segmentCount > 0) {
            final long segmentCount = this.segmentCount;
            // Example: width 100, gap 4 and 5 segments give (100 - 16) / 5 = 16 by integer
            // division, so segments start at 0, 20, 40, 60 and 80 from the left edge.
            int segmentWidth = (int) ((bounds.width() - gap * (segmentCount - 1)) / segmentCount);
            if (segmentWidth > gap) {
                int left = getBounds().left;
                for (long i = 0; i < segmentCount; ++i) {
                    boolean segmentChecked = (i < progress);
                    drawable.setLevel(segmentChecked ? MAX_LEVEL : 0);

                    // The last segment ends at the right edge and absorbs the division remainder,
                    // so in that example it is 20 wide.
                    int right = (i == segmentCount - 1) ? getBounds().right : left + segmentWidth;
                    drawable.setBounds(left, bounds.top, right, bounds.bottom);
                    drawable.draw(canvas);

                    left += segmentWidth + gap;
                }
            } else {
                // Segments would be too narrow: show the overall progress in a single drawable
                drawable.setLevel(Math.round(((float) progress / (float) segmentCount) * MAX_LEVEL));
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }

        } else {
            drawable.setLevel(0);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        drawable.setTintList(tint);
    }
}
