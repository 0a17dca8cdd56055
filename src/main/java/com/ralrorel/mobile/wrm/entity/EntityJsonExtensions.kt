@file:JvmName("EntityJsonExtensions")

package com.ralrorel.mobile.wrm.entity

import java.net.URI

// The Kotlin callers use EntityJsonKt's functions as extensions; EntityJsonKt is Java.

fun String.hasDataArray() = EntityJsonKt.hasDataArray(this)

fun URI.relativeItemLink(itemParentLink: URI, itemLink: String): String =
    EntityJsonKt.relativeItemLink(this, itemParentLink, itemLink)

fun List<String>.toJsonArray(): String = EntityJsonKt.toJsonArray(this)

fun URI.resolveSliceItem(serverItemId: String): URI = EntityJsonKt.resolveSliceItem(this, serverItemId)
