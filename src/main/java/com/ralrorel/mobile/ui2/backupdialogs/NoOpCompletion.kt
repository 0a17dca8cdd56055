package com.ralrorel.mobile.ui2.backupdialogs

/**
 * An Action that does nothing, for completion callbacks that need no handling.
 */
internal object NoOpCompletion : io.reactivex.functions.Action {
    override fun run() {}
}
