/*
 * RxJava Action whose run does nothing, for calls that need a completion callback.
 */
package com.ralrorel.mobile.ui2

internal object NoOpCompletionAction : io.reactivex.functions.Action{
    override fun run() {
    }
}
