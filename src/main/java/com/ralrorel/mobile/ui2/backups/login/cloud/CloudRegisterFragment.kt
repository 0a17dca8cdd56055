/*
 * Shows a cloud account registration form with email and password fields, passes what the user
 * enters to a CloudRegisterPresenter, and updates the form when the presenter calls back.
 * onViewCreated binds the views and wires up text watchers, the send key, the terms and sign-in
 * links and the register button. It also captures two ConstraintSets, and keyboard visibility
 * changes switch between them. Two flags, inProgress and alternateLayout, decide through
 * updateVisibility which of the button and the two links are shown. The account-already-exists
 * dialog reports its result back through onDialogAction, where choosing sign-in starts a password
 * login.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.BackupFlowProgress
import com.ralrorel.mobile.ui2.BackupFlowProgressProvider
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.ProgressType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.TheMainActivity
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogParams
import com.ralrorel.mobile.ui2.util.ViewUtils
import com.ralrorel.mobile.ui2.util.hideKeyboard
import com.ralrorel.mobile.util.TextWatcherAdapter
import com.google.android.material.textfield.TextInputLayout
import java.io.Serializable

/**
 * Acts as the presenter's view and also implements title, expandable list, style, keyboard and
 * dialog callbacks. Apart from getTitle, getBackupFlowProgress and setExpanded, the list and style
 * overrides return fixed values, and setExpanded does nothing.
 */
