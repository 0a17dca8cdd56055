@file:JvmName("WrmCallExtensions")

package com.ralrorel.mobile.archive2

import com.ralrorel.mobile.wrm.entity.EntityPage
import retrofit2.Call
import java.net.URI

// The Kotlin callers use WrmCallsKt's calls as extension and top-level functions; WrmCallsKt is Java.

fun <R> Call<R>.executeAndCheck() = WrmCallsKt.executeAndCheck(this)

fun <R> Call<R>.executeAndGetBody(): R = WrmCallsKt.executeAndGetBody(this)

fun <T> forEachPage(baseUri: URI, collectionRetriever: (URI) -> EntityPage<out T>, consumer: (List<T>) -> Unit) =
    WrmCallsKt.forEachPage(baseUri, collectionRetriever, consumer)
