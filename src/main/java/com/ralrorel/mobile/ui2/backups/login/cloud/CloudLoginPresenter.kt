/*
 * Drives the cloud-backup login screen by reading and writing server settings in FeatureFlags,
 * forwarding clicks to the navigator, and running login and unlink as tag-keyed Rx tasks that work
 * on the io scheduler and report back on the main thread. Login runs in two chained steps:
 * startLogin loads the destination by id, then performLogin picks an Authorization, applies the
 * credentials and loads archive info. For interactive authorization, performOAuthRequest runs on
 * that background thread, asks the view to start the browser intent, blocks on intentQueue until
 * offerIntent passes the redirect back, then blocks again for the token exchange. The
 * authorization field is shared by performLogin, its error path and hasOAuthAuthorization.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.auth.Authorization
import com.ralrorel.mobile.auth.InteractiveAuthorization
import com.ralrorel.mobile.auth.PasswordAuthorization
import com.ralrorel.mobile.backup.DestinationItemFactory.DestinationStatus
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.exception.AccountDisabledException
import com.ralrorel.mobile.exception.BackupPermissionException
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.exception.InvalidCredentialsException
import com.ralrorel.mobile.exception.InvalidServerDataException
import com.ralrorel.mobile.exception.NetworkException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.navigation.CloudNavigator
import com.ralrorel.mobile.net.pinning.PinningTrustManager
import com.ralrorel.mobile.net.pinning.SocketFactoryKt.createSocketFactory
import com.ralrorel.mobile.ui2.MainPresenter
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter
import com.ralrorel.mobile.ui2.destinations2.BaseDestinationFragment
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.Result
import com.ralrorel.mobile.util.RxUtilsKt.toOption as resultOf
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import logging.core.Logger
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenResponse
import net.openid.appauth.connectivity.DefaultConnectionBuilder

class CloudLoginPresenter : BaseDestinationFragment<LoginView, BackupsNavigationPresenter>() {

    /**
     * Hands the OAuth redirect from the UI thread to the worker blocked in performOAuthRequest; a
     * SynchronousQueue stores nothing, so a hand-off only succeeds while the worker is waiting in
     * take.
     */
    private val intentQueue = SynchronousQueue<Result<Intent>>()
    /**
     * Assigned only inside login step two, so readers must check isInitialized first, as
     * hasOAuthAuthorization and the step-two error handler do.
     */
    private lateinit var authorization: Authorization

    init {
        setTag(TAG)
    }

    companion object {
        private val TAG = "CloudLoginPresenter"
        private val UNLINK_TAG = "UNLINK_TAG"

        fun create(
            id: String,
            origin: String,
            loginType: LoginType,
            createType: DestinationStatus
        ): CloudLoginPresenter {
            val presenter = CloudLoginPresenter()
            presenter.arguments =
                BaseDestinationFragment.createArguments(id, origin, loginType, createType)
            return presenter
        }

        fun getTag() = TAG

        fun getUnlinkTag() = UNLINK_TAG
    }

    /**
     * A blank url is stored as null, so the default base URL applies. hasChanges is set when
     * either the URL or the analytics flag differs from its stored value. For example,
     * resubmitting the same URL with the same flag still refreshes the view but does not restart
     * watching.
     */
    fun applyServerSettings(
        url: String,
        isThirdPartyProducer: Boolean,
        context: Context,
        mainPresenter: MainPresenter?
    ) {
        var hasChanges = false
        val newEndpoint = url.takeUnless { it.isBlank() }
        if (FeatureFlags.baseUrl != newEndpoint) {
            hasChanges = true
        }
        FeatureFlags.baseUrl = newEndpoint

        if (FeatureFlags.isAnalyticsEnabled != isThirdPartyProducer) {
            hasChanges = true
        }
        FeatureFlags.isAnalyticsEnabled = isThirdPartyProducer

        refreshServerInfo()

        if (hasChanges) {
            mainPresenter?.restartWatching(context)
        }
    }

    /**
     * Returns true when no custom URL is set. With a custom URL it is true only after a login step
     * has assigned a PasswordAuthorization.
     */
    fun hasOAuthAuthorization(): Boolean {
        return if (FeatureFlags.hasCustomUrl()) {
            ::authorization.isInitialized && authorization is PasswordAuthorization
        } else {
            true
        }
    }

    fun offerIntent(intent: Intent?) {
        // Waits at most 100 ms for a blocked OAuth worker. If none is waiting, the intent is
        // dropped and the false result is ignored. On the worker side, a result with no value is
        // treated as a cancelled request.
        intentQueue.offer(resultOf(intent), 100L, TimeUnit.MILLISECONDS)
    }

    fun showServerInfo() {
        viewState.showMessage(FeatureFlags.baseUrlOrDefault, FeatureFlags.isAnalyticsEnabled)
    }

    fun requestLogin(login: String) {
        navigator.onForgotClick(login, diId, origin, loginType, createType)
    }

    fun startSignIn() {
        navigator.onRegisterClick(diId, origin, loginType, createType)
    }

    fun loginWithPassword(
        login: String, password: String, isEncrypted: Boolean,
        archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>
    ) {
        startLogin(login, password, isEncrypted, archivePasswordPresenter)
    }

    fun confirmLogin() {
        navigator.showSubmitRequest()
    }

    fun cancelLogin() {
        navigator.onCloseClick()
    }

    fun unlink(archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>) {
        startUnlink(archivePasswordPresenter)
    }

    /**
     * For an existing destination that is not being re-logged-in, the backup list is shown first.
     * The view is then resynced with any tasks still running and with the current server info.
     */
    fun restoreState(saveState: Bundle?) {
        if (createType == DestinationStatus.EXISTS && loginType != LoginType.FOR_RELOGIN) {
            viewState.showBackupList()
        }
        resetLoginState()
        refreshServerInfo()
    }

    fun reloginWith(login: String) {
        requestLogin(login)
    }

    fun putLoginArguments(
        id: String, origin: String,
        loginType: LoginType, createType: DestinationStatus
    ) {
        // Throws if the fragment has no arguments bundle. putAll replaces the values of any keys
        // createArguments writes again.
        arguments!!.putAll(
            BaseDestinationFragment.createArguments(
                id,
                origin,
                loginType,
                createType
            )
        )
        viewState.showProgress()
    }

    /**
     * Re-applies view state for work that is still running, for example after the view has been
     * recreated while a login or unlink task is active.
     */
    private fun resetLoginState() {
        if (isLoginInProgress) {
            viewState.showLoginScreen()
        }
        if (hasActiveTask(UNLINK_TAG)) {
            viewState.onLoginSuccess()
        }
    }

    private fun startUnlink(archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>) {
        // onLoginSuccess is shown before the duplicate check, so a second tap still updates the
        // view even though no new sign-out starts.
        viewState.onLoginSuccess()
        if (hasActiveTask(UNLINK_TAG)) {
            Logger.info("Ignore 'doUnlink' process because has active one")
            return
        }
        Logger.debug("doUnlink")
        // doFinally runs after success or error, so the unlink tag is always cleared and progress
        // shown. Only a successful sign-out moves on to destination creation.
        val dispose = getSignOutCompletable(diId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                removeAndDisposeTask(UNLINK_TAG)
                viewState.showProgress()
            }
            .subscribe(
                { navigator.onLoginForDestinationCreate(loginType, archivePasswordPresenter) },
                { viewState.showError(it) }
            )
        addTaggedDisposable(UNLINK_TAG, dispose)
    }

    private fun refreshServerInfo() {
        // Force refresh is offered only while the effective base URL differs from the fixed URL
        // literal. Secret mode is offered only while the analytics flag is off.
        val isForceRefreshAvailable = FeatureFlags.baseUrlOrDefault != "https://cloud.backup.example"
        val isSecretModeAvailable = !FeatureFlags.isAnalyticsEnabled
        viewState.showCredentials(
            FeatureFlags.baseUrlOrDefault,
            isForceRefreshAvailable,
            isSecretModeAvailable
        )
    }

    private fun startLogin(
        userName: String, userPass: String,
        isEncrypted: Boolean, archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>
    ) {
        viewState.showLoginScreen()
        // A new login is ignored while a login or an unlink task is active. This keeps two flows
        // from changing the same destination at once.
        if (isLoginInProgress || hasActiveTask(UNLINK_TAG)) {
            Logger.info("Ignore 'doLogin' process because has active one")
            return
        }
        val username = userName.trim()
        // The password is trimmed like the login, so leading or trailing spaces never reach the
        // authorization.
        val password = userPass.trim()
        Logger.debug("doLogin")
        val dispose = Single
            .fromCallable { destinationManager.getItemById(diId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask("LOGIN_STEP_1_TAG") }
            .subscribe(
                { destinationItem ->
                    destinationItem.setConnectionListener(archivePasswordPresenter)
                    performLogin(destinationItem, username, password.toCharArray(), isEncrypted)
                },
                this::showLoginError
            )
        // The task is registered under a fixed tag after subscribing, and its doFinally removes
        // that tag whether the lookup succeeds or fails.
        addTaggedDisposable("LOGIN_STEP_1_TAG", dispose)
    }

    override fun onAuthActionError(throwable: Throwable) {
        viewState.hideProgress()
        // A RuntimeException is unwrapped to its cause so that checked login exceptions wrapped by
        // Rx are matched. If the cause is null, none of the type checks match and the else branch
        // shows the original throwable.
        val innerThrowable = when (throwable) {
            is RuntimeException -> throwable.cause
            else -> throwable
        }
        when {
            innerThrowable is InvalidCredentialsException -> {
                viewState.showSignIn()
            }
            innerThrowable is AccountDisabledException -> {
                viewState.navigateBack()
            }
            innerThrowable is BackupPermissionException -> {
                viewState.clearFields()
            }
            innerThrowable is NetworkException -> {
                viewState.showNetworkException(innerThrowable)
            }
            else -> {
                viewState.showError(innerThrowable ?: throwable)
            }
        }
    }

    private fun showLoginError(throwable: Throwable) {
        viewState.hideProgress()
        viewState.showError(throwable)
    }

    override fun onRefreshRequested(isUserRefresh: Boolean) {
        if (!isUserRefresh) removeAndDisposeTask(UNLINK_TAG)
        super.onRefreshRequested(isUserRefresh)
    }

    private fun performLogin(
        destination: Destination, username: String, password: CharArray,
        isSecretModeLogin: Boolean
    ) {
        // Signals that a password authorization was chosen but no password was entered
        class NeedEnterPasswordException : Exception()

        // Only one step-two task runs at a time; a second call returns without any view update.
        if (hasActiveTask("LOGIN_STEP_2_TAG")) return
        val disposable = Completable.fromCallable {
            // Finds active cloud destinations that already use this login for the same origin. Any
            // match rejects the login, but only after the authorization has been chosen.
            val existedDestinations = destinationManager
                .getItemsByType(DestinationType.CLOUD)
                .filter { it.database.login == username }
                .filter { it.origin == destination.origin }
                .filter { it.isActive }
            // Secret-mode logins take the authorization from the destination's preferences for
            // this user; other logins use the destination's local settings.
            authorization = if (isSecretModeLogin) {
                destination.getPreferences().selectDestination(destination, username)
            } else {
                destination.localSettings
            }
            // The empty-password check runs before the duplicate check, so a password
            // authorization with no password always goes to the migration screen, even when a
            // duplicate exists.
            if (authorization is PasswordAuthorization
                && password.isEmpty()
            ) throw NeedEnterPasswordException()
            if (existedDestinations.isNotEmpty()) throw IllegalArgumentException(
                "Creating many instances " +
                        "of DI with the same login is not allowed"
            )
            // Only the password and interactive types receive credentials. Any other Authorization
            // passes through and goes straight to loading archive info. The interactive branch
            // blocks this io thread inside performOAuthRequest.
            when (val auth = authorization) {
                is PasswordAuthorization -> auth.updateCredentials(username, password)
                is InteractiveAuthorization -> auth.requestAuthorization(
                    username,
                    this::performOAuthRequest
                )
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask("LOGIN_STEP_2_TAG") }
            .subscribe({ loadArchiveInfo(destination, loginType) }, { e ->
                if (e is NeedEnterPasswordException) {
                    viewState.hideProgress()
                    viewState.showMigrationScreen()
                } else if (::authorization.isInitialized) {
                    Completable.fromCallable(authorization::reauthorize)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onAuthActionError(e) }, {
                            onAuthActionError(e)
                        })
                } else onAuthActionError(e)
            })
        addTaggedDisposable("LOGIN_STEP_2_TAG", disposable)
    }

    /**
     * Called by the interactive authorization on the step-two io thread, so blocking here holds
     * only that worker. Returns the access token first and the refresh token second.
     */
    private fun performOAuthRequest(
        loginHint: String,
        authUrl: String, tokenUrl: String, clientId: String, scopes: List<String>,
        redirectPath: String
    ): Pair<String, String> {
        val config = AuthorizationServiceConfiguration(
            Uri.parse(authUrl),
            Uri.parse(tokenUrl)
        )
        // The redirect URI's scheme is built from this package literal, and the OAuth redirect
        // path comes from the caller.
        val packageName = "com.example.backupapp".removeSuffix(".debug")
        val redirectUri = Uri.Builder()
            .scheme(packageName)
            .path(redirectPath)
            .build()
        // Code-flow request with prompt set to login, so the sign-in page is shown even for an
        // existing session, and the username is passed as the login hint.
        val authState = AuthorizationRequest
            .Builder(
                config, clientId,
                ResponseTypeValues.CODE, redirectUri
            )
            .setScopes(scopes)
            .setPrompt("login")
            .setLoginHint(loginHint)
            .build()

        val appAuthConfigBuilder = AppAuthConfiguration.Builder()
        // While the analytics flag is off, every HTTPS connection AppAuth opens uses a socket
        // factory built on PinningTrustManager; other connection types are left unchanged.
        if (!FeatureFlags.isAnalyticsEnabled) {
            val socketFactory = createSocketFactory(PinningTrustManager.factory.create(null))
            // HTTPS connections opened by AppAuth use the pinned socket factory
            appAuthConfigBuilder.setConnectionBuilder { uri ->
                DefaultConnectionBuilder.INSTANCE.openConnection(uri).apply {
                    if (this is HttpsURLConnection) {
                        sslSocketFactory = socketFactory
                    }
                }
            }
        }

        val authService = AuthorizationService(App.appComponent.context, appAuthConfigBuilder.build())
        val pair = try {
            val i = authService.getAuthorizationRequestIntent(authState)
            viewState.startIntent(i)
            // Blocks with no timeout until offerIntent delivers a result. A missing intent is
            // turned into a CancelException.
            val intent = intentQueue.take().value ?: throw CancelException("OAuth request canceled")
            // An error carried in the redirect intent is thrown before the response is parsed.
            AuthorizationException.fromIntent(intent)?.let { throw it }
            val data = AuthorizationResponse.fromIntent(intent)
                ?: throw InvalidServerDataException("Authorization response is empty")
            // The token callback completes r on AppAuth's thread, and take blocks this worker
            // until it does; getOrThrow rethrows a failed exchange.
            val r = SynchronousQueue<kotlin.Result<TokenResponse>>()
            authService.performTokenRequest(data.createTokenExchangeRequest(), AuthorizationCallback(r))

            val response = r.take().getOrThrow()
            val accessToken = response.accessToken
            val refreshToken = response.refreshToken
            // Both tokens are required; a response without a refresh token fails like an empty
            // one.
            if (accessToken == null || refreshToken == null)
                throw InvalidServerDataException("Access and refresh tokens were absent")
            Pair<String, String>(accessToken, refreshToken)
        } finally {
            // Releases the AuthorizationService whether the flow returned tokens or threw,
            // including on cancellation.
            authService.dispose()
        }
        return pair
    }

    fun onReset() {
    }
}
