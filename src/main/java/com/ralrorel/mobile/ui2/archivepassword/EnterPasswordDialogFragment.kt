/*
 * A password input dialog. newInstance packs the destination, archive, credentials and previous
 * password into arguments, which the fields read lazily. The hosting context must implement
 * EnterPasswordHost, checked in onAttach, and both Accept and Cancel report through it, with a
 * null password meaning cancellation. A text watcher clears the error and enables Accept as the
 * field changes. A non-null previous password is filled in and flagged with a wrong-password
 * error.
 */
package com.ralrorel.mobile.ui2.archivepassword

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.ui2.util.hideKeyboard
import com.ralrorel.mobile.util.TextWatcherAdapter
import com.google.android.material.textfield.TextInputLayout
import timber.log.Timber

/**
 * DialogFragment for a password input dialog
 */
class EnterPasswordDialogFragment : DialogFragment() {

    /**
     * Runs updateButtonState on every text change.
     */
    private val passwordWatcher = TextWatcherAdapter { updateButtonState() }

    /**
     * These are lazy so the arguments are read only on first use. A missing key throws.
     */
    private val destinationId: String by lazy { arguments!!.getString("di_id")!! }
    private val archiveId: String by lazy { arguments!!.getString("archive_id")!! }
    private val repositoryObjectId: Credentials by lazy { arguments!!.getSerializable("rep_object_id") as Credentials }
    /**
     * Null on the first prompt. Non-null when the dialog is shown again after a failed attempt.
     */
    private val prevPassword: String? by lazy { arguments!!.getString("password") }

    private lateinit var passwordLayout: TextInputLayout
    private lateinit var password: EditText
    private lateinit var accept: Button
    private lateinit var cancel: Button
    private lateinit var savePassword: CheckBox

    /**
     * Cleared in onDetach, so sendPasswordResult does nothing once the fragment is detached.
     */
    private var host: EnterPasswordHost? = null

    override fun onCreateView(
            inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_enter_password, group, false)
        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    override fun onStart() {
        super.onStart()
        // Full width, with the height fitting the content.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard(password)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        passwordLayout = view.findViewById(R.id.password_layout)
        password = view.findViewById(R.id.password)
        accept = view.findViewById(R.id.accept_button)
        cancel = view.findViewById(R.id.cancel_button)
        savePassword = view.findViewById(R.id.cb_save_password)

        // The watcher is added before setText below, so filling in the previous password also runs
        // updateButtonState and enables Accept.
        password.addTextChangedListener(passwordWatcher)
        accept.setOnClickListener {
            // An empty field shows an error instead of sending a result.
            if (password.text.isEmpty()) {
                showError(getString(R.string.error_empty_password))
            } else {
                hideKeyboard(password)
                sendPasswordResult(password.text.toString(), savePassword.isChecked)
            }
        }
        cancel.setOnClickListener {
            hideKeyboard(password)
            sendPasswordResult(null, true) // "savePassword == true" is "as is" for cancelling, so it doesn't matter
            // Cancel dismisses the dialog here, while Accept leaves closing to the host.
            dismiss()
        }
        password.setText(prevPassword)
        password.setSelection(prevPassword?.length ?: 0)
        // This must come after setText, because setText fires the watcher and the watcher clears
        // the error.
        if (prevPassword != null) showError(getString(R.string.error_wrong_password))

        Timber.v("Created for " + destinationId + ", " + archiveId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The title is removed right after the dialog is created, before any content is added.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    fun showError(error: String) {
        passwordLayout.error = error
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other context fails fast, so host is always an EnterPasswordHost while the fragment
        // is attached.
        if (context is EnterPasswordHost) {
            host = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + EnterPasswordHost::class.java.name)
        }
    }

    /**
     * @param password null means 'user cancelled password entry dialog'
     */
    private fun sendPasswordResult(password: String?, savePassword: Boolean) {
        host?.onPasswordEntered(this, destinationId, archiveId, repositoryObjectId, password, savePassword)
    }

    private fun updateButtonState() {
        passwordLayout.error = null
        // The visibility toggle and Accept are both enabled only for non-empty text.
        passwordLayout.isPasswordVisibilityToggleEnabled = password.text.isNotEmpty()
        accept.isEnabled = password.text.isNotEmpty()
    }

    interface EnterPasswordHost {
        fun onPasswordEntered(dialog: EnterPasswordDialogFragment, destinationId: String, archiveId: String,
                              repositoryObjectId: Credentials?, password: String?, savePassword: Boolean)
    }

    companion object {
        fun newInstance(destinationId: String, archiveId: String,
                        repositoryObjectId: Credentials, password: String?): EnterPasswordDialogFragment {
            val fragment = EnterPasswordDialogFragment()
            val bundle = Bundle()
            // These keys must match the ones the lazy fields read.
            bundle.putString("di_id", destinationId)
            bundle.putString("archive_id", archiveId)
            bundle.putSerializable("rep_object_id", repositoryObjectId)
            bundle.putString("password", password)
            fragment.arguments = bundle
            return fragment
        }
    }
}
