package com.ralrorel.mobile.ui2.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

// Shows and hides the soft keyboard for a view (KeyboardUtilsKt's EditText extensions call it).
object KeyboardUtils {
    fun show(context: Context, view: View) {
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(context: Context?, view: View?) {
        if (context != null && view != null) hide(context, view)
    }
}
