/*
 * Registers a password account for one destination item and routes the outcome to the view.
 * register() trims the input, then on an IO thread loads the destinations, injects authorization
 * for the matching item, rejects a login already used by another destination of the same origin,
 * and calls loginWithCredentials. Success reloads archive info on the main thread. Failure passes
 * through logoutAndHandle, which reauthorizes and then maps the original error in
 * processLoginError. Disposables tagged REGISTRATION_TAG and LOGOUT_TAG block overlapping runs,
 * and a non-forced refresh disposes both.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.os.Bundle
import android.text.TextUtils
import com.ralrorel.mobile.App
import com.ralrorel.mobile.auth.Authorization
import com.ralrorel.mobile.auth.PasswordAuthorization
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.exception.AccountAlreadyExistsException
import com.ralrorel.mobile.exception.AccountCompositeException
import com.ralrorel.mobile.exception.InvalidEmailException
import com.ralrorel.mobile.exception.NetworkException
import com.ralrorel.mobile.exception.TooShortPasswordException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.destinations2.BaseDestinationFragment
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.LocaleManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 * Handles register event.
 */
class CloudRegisterPresenter : BaseDestinationFragment<CloudSignInView, BackupsNavigationPresenter>() {

    init {
        setTag("CloudRegisterPresenter")
    }

    /**
     * Injected only inside register's background callable, via a component built for the chosen
     * destination item, so it is uninitialized until the first register call reaches that step.
     */
    @Inject
    lateinit var authorization: Authorization