class CloudRegisterFragment : BaseCloudLoginFragment<CloudRegisterPresenter, CloudSignInView>(),
    CloudSignInView,
    BackupFlowProgressProvider,
    Titled,
    ExpandableList,
    Styled,
    TheMainActivity.KeyboardCallback,
    AlertDialogListener<Enum<CloudRegisterFragment.DialogId>> {

    override fun getTitle(): String = getResources().getString(R.string.fragment_cloud_register_title)

    override fun getExpandMode(): ExpandableList.ExpandMode = ExpandableList.ExpandMode.COLLAPSE

    override fun isExpanded(): Boolean = true

    override fun isFlat(): Boolean = true

    override fun isExpandable(): Boolean = true

    override fun setExpanded(expanded: Boolean) {}

    override fun getStyle(): TreeStyle = TreeStyle.HIDDEN

    /**
     * A step indicator exists only for FOR_NEW_BACKUP_LIST_EMPTY; it is built from 2 and 3 and
     * switches to TITLE while a request is running. Because every other value is listed instead of
     * using else, adding a LoginType constant makes this when fail to compile until it is handled.
     */
    override fun getBackupFlowProgress(): BackupFlowProgress?
            = when (loginType) {
                LoginType.FOR_NEW_BACKUP_LIST_EMPTY -> BackupFlowProgress(
                    2,
                    3,
                    if (inProgress) ProgressType.TITLE else ProgressType.PROGRESS_TITLE
                )
                LoginType.FOR_NEW_BACKUP,
                LoginType.FOR_ARCHIVES,
                LoginType.FOR_SETTINGS,
                LoginType.FOR_RELOGIN,
                LoginType.FOR_BACK_TO_BACKUP,
                LoginType.FOR_ARCHIVE_PASSWORD,
                LoginType.FOR_MANDATORY_LOGIN,
                -> null
            }

    /**
     * Set to true by hideDialog and back to false by showLoadingState; read by
     * getBackupFlowProgress and updateVisibility.
     */
    private var inProgress = false
    private lateinit var fragmentFrame: ConstraintLayout
    private lateinit var progressBackground: View
    private lateinit var progressBar: ProgressBar

    private lateinit var loginLayout: TextInputLayout
    private lateinit var login: EditText
    private lateinit var passwordLayout: TextInputLayout
    private lateinit var password: EditText
    private lateinit var buttonRegister: Button
    private lateinit var termsEula: TextView
    private lateinit var signInText: TextView

    /**
     * Both sets are filled in onViewCreated from the inflated layout; the alternate one then pins
     * the register button to the parent's bottom and hides both links.
     */
    private val defaultConstraints = ConstraintSet()
    private val alternateConstraints = ConstraintSet()
    /**
     * Holds the last value passed to onKeyboardVisibilityChanged, so updateVisibility can combine
     * it with inProgress.
     */
    private var alternateLayout = false

    override fun initPresenterDependencies() {
        // A cached presenter is reused so its state survives the fragment being recreated. It is
        // replaced when absent or when hasDestinationChanged reports a different diId, origin,
        // loginType or createType.
        var presenter: CloudRegisterPresenter? =
            presentersHolder.get("CloudRegisterPresenter") as CloudRegisterPresenter?
        if (presenter == null || presenter.hasDestinationChanged(diId, origin, loginType, createType)) {
            presenter = CloudRegisterPresenter.create(diId, origin, loginType, createType)
            presentersHolder.add(presenter)
        }
        // The navigator is reassigned even for a reused presenter, so navigation goes through this
        // instance's context and fragmentNavigation.
        presenter.navigator =
            navigation.create(BackupsNavigationPresenter::class.java, requireContext(), fragmentNavigation)
        this@CloudRegisterFragment.presenter = presenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cloud_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentFrame = view.findViewById(R.id.fragment_frame)
        progressBackground = view.findViewById(R.id.progress_background)
        progressBar = view.findViewById(R.id.progress)
        loginLayout = view.findViewById(R.id.email_layout)
        login = view.findViewById(R.id.email)
        password = view.findViewById(R.id.password)
        passwordLayout = view.findViewById(R.id.password_layout)
        buttonRegister = view.findViewById(R.id.button_register)
        termsEula = view.findViewById(R.id.terms_eula)
        signInText = view.findViewById(R.id.cloud_register_sign_in)

        // Editing a field clears only that field's error, then re-checks whether the register
        // button may be enabled.
        login.addTextChangedListener(TextWatcherAdapter {
            loginLayout.error = null
            updateRegisterButton()
        })
        password.addTextChangedListener(TextWatcherAdapter {
            passwordLayout.error = null
            updateRegisterButton()
        })

        // The keyboard's send action on the password field runs the same path as tapping register.
        // Other actions return false so the default handling still applies.
        password.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                buttonRegister.performClick()
                true
            } else {
                false
            }
        }

        // The terms caption takes the terms and EULA URL resources, and enableLinks makes them
        // tappable.
        ViewUtils.setLinkText(
            requireContext(),
            termsEula,
            R.string.fragment_cloud_register_terms_privacy_caption,
            R.string.cloud_registration_terms_url,
            R.string.cloud_registration_eula_url
        )
        ViewUtils.enableLinks(termsEula)
        ViewUtils.setLinkText(requireContext(), signInText, R.string.fragment_cloud_register_sign_in)
        // The link URL is ignored. Tapping sign-in sends the typed email and the password as a
        // CharArray to loginWithSavedPassword.
        ViewUtils.setOnLinkClickListener(signInText, object : ViewUtils.ThemedLink.OnLinkClickListener {
            override fun onUrlClick(url: String) {
                App.analytics.logEvent("create_account_sign_in")
                hideKeyboard(login)
                presenter.loginWithSavedPassword(login.text.toString(), password.text.toString().toCharArray())
            }
        })
        // Registration passes the password as a String, while both sign-in paths pass a CharArray.
        buttonRegister.setOnClickListener {
            App.analytics.logEvent("create_account_create")
            hideKeyboard(login)
            presenter.register(login.text.toString(), password.text.toString())
        }
        // Runs once at setup, so with empty fields the button starts disabled.
        updateRegisterButton()


        // Cloning needs the bound layout, so it has to run here. Both sets start identical before
        // the alternate one is changed.
        defaultConstraints.clone(fragmentFrame)
        alternateConstraints.clone(fragmentFrame)
        alternateConstraints.apply {
            connect(R.id.button_register, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // 4 is the value of View.INVISIBLE.
            setVisibility(R.id.terms_eula, 4)
            setVisibility(R.id.cloud_register_sign_in, 4)
        }

        // Ties the caption view to the current step value from getBackupFlowProgress.
        com.ralrorel.mobile.ui2.util.AnimationUtils2.bindProgress(backupFlowProgress, view.findViewById<View>(R.id.caption))

        // Runs after every view and listener is set up. Any view callback it triggers, such as
        // hideDialog, reads lateinit fields and would throw if they were still unassigned.
        presenter.restoreState(savedInstanceState)
    }

    /**
     * beginDelayedTransition has to come before applyTo for the constraint change to animate.
     * updateVisibility runs afterwards because a ConstraintSet also applies visibility. For
     * example, if the keyboard closes during a request, the default set shows the links and
     * updateVisibility hides them again.
     */
    override fun onKeyboardVisibilityChanged(isAlternate: Boolean) {
        alternateLayout = isAlternate

        androidx.transition.TransitionManager.beginDelayedTransition(fragmentFrame)

        if (isAlternate) {
            alternateConstraints.applyTo(fragmentFrame)
        } else {
            defaultConstraints.applyTo(fragmentFrame)
        }

        updateVisibility()
    }

    /**
     * When inProgress is set, all three views are invisible. With only the keyboard layout active,
     * the button is visible and the links are hidden. With neither flag set, all three are
     * visible.
     */
    private fun updateVisibility() {
        if (alternateLayout || inProgress) {
            when {
                inProgress -> {
                    buttonRegister.visibility = View.INVISIBLE
                    termsEula.visibility = View.INVISIBLE
                    signInText.visibility = View.INVISIBLE
                }
                alternateLayout && !inProgress -> {
                    buttonRegister.visibility = View.VISIBLE
                    termsEula.visibility = View.INVISIBLE
                    signInText.visibility = View.INVISIBLE
                }
            }
        } else {
            buttonRegister.visibility = View.VISIBLE
            termsEula.visibility = View.VISIBLE
            signInText.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the progress overlay and marks a request as running. setTitle is called again because
     * the step value depends on inProgress.
     */
    override fun hideDialog() {
        progressBackground.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        inProgress = true
        updateVisibility()
        titleHolder.setTitle()
    }

    /**
     * Hides the progress overlay, clears inProgress and restores the visibility and title computed
     * from the new state.
     */
    override fun showLoadingState() {
        progressBackground.visibility = View.GONE
        progressBar.visibility = View.GONE
        inProgress = false
        updateVisibility()
        titleHolder.setTitle()
    }

    override fun showLoginError(t: Throwable) {
        showError(t)
    }

    /**
     * Only checks that the fields are non-empty. Format and length problems come back from the
     * presenter through showErrorDialog and dismiss.
     */
    private fun updateRegisterButton() {
        passwordLayout.isPasswordVisibilityToggleEnabled = password.text.isNotEmpty()
        buttonRegister.isEnabled = login.text.isNotEmpty() && password.text.isNotEmpty()
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard(login)
    }

    override fun getPosition() = 0
    override fun getLevel(): Int = 0

    var keepOpen: Boolean = false

    /**
     * Sets the error on the password field. Without a minimum it uses the plain message; with, for
     * example, 8 it uses the plural form for quantity 8 and puts 8 into the text. The password
     * text watcher clears it on the next edit.
     */
    override fun showErrorDialog(minPasswordLength: Int?) {
        passwordLayout.error = if (minPasswordLength == null) {
            requireContext().getString(R.string.dialog_registration_cloud_short_password_message)
        } else {
            requireContext().resources.getQuantityString(
                R.plurals.dialog_registration_cloud_short_password_message,
                minPasswordLength,
                minPasswordLength
            )
        }
    }

    /**
     * Puts the invalid-email message on the email field; the next edit to that field clears it.
     */
    override fun dismiss() {
        loginLayout.error = requireContext().getString(R.string.dialog_registration_cloud_invalid_email_message)
    }

    /**
     * Opens the account-already-exists dialog, with sign-in as the positive button and OK as the
     * negative button. Its result returns through onDialogAction under this DialogId.
     */
    override fun showWebLogin() {
        fragmentNavigation.showDialog(
            AlertDialogFragment.newInstance<Enum<*>>(
                AlertDialogParams(
                    DialogId.SHOW_ACCOUNT_ALREADY_EXISTS_ERROR
                ).apply {
                    setTitle(getString(R.string.dialog_registration_cloud_account_already_exist_title))
                    setMessage(getString(R.string.dialog_registration_cloud_account_already_exist_message))
                    setPositiveButton(getString(R.string.button_registration_cloud_account_sign_in_caption))
                    setNegativeButton(getString(R.string.button_registration_cloud_account_ok_caption))
                    setCancelable(true)
                }
            )
        )
    }

    /**
     * Claims every DialogId constant, so only dialogs opened by this fragment are routed here.
     */
    override fun acceptsDialogId(d: Enum<*>): Boolean {
        return DialogId.values().contains(d)
    }

    /**
     * Only the positive button of the account-exists dialog acts, calling loginWithPassword with
     * the fields as they are now. Negative and any other result do nothing.
     */
    override fun onDialogAction(
        dialogId: Enum<DialogId>,
        dialog: DialogInterface,
        which: AlertDialogListener.ButtonResult,
        requestData: Any?,
        serializableExtra: Serializable?
    ) {
        timber.log.Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")
        when (dialogId) {
            DialogId.SHOW_ACCOUNT_ALREADY_EXISTS_ERROR -> {
                when (which) {
                    AlertDialogListener.ButtonResult.BUTTON_POSITIVE -> {
                        App.analytics.logEvent("create_account_sign_in_account_exists")
                        presenter.loginWithPassword(login.text.toString(), password.text.toString().toCharArray())
                    }
                    else -> {
                    }

                }
            }

        }
    }

    enum class DialogId {
        SHOW_ACCOUNT_ALREADY_EXISTS_ERROR
    }

    companion object {

        /**
         * Builds the arguments bundle through BaseCloudLoginFragment.createArguments from the id,
         * origin, login type and creation status.
         */
        fun newInstance(
            id: String,
            origin: String,
            loginType: LoginType,
            createType: DestinationItemFactory.DestinationStatus
        ): CloudRegisterFragment {

            return CloudRegisterFragment().apply {
                setArguments(
                    BaseCloudLoginFragment.createArguments(
                        id,
                        origin,
                        loginType,
                        createType
                    )
                )
            }

        }

    }
}
