package com.ralrorel.mobile.ui2

internal object NoOpCompletionAction : f.a.y.a{
    override fun run() {
    }
}
