package com.ralrorel.mobile.ui2.backupdialogs

internal object EmptyListEmitter : j.b.a {
    override fun f(subscriber: j.b.b_2) = subscriber.e(emptyList<Any>())
}
