/*
 * Runs a cloud account password-reset screen: the user types an email, and the send key or the
 * recover button hides the keyboard and hands the raw text to CloudResetPasswordPresenter. The
 * presenter then calls back into the view methods here. onLoginCompleted shows a progress overlay,
 * showServerError restores the button, showTwoFactor opens an account-does-not-exist dialog,
 * dismissDialog sets an inline invalid-email error, and openLoginFlow opens a success dialog.
 * Dismissing the success dialog sends a destination id and login type back to the presenter. The
 * view fields are bound in onViewCreated, so every callback that touches them needs the view to
 * exist first.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.util.hideKeyboard
import com.ralrorel.mobile.util.TextWatcherAdapter
import com.google.android.material.textfield.TextInputLayout
import java.io.Serializable

class CloudResetPasswordFragment : BaseCloudLoginFragment<CloudResetPasswordPresenter,
        CloudSignInDialogView>(),
    CloudSignInDialogView, Titled, ExpandableList, Styled,
    AlertDialogFragment.AlertDialogListener<Enum<CloudResetPasswordFragment.ResetDialogId>> {

    override fun getTitle(): String = run {
        resources.getString(R.string.fragment_cloud_forgot_title)
    }

    /**
     * Together with the getters below it, this reports a fixed entry: not flat, expandable,
     * collapse mode, hidden style, level 0 and position 0. setExpanded ignores its argument, so
     * isExpanded always stays false.
     */
    override fun isFlat(): Boolean = false

    override fun isExpandable(): Boolean
        = true

    override fun getStyle(): TreeStyle
        = TreeStyle.HIDDEN

    override fun getExpandMode(): ExpandableList.ExpandMode
        = ExpandableList.ExpandMode.COLLAPSE

    val retainsState: Boolean
        get() = true

    override fun getLevel(): Int = 0


    override fun getPosition(): Int = 0

    override fun isExpanded(): Boolean = false

    override fun setExpanded(expanded: Boolean) {}


    /**
     * These lateinit views are assigned only in onViewCreated, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var background: View
    lateinit var progress: ProgressBar
    lateinit var emailLayout: TextInputLayout
    lateinit var login: EditText
    lateinit var submit: Button


    /**
     * These are the ids of the two alert dialogs this fragment opens. acceptsDialogId claims
     * exactly these ids, and onDialogAction branches on them.
     */
    enum class ResetDialogId {
        SHOW_ACCOUNT_DOES_NOT_EXIST_ERROR,
        SHOW_RESET_PASSWORD_SUCCESS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cloud_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        background = view.findViewById(R.id.progress_background)
        progress = view.findViewById(R.id.progress)
        emailLayout = view.findViewById(R.id.email_layout)
        login = view.findViewById(R.id.email)
        submit = view.findViewById(R.id.button_recover)

        // The watcher is registered before setText, so prefilling defaultLogin also runs
        // updateSubmitEnabled.
        login.addTextChangedListener(TextWatcherAdapter { _ -> updateSubmitEnabled() })
        login.setText(defaultLogin)
        login.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
                // Only the send action is redirected to the button. Returning false for any other
                // action leaves it to the default editor handling.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    submit.performClick()
                    return true
                }
                return false
            }
        })

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideKeyboard(login)
                // The text is passed untrimmed, because the presenter does its own trimming.
                presenter.onResetRequested(login.text.toString())
            }
        })
        updateSubmitEnabled()
        // This runs after all listeners are bound, so the presenter can redisplay the progress
        // overlay if a reset or logout task is still active.
        presenter.onRestore(savedInstanceState)
    }

    private fun updateSubmitEnabled() {
        // Any edit clears the invalid-email error set by dismissDialog. Only an empty field
        // disables the button, so a value of " " still enables it.
        emailLayout.error = null
        submit.isEnabled = login.text.isNotEmpty()
    }

    /**
     * The button becomes INVISIBLE rather than GONE, so the layout keeps its space while the
     * overlay and spinner are shown. showServerError reverses all three changes.
     */
    override fun onLoginCompleted() {
        background.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        submit.visibility = View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(login)
    }

    override fun acceptsDialogId(d: Enum<*>): Boolean {
        // Only the two ResetDialogId constants are accepted, so dialog events with ids from other
        // enums are not routed here.
        return ResetDialogId.values().contains(d)
    }

    override fun onDialogAction(
        dialogId: Enum<ResetDialogId>,
        dialog: DialogInterface,
        which: AlertDialogFragment.AlertDialogListener.ButtonResult,
        transferData: Any?,
        dialogParams: Serializable?
    ) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")

        // Apart from logging, the only action taken is dismissing the success dialog. Every other
        // id and button combination falls into an empty branch.
        when (dialogId) {
            ResetDialogId.SHOW_ACCOUNT_DOES_NOT_EXIST_ERROR -> {
                when (which) {
                    AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {

                    }
                    else -> {

                    }
                }
            }
            ResetDialogId.SHOW_RESET_PASSWORD_SUCCESS -> {
                when (which) {
                    AlertDialogFragment.AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {
                    }
                    AlertDialogFragment.AlertDialogListener.ButtonResult.ON_DISMISS -> {
                        // dialogParams is cast to a Pair of destination item id and login type and
                        // forwarded to the presenter, which selects that destination.
                        val extData = dialogParams as Pair<String, LoginType>
                        presenter.onResetDialogResult(extData.first, extData.second)
                    }
                    else -> {

                    }
                }
            }
        }
    }


    override fun showTwoFactor() {
        // The presenter calls this for AccountDoesNotExistException. The dialog has only a
        // negative button, and it can be cancelled.
        val dialog = AlertDialogFragment.create(ResetDialogId.SHOW_ACCOUNT_DOES_NOT_EXIST_ERROR) {
            title = getString(R.string.dialog_reset_cloud_title)
            message = getString(R.string.dialog_reset_cloud_account_doesnt_exists)
            negativeButton = getString(R.string.button_reset_cloud_account_ok_caption)
            cancelable = true
            this
        }
        dialogManager.show(dialog)
    }

    override fun showServerError() {
        // This is the reverse of onLoginCompleted: the overlay and spinner are removed from
        // layout, and the button is shown again.
        background.visibility = View.GONE
        progress.visibility = View.GONE
        submit.visibility = View.VISIBLE
    }

    override fun showConnectionError(e: Throwable) {
        showError(e)
    }

    override fun onFocusGained(firstTime: Boolean) {
        super.onFocusGained(firstTime)

        // The title is refreshed on every focus gain, not only the first one.
        titleHolder.setTitle()
    }


    override fun openLoginFlow(destinationItemId: String, login: String, loginType: LoginType) {
        // The login is formatted into the success message. transferData carries the destination id
        // and login type for later navigation.
        val dialog = AlertDialogFragment.create(ResetDialogId.SHOW_RESET_PASSWORD_SUCCESS) {
            title = getString(R.string.dialog_reset_cloud_title)
            message = getString(R.string.dialog_reset_cloud_success_message, login)
            positiveButton = getString(R.string.button_reset_cloud_account_ok_caption)
            cancelable = true
            transferData = Pair(destinationItemId, loginType)
            this
        }

        dialogManager.show(dialog)
    }

    override fun dismissDialog() {
        // The presenter calls this for InvalidEmailException. The error stays until the next text
        // edit runs updateSubmitEnabled.
        emailLayout.error =
            requireContext().getString(R.string.dialog_registration_cloud_invalid_email_message)
    }

    override fun initPresenterDependencies() {
        val tag = CloudResetPasswordPresenter.presenterTag
        // A presenter that was kept under its tag is reused, so in-flight tasks survive
        // recreation. A new one is created and registered only if none exists or its destination
        // arguments differ.
        var presenter = presentersHolder.findTyped<CloudResetPasswordPresenter>(tag)
        if (
            presenter == null
            || presenter.hasDestinationChanged(
                diId,
                origin,
                loginType,
                createType
            )
        ) {
            presenter = CloudResetPasswordPresenter.create(
                diId,
                origin,
                loginType,
                createType
            )
            presentersHolder.add(presenter)
        }
        // This is set on both reused and new presenters, so the presenter always holds the current
        // context and dialogManager.
        presenter.setNavigationPresenter(
            navigation[BackupsNavigationPresenter::class.java, requireContext(), dialogManager]
        )

        this.presenter = presenter
    }

    companion object Factory {
        fun newInstance(
            login: String,
            id: String,
            origin: String,
            loginType: LoginType,
            createType: DestinationItemFactory.DestinationStatus
        ): CloudResetPasswordFragment {
            val fragment = CloudResetPasswordFragment()
            // The login is passed last here, although it comes first in newInstance's parameter
            // list.
            fragment.arguments = BaseCloudLoginFragment.createArguments(
                id,
                origin,
                loginType,
                createType,
                login
            )
            return fragment
        }
    }
}
