@file:JvmName("KeyboardExtensionsKt")

package com.ralrorel.mobile.ui2.util

import android.widget.EditText

// Kotlin callers import showKeyboard/hideKeyboard as top-level functions; KeyboardUtilsKt holds them for Java.
fun showKeyboard(view: EditText) = KeyboardUtilsKt.showKeyboard(view)

fun hideKeyboard(view: EditText) = KeyboardUtilsKt.hideKeyboard(view)
