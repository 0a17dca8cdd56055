/*
 * A function object that ignores its string argument and returns 7.
 */
package com.ralrorel.mobile.serialization.calendar

internal data object FixedSevenLambda : (String) -> Int {
    override operator fun invoke(it: String) = 7
}
