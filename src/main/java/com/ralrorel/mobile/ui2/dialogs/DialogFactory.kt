package com.ralrorel.mobile.ui2.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult

/**
 * The change-server dialog of the settings screen and of the cloud sign-in: the message of its params is the server
 * address to edit, their cancelable flag the state of its check box (whether the server's certificate is checked,
 * `FeatureFlags.isAnalyticsEnabled`). The positive button hands the listener the pair (address, checked) as the extra
 * of [AlertDialogListener.onDialogAction].
 */
class DialogFactory : AlertDialogFragment<Enum<*>>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val address = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            setText(message)
        }
        val flag = CheckBox(context).apply {
            setText(R.string.dialog_change_server_flag)
            isChecked = cancelable
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(address)
            addView(flag)
        }
        return AlertDialog.Builder(context)
            .setTitle(title ?: getString(R.string.dialog_change_server_title))
            .setView(content)
            .setPositiveButton(positiveButton ?: getString(android.R.string.ok)) { d, _ ->
                listener?.onDialogAction(dialogId, d, ButtonResult.BUTTON_POSITIVE,
                    Pair<CharSequence?, Boolean>(address.text, flag.isChecked), transferData)
            }
            .setNegativeButton(negativeButton ?: getString(android.R.string.cancel)) { d, _ ->
                listener?.onDialogAction(dialogId, d, ButtonResult.BUTTON_NEGATIVE, null, transferData)
            }
            .create()
    }

    companion object {
        /** The dialog with the params that [configure] sets (server address, flag). */
        fun newInstance(dialogId: Enum<*>, configure: (AlertDialogParams) -> AlertDialogParams): DialogFactory =
            DialogFactory().apply {
                arguments = AlertDialogFragment.newInstance<Enum<*>>(AlertDialogParams(dialogId).let(configure)).arguments
            }

        fun create(dialogId: Enum<*>, configure: (AlertDialogParams) -> AlertDialogParams): DialogFactory =
            newInstance(dialogId, configure)
    }
}
