/*
 * RxJava Action that does nothing when run, for calls needing a callback.
 */
package com.ralrorel.mobile.ui2

internal object NoOpAction : io.reactivex.functions.Action {
    override fun run() {
    }

}
