package com.ralrorel.mobile.util

import android.content.Context

/**
 * Whether this device is a tablet: its smallest screen side is at least 600dp, whatever the orientation.
 */
fun Context.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600
