package com.ralrorel.mobile.ui2.backupdialogs

internal object NoOpAction : f.a.y.a {
    override fun run() {}
}
