package com.ralrorel.mobile.ui2.settings2

import androidx.annotation.StringRes

/** One choice of a PopupMenuBuilder section: the value it stands for and its title. */
class PopupMenuEntry<out T>(val value: T, @StringRes val titleRes: Int)
