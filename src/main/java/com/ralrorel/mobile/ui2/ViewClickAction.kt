/*
 * Runs an optional RxJava Action on each view click; null ignores clicks.
 */
package com.ralrorel.mobile.ui2

import android.view.View
import io.reactivex.functions.Action

class ViewClickAction(private val action: Action?) : View.OnClickListener {
    override fun onClick(v: View?) {
        action?.run()
    }
}
