package com.ralrorel.mobile.ui2

import android.graphics.Rect
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver

class KeyboardVisibilityListener(private val parentView: View?, private val callback: TheMainActivity.KeyboardCallback) : ViewTreeObserver.OnGlobalLayoutListener {
    private val visibleFrame = Rect()

    // Если клавиатура снизу выезжает не ровно в точку окна, а с некоторым отступом - допуск. неплохо бы учесь от soft keys
    private val baseHeightDp = 100
    /**
     * The threshold is 100 dp, or 148 dp on API 21 and above.
     */
    private val thresholdDp = baseHeightDp + if (Build.VERSION.SDK_INT >= 21) 48 else 0

    private var keyboardVisible = false

    override fun onGlobalLayout() {
        // parentView must be non-null by the first layout pass, or the !! throws.
        val heightDiff = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp.toFloat(),
                parentView!!.resources.displayMetrics).toInt()

        parentView.getWindowVisibleDisplayFrame(visibleFrame)

        val rootView = parentView!!.rootView

        // The keyboard counts as shown when the visible frame is shorter than the root view by at
        // least the threshold. At density 3.0, 148 dp is 444 px.
        val deltaHeight = rootView.height - (visibleFrame.bottom - visibleFrame.top) >= heightDiff

        // Лишние не надо вызовы
        if (deltaHeight == keyboardVisible) {
            return
        }

        keyboardVisible = deltaHeight

        callback.onKeyboardVisibilityChanged(deltaHeight)
    }
}
