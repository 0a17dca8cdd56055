/*
 * Fills an alert dialog's params with the given message and cancelable flag, returning the same
 * params object.
 */
package com.ralrorel.mobile.ui2.settings

import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams

class DialogConfigurer(private val text: String, private val flag: Boolean) :
  Function1<AlertDialogParams, AlertDialogParams> {
  override fun invoke(dialogParams: AlertDialogParams): AlertDialogParams {
    dialogParams.message = text
    dialogParams.isCancelable = flag
    return dialogParams
  }
}
