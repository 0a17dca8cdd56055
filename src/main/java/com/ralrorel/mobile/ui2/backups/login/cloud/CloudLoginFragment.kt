/*
 * Runs a cloud account sign-in screen: it binds the login layout, sends button and keyboard
 * actions to a CloudLoginPresenter, and shows that presenter's callbacks as progress state, field
 * visibility and alert dialogs. The presenter is taken from a shared holder or created in
 * initPresenterDependencies, and it answers through the LoginView overrides. Those overrides set
 * the isLoading flag, which the toolbar indicator and the flow-progress queries read, and they
 * call titleHolder.refresh() so the host reads it again. Dialog button results come back through
 * onDialogAction, keyed by DialogId, and go on to the presenter. An OAuth activity is started with
 * request code 1, and its result is passed to the presenter.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.transition.TransitionManager
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.BackupFlowProgress
import com.ralrorel.mobile.ui2.BackupFlowProgressProvider
import com.ralrorel.mobile.ui2.Dismissable
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner
import com.ralrorel.mobile.ui2.ExpandIndicatorOwner.IndicatorType
import com.ralrorel.mobile.ui2.ExpandableList
import com.ralrorel.mobile.ui2.MainPresenter
import com.ralrorel.mobile.ui2.ProgressType
import com.ralrorel.mobile.ui2.Styled
import com.ralrorel.mobile.ui2.TheMainActivity
import com.ralrorel.mobile.ui2.Titled
import com.ralrorel.mobile.ui2.TreeStyle
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment.AlertDialogListener.ButtonResult
import com.ralrorel.mobile.ui2.dialogs.AlertDialogFragment as DialogFactory
import com.ralrorel.mobile.ui2.util.hideKeyboard
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.TextWatcherAdapter
import com.ralrorel.mobile.util.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import java.io.Serializable
import timber.log.Timber

/**
 * Implements the host interfaces so the surrounding UI can ask for the title, the toolbar
 * indicator, the backup-flow step and whether the screen can be dismissed. It also listens for
 * results of the dialogs it raised with its own DialogId values.
 */
