package com.ralrorel.mobile.util

import io.reactivex.Completable

/** [RxUtilsKt.logCompletable] as the extension its Kotlin callers use. */
fun Completable.logCompletable(actionDescription: String): Completable = RxUtilsKt.logCompletable(this, actionDescription)
