/*
 * Stateless view helpers. They read a RecyclerView's scroll state, the default display size and a
 * theme colour attribute, and they tint a drawable.
 */
package com.ralrorel.mobile.util

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.WindowManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ViewUtils {

    /**
     * Returns the first visible adapter position and the total vertical scroll offset in pixels. A
     * null view, or a layout manager that is not a LinearLayoutManager, gives (NO_POSITION, 0).
     * Both branches compute the same pair.
     */
    fun getScrollPositionAndOffset(view: RecyclerView?): Pair<Int, Int> {
        val layoutManager = view?.layoutManager

        return when (layoutManager) {
            is GridLayoutManager -> Pair(
                    layoutManager.findFirstVisibleItemPosition(),
                    view?.computeVerticalScrollOffset() ?: 0
            )
            is LinearLayoutManager -> Pair(
                    layoutManager.findFirstVisibleItemPosition(),
                    view?.computeVerticalScrollOffset() ?: 0
            )
            else -> {
                Pair(RecyclerView.NO_POSITION, 0)
            }
        }
    }

    fun getScreenSize(context: Context): Point {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Gives the size in pixels of the default display, as reported by Display.getSize.
        val display = wm.getDefaultDisplay()
        val size = Point()

        display.getSize(size)

        return size
    }

    fun getThemeColor(context: Context, @AttrRes colorAttrRes: Int, @ColorInt default: Int = Color.TRANSPARENT): Int {
        val attrs = context.theme.obtainStyledAttributes(intArrayOf(colorAttrRes))

        // Index 0 is the only attribute requested. When the theme does not define it, the default
        // is returned, which is transparent unless the caller passes another colour.
        return attrs.getColor(0, default)
    }

    /**
     * The colour filter is set on the passed drawable, then the tint goes on a wrapped and mutated
     * drawable. Callers should use the returned drawable, which can differ from the argument.
     */
    fun tintDrawable(drawable: Drawable, @ColorInt tint: Int): Drawable {
        val clearColorFilterDrawable : Drawable

        drawable.clearColorFilter()
        drawable.setColorFilter(tint, android.graphics.PorterDuff.Mode.SRC_IN);
        drawable.invalidateSelf();

        clearColorFilterDrawable = DrawableCompat.wrap(drawable).mutate()

        DrawableCompat.setTint(clearColorFilterDrawable, tint)

        return clearColorFilterDrawable
    }
}
