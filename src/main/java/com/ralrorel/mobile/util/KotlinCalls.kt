@file:JvmName("KotlinCalls")

package com.ralrorel.mobile.util

// Kotlin callers use these functions of the Java facades RxUtilsKt and ListComparisonKt as extensions.

fun <T> T.toMaybe(): Result<T> = RxUtilsKt.toOption(this)

fun <E> List<E>.contentEquals(list2: List<E>, equalser: (E, E) -> Boolean): Boolean =
    ListComparisonKt.contentEquals(this, list2, equalser)

fun io.reactivex.Completable.logCompletable(actionDescription: String): io.reactivex.Completable =
    RxUtilsKt.logCompletable(this, actionDescription)

fun shareFiles(context: android.app.Activity, absoluteUrls: Collection<String>) =
    ShareIntentsKt.shareFiles(context, absoluteUrls)
/** The value, or null when there is none (Kotlin callers' name for [Result.getValue]). */
fun <T> Result<T>.orNull(): T? = value

/** The pages of a paged sequence as one list. */
fun <T> Sequence<List<T>>.flatten(): List<T> = asIterable().flatten()