class CloudLoginFragment : BaseCloudLoginFragment<CloudLoginPresenter, LoginView>(),
    LoginView,
    BackupFlowProgressProvider, Titled,
    ExpandableList, Styled, ExpandIndicatorOwner, Dismissable,
    AlertDialogFragment.AlertDialogListener<Enum<CloudLoginFragment.DialogId>> {

    /**
     * These are lateinit view references, assigned only in onViewCreated. Reading any of them
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var rootLayout: ViewGroup
    private lateinit var progressBackground: View
    private lateinit var progressBar: ProgressBar
    private lateinit var loginField: EditText
    private lateinit var passwordField: EditText
    private lateinit var passwordLayout: TextInputLayout
    private lateinit var signInButton: Button
    private lateinit var forgotButton: Button
    private lateinit var registerButton: Button
    private lateinit var submitRequestLayout: ViewGroup
    private lateinit var debugLayout: ViewGroup
    private lateinit var changeServerUrlView: TextView
    private lateinit var enableOauthCheckBox: CheckBox

    /**
     * Set to true by showLoginScreen and back to false by hideProgress. getIndicatorType and
     * getBackupFlowProgress read it, so each change is followed by titleHolder.refresh().
     */
    private var isLoading = false

    /**
     * Nothing here assigns these after declaration, so getLevel and getPosition both return 0.
     */
    private var titleRes = 0
    private var toolbarTitleRes = 0

    /**
     * Backing value for isFlatValue and therefore for isFlat().
     */
    private var isSignedIn = false
    /**
     * Constant true, returned by isExpandable.
     */
    private val hasTitle = true

    /**
     * Constant true, returned by isExpanded.
     */
    private val hasBackButton = true

    /**
     * Fixed values returned as-is by getStyle and getExpandMode.
     */
    private val displayMode = TreeStyle.HIDDEN
    private val navigationMode = ExpandableList.ExpandMode.COLLAPSE

    public override fun isExpandable(): Boolean
        = hasTitle

    public override fun isExpanded(): Boolean
        = hasBackButton

    /**
     * Public property that reads and writes isSignedIn directly. Setting it changes what isFlat
     * reports.
     */
    var isFlatValue: Boolean
        get() = isSignedIn
        set(value) {
            this.isSignedIn = value
        }

    override fun isFlat(): Boolean = isFlatValue

    /**
     * The argument is ignored. isExpanded keeps returning hasBackButton.
     */
    override fun setExpanded(expanded: Boolean) {}

    override fun getPosition(): Int
        = toolbarTitleRes

    /**
     * A mandatory login shows a cross while idle and no indicator while a request runs. Every
     * other login type shows a back arrow.
     */
    public override fun getIndicatorType(): IndicatorType
        = if (loginType == LoginType.FOR_MANDATORY_LOGIN) {
            if (isLoading) IndicatorType.NONE else IndicatorType.CROSS
        } else {
            IndicatorType.ARROW
        }

    public override fun getStyle(): TreeStyle
        = displayMode

    public override fun getLevel(): Int
        = titleRes

    public override fun getExpandMode(): ExpandableList.ExpandMode
        = navigationMode

    /**
     * Only an empty-backup-list new backup reports a step, step 2 of 3, with type TITLE while
     * loading and PROGRESS_TITLE otherwise. The when is an expression over LoginType, so it must
     * cover every constant to compile.
     */
    override fun getBackupFlowProgress(): BackupFlowProgress?
        = when (loginType) {
            LoginType.FOR_NEW_BACKUP,
            LoginType.FOR_ARCHIVES,
            LoginType.FOR_SETTINGS,
            LoginType.FOR_RELOGIN,
            LoginType.FOR_BACK_TO_BACKUP,
            LoginType.FOR_ARCHIVE_PASSWORD,
            LoginType.FOR_MANDATORY_LOGIN -> null
            LoginType.FOR_NEW_BACKUP_LIST_EMPTY -> BackupFlowProgress(
                2,
                3,
                if (isLoading) ProgressType.TITLE else ProgressType.PROGRESS_TITLE
            )
        }

    /**
     * For a mandatory login, asking this finishes the hosting activity as a side effect and
     * answers true. activity!! throws if the fragment is detached. Other login types answer false.
     */
    override fun isDismissible(): Boolean
        = if (loginType == LoginType.FOR_MANDATORY_LOGIN) {
            activity!!.finish()
            true
        } else {
            false
        }

    override fun getTitle(): String = requireContext().getString(R.string.fragment_cloud_login_title)

    /**
     * One constant per dialog this fragment shows. acceptsDialogId accepts all of them, so a
     * constant with no branch in onDialogAction is accepted but does nothing.
     */
    enum class DialogId {
        SHOW_ACCOUNT_DISABLED_EXCEPTION,
        SHOW_BACKUP_PERMISSION_EXCEPTION,
        SHOW_SWITCH_ACCOUNT_DIALOG,
        SHOW_INCORRECT_LOGIN_PASSWORD,
        SHOW_CHANGE_SERVER_DIALOG
    }

    /**
     * Routes a button press from one of this fragment's dialogs to the presenter. Buttons without
     * a branch, including cancel, are ignored.
     */
    override fun onDialogAction(
            dialogId: Enum<DialogId>,
            dialog: DialogInterface,
            which: ButtonResult,
            data: Any?,
            details: Serializable?
    ) {
        Timber.d("onAlertDialogEvent dialogId=$dialogId, which=$which")

        when (dialogId) {
            DialogId.SHOW_ACCOUNT_DISABLED_EXCEPTION ->
                when (which) {
                    // Account-disabled dialog: OK resets the presenter state.
                    ButtonResult.BUTTON_POSITIVE -> presenter.onReset()
                    else -> {
                    }
                }

            DialogId.SHOW_BACKUP_PERMISSION_EXCEPTION ->
                when (which) {
                    // Backup-permission dialog: OK resets the presenter the same way.
                    ButtonResult.BUTTON_POSITIVE -> presenter.onReset()
                    else -> {
                    }
                }

            DialogId.SHOW_SWITCH_ACCOUNT_DIALOG ->
                when (which) {
                    // Switch-account dialog: yes unlinks through the activity's interactor, which
                    // throws ClassCastException unless the host is TheMainActivity; no cancels the
                    // login.
                    ButtonResult.BUTTON_POSITIVE -> presenter.unlink((activity as TheMainActivity).getInteractor())
                    ButtonResult.BUTTON_NEGATIVE -> presenter.cancelLogin()
                    else -> {
                    }
                }

            DialogId.SHOW_INCORRECT_LOGIN_PASSWORD ->
                when (which) {
                    // Wrong-credentials dialog: the positive button passes the login text as it is
                    // now in the field to reloginWith, and the neutral button resets.
                    ButtonResult.BUTTON_POSITIVE -> presenter.reloginWith(loginField.text.toString())
                    ButtonResult.BUTTON_NEUTRAL -> presenter.onReset()
                    else -> {
                    }
                }

            DialogId.SHOW_CHANGE_SERVER_DIALOG ->
                when (which) {
                    ButtonResult.BUTTON_POSITIVE -> {
                        // The change-server dialog is expected to deliver a Pair of server text
                        // and strict flag. A null server text becomes an empty string. The
                        // MainPresenter lookup by tag may give null, which is passed on as is.
                        val result = data as Pair<CharSequence?, Boolean>
                        val server = result.first?.toString() ?: ""
                        val strictMode = result.second
                        presenter.applyServerSettings(server, strictMode, requireContext(),
                                presentersHolder.findPresenter("TheMainActivityPresenter") as MainPresenter?)
                    }
                    else -> {
                    }
                }
        }
    }

    /**
     * Uses equality against every DialogId constant, so constants of any other enum type answer
     * false.
     */
    override fun acceptsDialogId(d: Enum<*>): Boolean {
        return DialogId.values().contains(d)
    }

    /**
     * Undoes showLoginScreen step by step: it hides the spinner, shows the buttons, clears
     * isLoading, refreshes the title and enables the inputs again.
     */
    override fun hideProgress() {
        progressBackground.visibility = View.GONE
        progressBar.visibility = View.GONE
        signInButton.visibility = View.VISIBLE
        forgotButton.visibility = View.VISIBLE
        registerButton.visibility = View.VISIBLE
        isLoading = false
        titleHolder.refresh()
        debugLayout.isEnabled = true
        changeServerUrlView.isEnabled = true
        loginField.isEnabled = true
        passwordField.isEnabled = true
    }

    /**
     * Leaves the screen in the same idle state that hideProgress produces.
     */
    override fun showProgress() {
        hideProgress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cloud_login, container, false)

    /**
     * Refreshing here makes the title and indicator match the current isLoading when the screen
     * becomes active again.
     */
    override fun onFocusGained(gained: Boolean) {
        super.onFocusGained(gained)
        titleHolder.refresh()
    }

    /**
     * Closes the soft keyboard so it does not stay open after leaving this screen.
     */
    override fun onPause() {
        super.onPause()
        hideKeyboard(loginField)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootLayout = view.findViewById(R.id.root)
        progressBackground = view.findViewById(R.id.progress_background)
        progressBar = view.findViewById(R.id.progress)
        loginField = view.findViewById(R.id.email)
        passwordField = view.findViewById(R.id.password)
        passwordLayout = view.findViewById(R.id.password_layout)
        signInButton = view.findViewById(R.id.button_sign_in)
        forgotButton = view.findViewById(R.id.button_forgot)
        registerButton = view.findViewById(R.id.button_register)
        submitRequestLayout = view.findViewById(R.id.submit_request_layout)
        debugLayout = view.findViewById(R.id.debug_layout)
        changeServerUrlView = view.findViewById(R.id.change_server_url)
        enableOauthCheckBox = view.findViewById(R.id.cb_enable_oauth)

        // Captured by the sign-in click listener. It is true only when the strict-mode flag shows
        // the debug layout, and in that case the OAuth checkbox decides enableOauth.
        var strictMode = false
        // The restricted-mode flag reveals the submit-request row, which asks the presenter to
        // confirm the login.
        if (FeatureFlags.isRestrictedMode) {
            submitRequestLayout.visibility = View.VISIBLE
            submitRequestLayout.setOnClickListener { presenter.confirmLogin() }
        } else {
            submitRequestLayout.visibility = View.GONE
        }

        if (FeatureFlags.isStrictMode) {
            debugLayout.visibility = View.VISIBLE
            changeServerUrlView.setOnClickListener { presenter.showServerInfo() }
            strictMode = true
        } else {
            debugLayout.visibility = View.GONE
        }

        // Keeps the sign-in button state in step with the login text in every mode.
        loginField.addTextChangedListener(TextWatcherAdapter {
            updateSignInEnabled()
        })

        // Shared keyboard handler. SEND clicks sign-in only when it is enabled, but it reports the
        // action as handled (true) either way. Any other action returns false, so the default
        // handling runs.
        val editorListener = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (signInButton.isEnabled) {
                    signInButton.performClick()
                }
                true
            } else {
                false
            }
        }

        // With a custom URL the password step starts hidden, and the login field itself gets a
        // SEND action so the user can submit from it.
        if (FeatureFlags.hasCustomUrl()) {
            passwordLayout.visibility = View.GONE
            // Clears only the action bits, then sets SEND. For example, NEXT (5) plus a flag
            // becomes SEND (4) plus the same flag, because the parts are evaluated as (options and
            // ~mask) or SEND.
            loginField.imeOptions = loginField.imeOptions and EditorInfo.IME_MASK_ACTION.inv() or
                    EditorInfo.IME_ACTION_SEND
            loginField.setImeActionLabel(getString(R.string.action_sign_in_short), EditorInfo.IME_ACTION_SEND)
            loginField.setOnEditorActionListener(editorListener)

            // If the login changes after showMigrationScreen revealed the password, this animates
            // the password field away and empties it, going back to the login-only step.
            loginField.addTextChangedListener(TextWatcherAdapter {
                if (passwordLayout.visibility == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(rootLayout)
                    passwordField.setText("")
                    passwordLayout.visibility = View.GONE
                }
            })

            passwordField.addTextChangedListener(TextWatcherAdapter {
                updateSignInEnabled()
            })

            // Both branches give the password field the same watcher and SEND handler. Only the
            // custom-URL branch changes the login field's keyboard action.
            passwordField.setOnEditorActionListener(editorListener)
        } else {
            passwordField.addTextChangedListener(TextWatcherAdapter {
                updateSignInEnabled()
            })

            passwordField.setOnEditorActionListener(editorListener)
        }

        signInButton.setOnClickListener {
            App.analytics.logEvent("cloud_login_sign_in")

            // True unless strict mode is on and the box is unchecked. Strict false gives true;
            // strict true with the box unchecked gives false.
            val enableOauth = !strictMode || enableOauthCheckBox.isChecked

            // The keyboard is dismissed before the request so the loading overlay can be seen.
            hideKeyboard(loginField)

            presenter.loginWithPassword(
                    loginField.text.toString(),
                    passwordField.text.toString(),
                    enableOauth,
                    (activity as TheMainActivity).getInteractor()
            )
        }
        // Forgot sends the typed login to requestLogin, and register calls startSignIn.
        forgotButton.setOnClickListener { presenter.requestLogin(loginField.text.toString()) }
        registerButton.setOnClickListener { presenter.startSignIn() }

        // Sets the first button state. The setText calls below also fire the watchers when the
        // text changes.
        updateSignInEnabled()

        // Prefill happens only on first creation. After recreation the fields keep their own saved
        // text.
        if (savedInstanceState == null) {
            loginField.setText(defaultLogin)
            // The password arrives as a serializable CharArray. Once it has been copied into the
            // field, the argument is cleared so a later recreation does not apply it again.
            val password = arguments!!.getSerializable("password")
            passwordField.setText(
                    if (password == null) {
                        null
                    } else {
                        String(password as CharArray)
                    })

            arguments!!.putSerializable("password", null)
        }

        // Runs after all views and listeners are set up, so presenter callbacks fired while
        // restoring find bound views.
        presenter.restoreState(savedInstanceState)
    }

    /**
     * The visibility toggle appears only once the password has text. Sign-in needs a non-empty
     * login, plus either no OAuth authorization in the presenter, a hidden password layout or a
     * non-empty password. For example, login "a" with OAuth, a visible layout and an empty
     * password leaves the button disabled.
     */
    private fun updateSignInEnabled() {
        passwordLayout.isPasswordVisibilityToggleEnabled = passwordField.text.isNotEmpty()
        signInButton.isEnabled =
                loginField.text.isNotEmpty() && (!presenter.hasOAuthAuthorization() ||
                        passwordLayout.visibility != View.VISIBLE || passwordField.text.isNotEmpty())
    }

    /**
     * Enters the loading state. The buttons become INVISIBLE rather than GONE, so the layout does
     * not shift, and the inputs are locked until hideProgress.
     */
    override fun showLoginScreen() {
        progressBackground.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        signInButton.visibility = View.INVISIBLE
        forgotButton.visibility = View.INVISIBLE
        registerButton.visibility = View.INVISIBLE
        isLoading = true
        titleHolder.refresh()
        debugLayout.isEnabled = false
        changeServerUrlView.isEnabled = false
        loginField.isEnabled = false
        passwordField.isEnabled = false
    }

    /**
     * Reveals the password step with an animation, locks the login so the account cannot change,
     * and moves focus to the password.
     */
    override fun showMigrationScreen() {
        TransitionManager.beginDelayedTransition(rootLayout)
        updateSignInEnabled()
        loginField.isEnabled = false
        passwordLayout.visibility = View.VISIBLE
        passwordField.requestFocus()
    }

    /**
     * A successful login keeps the loading visuals on screen.
     */
    override fun onLoginSuccess() {
        showLoginScreen()
    }

    /**
     * Shows the backup-permission dialog. Its OK button leads to presenter.onReset through
     * onDialogAction.
     */
    override fun clearFields() {
        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_BACKUP_PERMISSION_EXCEPTION)
        params.title = getString(R.string.dialog_wrong_credentials_cloud_account_title)
        params.message = getString(R.string.dialog_cloud_login_backup_permissions_message)
        params.positiveButton = getString(R.string.button_wrong_credentials_cloud_account_ok_caption)
        params.cancelable = true
        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * Shows the switch-account dialog. Yes unlinks the account and no cancels the login, both
     * handled in onDialogAction.
     */
    override fun showBackupList() {
        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_SWITCH_ACCOUNT_DIALOG)
        params.title = getString(R.string.dialog_switch_cloud_account_title)
        params.message = getString(R.string.dialog_switch_cloud_account_message)
        params.positiveButton = getString(R.string.button_switch_cloud_account_yes_caption)
        params.negativeButton = getString(R.string.button_switch_cloud_account_no_caption)
        params.cancelable = true
        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * Shows the wrong-credentials dialog. Its positive button asks for a relogin and its neutral
     * button resets.
     */
    override fun showSignIn() {
        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_INCORRECT_LOGIN_PASSWORD)
        params.title = getString(R.string.dialog_wrong_credentials_cloud_account_title)
        params.message = getString(R.string.dialog_wrong_credentials_cloud_account_message)
        params.positiveButton = getString(R.string.button_wrong_credentials_cloud_account_forgot_caption)
        params.neutralButton = getString(R.string.button_wrong_credentials_cloud_account_ok_caption)
        params.cancelable = true
        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * Passes the error to the base class handler with no extra argument.
     */
    override fun showError(e: Throwable) {
        handleError(e, null)
    }

    /**
     * Shows the account-disabled dialog. OK resets the presenter.
     */
    override fun navigateBack() {
        val params = AlertDialogFragment.AlertDialogParams(DialogId.SHOW_ACCOUNT_DISABLED_EXCEPTION)
        params.title = getString(R.string.dialog_wrong_credentials_cloud_account_title)
        params.message = getString(R.string.dialog_cloud_login_account_disabled_message)
        params.positiveButton = getString(R.string.button_wrong_credentials_cloud_account_ok_caption)
        params.cancelable = true
        fragmentNavigation.showDialog(AlertDialogFragment.create(params))
    }

    /**
     * Reuses the cached presenter unless its destination arguments differ, in which case a new one
     * is created and added to the holder. Navigation is built again and attached on every call.
     */
    override fun initPresenterDependencies() {
        var presenter = presentersHolder.findPresenter(CloudLoginPresenter.getTag()) as CloudLoginPresenter?
        if (presenter == null ||
            presenter.hasDestinationChanged(diId, origin, loginType, createType)
        ) {
            presenter = CloudLoginPresenter.create(diId, origin, loginType, createType)
            presentersHolder.add(presenter)
        }

        presenter.setNavigation(
            navigation.create(
                BackupsNavigationPresenter::class.java,
                requireContext(),
                fragmentNavigation
            )
        )
        this.presenter = presenter
    }

    /**
     * Merges new destination arguments into the existing bundle, with login and password set to
     * null, and sends them to the presenter. It needs arguments from newInstance and an assigned
     * presenter, otherwise it throws.
     */
    fun initialize(
        id: String,
        origin: String,
        loginType: LoginType,
        createType: DestinationItemFactory.DestinationStatus
    ) {
        arguments!!.putAll(
            createArguments(
                id,
                origin,
                loginType,
                createType,
                null,
                null
            )
        )

        presenter.putLoginArguments(id, origin, loginType, createType)
    }

    /**
     * Launches the OAuth activity with request code 1. onActivityResult matches that code.
     */
    override fun startIntent(intent: Intent) {
        Timber.i("Start OAuth. ")

        startActivityForResult(intent, 1)
    }

    /**
     * Only request code 1 is handled. A result other than RESULT_OK is sent as null, so the
     * presenter sees no OAuth data. Other codes are dropped without calling super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> presenter.offerIntent(if (resultCode == Activity.RESULT_OK) data else null)
        }
    }

    /**
     * The URL text uses the primary color when highlighted and the secondary color otherwise. The
     * icon is partial-secure with the attention tint, or secure with the secondary tint.
     */
    override fun showCredentials(serverUrl: String, highlighted: Boolean, partiallySecure: Boolean) {
        changeServerUrlView.text = serverUrl
        changeServerUrlView.setTextColor(if (highlighted) {
            ViewUtils.getThemeColor(requireContext(), android.R.attr.textColorPrimary)
        } else {
            ViewUtils.getThemeColor(requireContext(), android.R.attr.textColorSecondary)
        })

        val drawableId = if (partiallySecure) {
            android.R.drawable.ic_partial_secure
        } else {
            android.R.drawable.ic_secure
        }

        val tintColor = if (partiallySecure) {
            ViewUtils.getThemeColor(requireContext(), R.attr.themedAttentionColor)
        } else {
            ViewUtils.getThemeColor(requireContext(), android.R.attr.textColorSecondary)
        }

        // If the drawable cannot be loaded, the icon is left unchanged.
        val drawable = requireContext().getDrawable(drawableId)
        drawable?.let {
            DrawableCompat.setTint(drawable, tintColor)
            changeServerUrlView.setCompoundDrawablesWithIntrinsicBounds(
                    drawable, null, null, null)
        }
    }

    /**
     * The qualified name points to the package-level DialogParamsConfigurer, not the nested class
     * of the same name below.
     */
    override fun showMessage(currentServer: String, secure: Boolean) {
        val dialogOptionsConfigurer = com.ralrorel.mobile.ui2.backups.login.cloud.DialogParamsConfigurer(currentServer, secure)

        val dialog = DialogFactory.create(DialogId.SHOW_CHANGE_SERVER_DIALOG, dialogOptionsConfigurer)
        fragmentNavigation.showDialog(dialog)
    }

    class DialogParamsConfigurer constructor(
            private val currentServer: String,
            private val secure: Boolean
    )

    companion object {
        /**
         * Packs every parameter into the arguments through createArguments. Login and password are
         * optional, and a null password leaves the password field empty in onViewCreated.
         */
        fun newInstance(
                id: String,
                origin: String,
                loginType: LoginType,
                createType: DestinationItemFactory.DestinationStatus,
                login: String? = null,
                password: CharArray? = null
        ): CloudLoginFragment {
            val fragment = CloudLoginFragment()
            fragment.arguments = createArguments(
                    id,
                    origin,
                    loginType,
                    createType,
                    login,
                    password
            )
            return fragment
        }
    }
}
