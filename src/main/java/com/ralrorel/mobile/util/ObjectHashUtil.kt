package com.ralrorel.mobile.util

/** Tells objects apart in log lines: an object's identity hash code in hex. */
object ObjectHashUtil {
    fun hexHashCode(any: Any?): String = Integer.toHexString(System.identityHashCode(any))
}
