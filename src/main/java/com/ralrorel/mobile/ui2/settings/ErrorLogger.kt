/*
 * Logs any throwable it receives at error level through Timber.
 */
package com.ralrorel.mobile.ui2.settings

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
  override fun accept(t: Throwable?) {
    timber.log.Timber.e(t)
  }
}