    companion object {
        /**
         * Keys for tracked disposables; while either task is active, register ignores new
         * requests.
         */
        private const val REGISTRATION_TAG = "REGISTRATION_TAG"
        private const val LOGOUT_TAG = "LOGOUT_TAG"

        fun create(id: String, origin: String, loginType: LoginType, createType: DestinationItemFactory.DestinationStatus): CloudRegisterPresenter {
            val fragment = CloudRegisterPresenter()
            val args = BaseDestinationFragment.createArguments(id, origin, loginType, createType)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Hides the dialog when a login or registration task is still running.
     */
    private fun cancelPendingTasks() {
        if (isLoginInProgress) {
            viewState.hideDialog()
        }
        if (hasTasksWithPrefix(REGISTRATION_TAG)) {
            viewState.hideDialog()
        }
        hasTasksWithPrefix(LOGOUT_TAG)
    }

    /**
     * Chinese locales get a script tag: zh_TW, zh_HK and zh_MO give "zh-hant", and zh_CN gives
     * "zh-hans". Any other locale gives only its language, so en_US gives "en".
     */
    private fun languageTagOf(locale: Locale): String {
        return if (Locale.CHINA.language == locale.language) {
            if (locale.country in setOf("TW", "HK", "MO")) "zh-hant" else "zh-hans"
        } else {
            locale.language
        }
    }

    /**
     * If the failure came before authorization was injected (for example, no destination matched
     * diId), the error is reported directly. Otherwise it is reported after reauthorize finishes,
     * whether that succeeds or fails, and reauthorize's own error is dropped.
     */
    private fun logoutAndHandle(throwable: Throwable) {
        viewState.hideDialog()
        if (!::authorization.isInitialized) {
            onAuthActionError(throwable)
            return
        }
        val disposable = Completable.fromCallable(authorization::reauthorize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    removeAndDisposeTask(LOGOUT_TAG)
                    viewState.showLoadingState()
                }
                .subscribe({ onAuthActionError(throwable) }, { t: Throwable ->
                    onAuthActionError(throwable)
                })
        addTaggedDisposable(LOGOUT_TAG, disposable)
    }

    override fun onAuthActionError(e: Throwable) {
        viewState.showLoadingState()
        processLoginError(e)
    }

    /**
     * A composite error is handled recursively using only the first entry of each list, so it can
     * cause up to two view calls. If both lists are null or empty, nothing is shown.
     */
    private fun processLoginError(error: Throwable) {
        if (error is InvalidEmailException) {
            viewState.dismiss()
        } else if (error is AccountAlreadyExistsException) {
            viewState.showWebLogin()
        } else if (error is TooShortPasswordException) {
            viewState.showErrorDialog(error.minLength)
        } else if (error is NetworkException) {
            viewState.showNetworkException(error)
        } else if (error is AccountCompositeException) {
            error.firstErrors?.firstOrNull()?.let {
                processLoginError(it)
            }
            error.secondErrors?.firstOrNull()?.let {
                processLoginError(it)
            }
        } else {
            viewState.showLoginError(error)
        }
    }

    /**
     * The login is forwarded only when the rating flag is on, and the password only when the promo
     * flag is on; otherwise null is passed.
     */
    fun loginWithPassword(login: String, password: CharArray?) {
        navigator.showLoginScreen(true, diId, origin, loginType, createType,
                if (FeatureFlags.isRatingEnabled) login else null,
                if (FeatureFlags.isPromoEnabled) password else null)
    }

    /**
     * Only a non-forced refresh cancels running registration and logout work before delegating.
     */
    override fun onRefreshRequested(force: Boolean) {
        if (!force) {
            removeAndDisposeTask(REGISTRATION_TAG)
            removeAndDisposeTask(LOGOUT_TAG)
        }
        super.onRefreshRequested(force)
    }

    /**
     * Both values are trimmed, so a password of only spaces becomes empty and shows the error
     * dialog with a null length.
     */
    fun register(login: String, password: String) {
        val trimmedLogin = login.trim()
        val trimmedPassword = password.trim()
        val checked = trimmedPassword.toCharArray()
        if (checked.isEmpty()) {
            viewState.showErrorDialog(null)
            return
        }
        viewState.hideDialog()
        if (!hasActiveTask(REGISTRATION_TAG) && !isLoginInProgress && !hasActiveTask(LOGOUT_TAG)) {
            val disposable = Single.fromCallable {
                val destinations = destinationManager.getItems()
                // Throws NoSuchElementException when no item has diId; this reaches
                // logoutAndHandle through the error callback.
                val destinationItem = destinations.first { it.id == diId }
                App.appComponent.createComponent(DestinationItemHolder(destinationItem)).inject(this)
                // The duplicate check uses the trimmed login
                val sameLoginDestination = destinations.filter {
                    // Compares the trimmed login against each stored login within the same origin
                    // only.
                    it.database.login() == trimmedLogin && it.origin == destinationItem.origin
                }
                if (sameLoginDestination.isNotEmpty()) {
                    throw IllegalStateException("Creating many instances of DI with the same login is not allowed")
                }
                val languageTag = languageTagOf(Locale.getDefault())
                val context = App.appComponent.context
                var countryIso = LocaleManager.detectCountry(context)
                // Falls back to the locale's country when detection returns null.
                if (countryIso == null) {
                    countryIso = LocaleManager.getLocaleCountry(context)
                }
                (authorization as PasswordAuthorization).loginWithCredentials(trimmedLogin, checked, languageTag, countryIso)
                destinationItem
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        removeAndDisposeTask(REGISTRATION_TAG)
                    }
                    .subscribe({ destinationItem -> reloadArchiveInfo(destinationItem, loginType) }, { throwable ->
                        logoutAndHandle(throwable)
                    })
            addTaggedDisposable(REGISTRATION_TAG, disposable)
        } else {
            Timber.i("Ignore 'onRegisterClick' because has active one.")
        }
    }

    /**
     * Like loginWithPassword but passes false, and also withholds login and password in legacy
     * mode.
     */
    fun loginWithSavedPassword(login: String, password: CharArray?) {
        navigator.showLoginScreen(false, diId, origin, loginType, createType,
                if (FeatureFlags.isRatingEnabled && !FeatureFlags.isLegacyMode) login else null,
                if (FeatureFlags.isPromoEnabled && !FeatureFlags.isLegacyMode) password else null)
    }

    /**
     * The bundle is not read; the method only clears dialog state for tasks still pending.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        cancelPendingTasks()
    }
}
