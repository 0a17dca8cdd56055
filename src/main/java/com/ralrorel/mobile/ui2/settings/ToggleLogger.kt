/*
 * Logs a settings item's name and checked state at info level, and logToggle just calls invoke.
 */
package com.ralrorel.mobile.ui2.settings

import com.ralrorel.mobile.ui2.settings2.SettingsListItem

class ToggleLogger(private val item: SettingsListItem) : () -> Unit {
  override fun invoke() {
    timber.log.Timber.i("Toggled ${item.getName()}: ${item.isChecked()}")
  }

  fun logToggle() = invoke()
}
