/*
 * A function object that ignores its string argument and returns 3.
 */
package com.ralrorel.mobile.serialization.calendar

internal data object FixedThreeAltLambda : (String) -> Int {
    override operator fun invoke(it: String) = 3
}
