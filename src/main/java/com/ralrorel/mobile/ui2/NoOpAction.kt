package com.ralrorel.mobile.ui2

internal object NoOpAction : f.a.y.a {
    override fun run() {
    }

}
