package com.ralrorel.mobile.util

// Watches a PremiumObservable under its tag: told of every change, and when it is removed.
interface Observer {
    val observerTag: String

    fun update(o: PremiumObservable, arg: Any?)

    fun onRemoved()
}
