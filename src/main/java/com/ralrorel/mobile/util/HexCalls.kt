@file:JvmName("HexCalls")

package com.ralrorel.mobile.util

// Kotlin callers use this function of the Java facade HexKt as an extension.

fun ByteArray.toHexString(): String = HexKt.toHexString(this)
