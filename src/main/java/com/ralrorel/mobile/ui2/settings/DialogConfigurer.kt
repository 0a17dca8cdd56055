package com.ralrorel.mobile.ui2.settings

import com.ralrorel.mobile.ui2.dialogs.DialogFactory

class DialogConfigurer(private val text: String, private val flag: Boolean) :
  Function1<DialogFactory.DialogParams, DialogFactory.DialogParams> {
  override fun invoke(dialogParams: DialogFactory.DialogParams): DialogFactory.DialogParams {
    dialogParams.setText(text)
    dialogParams.setFlag(flag)
    return dialogParams
  }
}
