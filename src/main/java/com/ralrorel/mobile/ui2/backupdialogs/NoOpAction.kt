package com.ralrorel.mobile.ui2.backupdialogs

/**
 * An Action that does nothing, for calls that require one.
 */
internal object NoOpAction : io.reactivex.functions.Action {
    override fun run() {}
}
