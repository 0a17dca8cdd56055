/*
 * Logs a fixed "Signed Out" message at info level when run.
 */
package com.ralrorel.mobile.ui2.settings

import io.reactivex.functions.Action

object SignOutLogger : Action {
  override fun run() {
    timber.log.Timber.i("Signed Out")
  }
}
