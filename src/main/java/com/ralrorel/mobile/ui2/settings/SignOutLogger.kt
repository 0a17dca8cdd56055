package com.ralrorel.mobile.ui2.settings

import io.reactivex.functions.Action

object SignOutLogger : Action {
  override fun run() {
    k.a.a.e("Signed Out")
  }
}
