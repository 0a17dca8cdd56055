package com.ralrorel.mobile.ui2.backupdialogs

internal object NoOpCompletion : f.a.y.a {
    override fun run() {}
}
