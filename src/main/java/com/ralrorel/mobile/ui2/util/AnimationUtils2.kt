/*
 * Helpers that start or stop animated vector drawables (descending into layer drawables), detect a
 * tablet layout, rasterize a drawable to a bitmap, adjust a caption's top margin and toggle view
 * visibility with a slide-and-fade. The visibility toggle stores each running animator in the
 * shared animators map under the view id. A later call for the same view can then cancel it and
 * continue from the current alpha and offset. The animator's end action removes the entry again.
 */
package com.ralrorel.mobile.ui2.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.ui2.BackupFlowProgress
import java.util.WeakHashMap

// Running visibility animators, keyed by view id
private val animators: MutableMap<Int, ViewPropertyAnimator> = WeakHashMap()

/**
 * Changes the margin only when a progress object is passed; the caption's layout params must be
 * MarginLayoutParams or the cast throws.
 */
fun applyCaptionMargin(backupFlowProgress: BackupFlowProgress?, captionView: View) {
    if (backupFlowProgress == null) return

    val params = captionView.layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = captionView.context.resources.getDimensionPixelOffset(R.dimen.items_margin_normal_x2)
    // Assigning the params back makes the view pick up the new margin.
    captionView.layoutParams = params
}

fun startAnimatedDrawable(drawable: Drawable) {
    if (drawable is LayerDrawable) {
        // Goes through every layer from top to bottom, recursing into nested layer drawables;
        // drawables of other types are ignored.
        for (i in (drawable.numberOfLayers - 1) downTo 0) {
            startAnimatedDrawable(drawable.getDrawable(i))
        }
    } else if (drawable is AnimatedVectorDrawable) {
        // Skipping running drawables stops a second call from restarting an animation already in
        // progress.
        if (!drawable.isRunning) {
            drawable.start()
        }
    } else if (drawable is AnimatedVectorDrawableCompat) {
        if (!drawable.isRunning) {
            drawable.start()
        }
    }
}

fun ImageView.startImageAnimation() {
    startAnimatedDrawable(drawable)
}

fun stopAnimatedDrawable(drawable: Drawable) {
    if (drawable is LayerDrawable) {
        for (i in (drawable.numberOfLayers - 1) downTo 0) {
            stopAnimatedDrawable(drawable.getDrawable(i))
        }
    } else if (drawable is AnimatedVectorDrawable) {
        // Only running animations are stopped, so calling this on an idle drawable does nothing.
        if (drawable.isRunning) {
            drawable.stop()
        }
    } else if (drawable is AnimatedVectorDrawableCompat) {
        if (drawable.isRunning) {
            drawable.stop()
        }
    }
}

fun ImageView.stopImageAnimation() {
    stopAnimatedDrawable(drawable)
}

fun Context.isTabletLayout(): Boolean {
    val resources = resources
    val configuration = resources.configuration
    val dm = resources.displayMetrics

    // Tablet means either a square display or a smallest width of at least 600dp; for example,
    // 1080x1920 at 411dp gives false, and 600dp gives true.
    return !(dm.widthPixels != dm.heightPixels && configuration.smallestScreenWidthDp < 600)
}

fun Drawable.toBitmap(fallbackSize: Int): Bitmap {
    val dimensionFallback = DimensionFallback(fallbackSize)
    // The drawable's own bitmap is returned as is, not a newly drawn one.
    if (this is BitmapDrawable) {
        return this.bitmap
    }
    // Bounds already set take priority over the intrinsic size; a drawable with no intrinsic size
    // (-1) falls back to fallbackSize.
    val intrinsicWidth = if (bounds.isEmpty) intrinsicWidth else bounds.width()
    val intrinsicHeight = if (bounds.isEmpty) intrinsicHeight else bounds.height()
    val bitmap = Bitmap.createBitmap(
        dimensionFallback.sizeOrFallback(intrinsicWidth),
        dimensionFallback.sizeOrFallback(intrinsicHeight),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Resets the drawable's own bounds to the bitmap size, which stays in effect after this
    // returns.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)

    return bitmap
}

private class DimensionFallback(private val fallback: Int) {

    /**
     * Any non-positive size is replaced; with fallback 48, a size of -1 or 0 gives 48.
     */
    fun sizeOrFallback(size: Int) = if (size <= 0) fallback else size
}

fun View.setVisibilityAnimated(
    show: Boolean,
    appearingAnimationDirection: SlideDirection
) {
    val id = this.id
    val isAnimateAlreadyRunning = animators[id] != null

    // Returns only when the view is already in the requested state and nothing is animating; a
    // running animation is always redirected.
    if (show && this.visibility == View.VISIBLE && !isAnimateAlreadyRunning ||
        !show && this.visibility == View.GONE && !isAnimateAlreadyRunning
    ) {
        return
    }

    // Cancelling skips the old end action, so an interrupted hide does not later set the view to
    // GONE.
    animators[id]?.cancel()

    // UP makes the view rise from one height below (height 200 starts at +200 and ends at 0);
    // hiding slides back to that same offset.
    val translation = when (appearingAnimationDirection) {
        SlideDirection.UP -> height.toFloat()
        SlideDirection.DOWN -> -height.toFloat()
    }

    val animTime = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    if (show) {
        this.visibility = View.VISIBLE

        // While an animation is interrupted, the current alpha and offset are kept so the new
        // animation starts from mid-flight.
        if (!isAnimateAlreadyRunning) {
            this.alpha = 0f
            this.translationY = translation
        }

        animate()
            .alpha(1f)
            .translationY(0f)
            .withEndAction {
                animators -= id
            }
            .setDuration(animTime)
            .apply {
                animators[id] = this
                start()
            }
    } else {
        if (!isAnimateAlreadyRunning) {
            this.alpha = 1f
            this.translationY = 0f
        }

        animate()
            .alpha(0f)
            .translationY(translation)
            .withEndAction {
                // The view becomes GONE only once the fade-out finishes.
                this.visibility = View.GONE
                animators -= id
            }
            .setDuration(animTime)
            .apply {
                animators[id] = this
                start()
            }
    }
}
