/*
 * Logs at info level that the access token was cleared and ignores its input.
 */
package com.ralrorel.mobile.ui2.settings

import io.reactivex.functions.Consumer

object TokenClearLogger : Consumer<Unit> {
  override fun accept(t: Unit) {
    timber.log.Timber.i("Access token was cleared")
  }
}
