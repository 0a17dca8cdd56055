package com.ralrorel.mobile.ui2

import io.reactivex.Observable

/** [FlowExtensionsKt.toObservable] as the extension that the Kotlin list presenters call. */
fun <T> Sequence<T>.toObservable(): Observable<T> = FlowExtensionsKt.toObservable(this)
