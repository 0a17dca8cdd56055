/*
 * Applies a fixed message and cancelable flag to dialog parameters, mutating and returning the
 * same instance so calls can chain.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams as DialogParams

internal class DialogParamsConfigurer(val dialogMessage: String, val dialogCancelable: Boolean): (DialogParams) -> DialogParams {
    override fun invoke(dialogParams: DialogParams) = dialogParams.apply {
        setMessage(dialogMessage)
        setCancelable(dialogCancelable)
    }
}
