@file:JvmName("RxCalls")

package com.ralrorel.mobile.util

import io.reactivex.Single

// Kotlin callers use this function of the Java facade RxUtilsKt as an extension.

fun <T> Single<T>.logSingle(actionDescription: String): Single<T> = RxUtilsKt.logSingle(this, actionDescription)
