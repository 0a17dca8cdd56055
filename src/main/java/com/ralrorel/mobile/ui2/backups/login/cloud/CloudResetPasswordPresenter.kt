/*
 * Carries out a password reset for a cloud destination and reports each outcome to
 * CloudSignInDialogView. A request first shows progress, and it is dropped if a reset or logout
 * task is still registered under its tag. Otherwise, on an IO thread, it loads the destination
 * item by diId, injects authorization through a component built for that item, and removes stored
 * credentials for the trimmed login. Success opens the view's success dialog. Failure runs
 * reauthorize and then routes the original error to a view method chosen by its type. Tasks are
 * kept under tags so restore can detect them and a non-forced refresh can cancel them.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.auth.Authorization
import com.ralrorel.mobile.auth.PasswordAuthorization
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.exception.AccountDoesNotExistException
import com.ralrorel.mobile.exception.InvalidEmailException
import com.ralrorel.mobile.exception.NetworkException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.ui2.destinations2.BaseDestinationFragment
import com.ralrorel.mobile.util.logSingle
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CloudResetPasswordPresenter :
    BaseDestinationFragment<CloudSignInDialogView, BackupsNavigationPresenter>() {
    init {
        // The fragment looks up this instance in presentersHolder by this tag.
        setTag(presenterTag)
    }

    @Inject
    lateinit var authorization: Authorization

    private fun restoreRequestState() {
        // The spinner is redisplayed while either task is still registered.
        if (hasActiveTask(resetPasswordTag) || hasActiveTask(
                logoutTag
            )
        ) {
            mvpView.onLoginCompleted()
        }
    }

    private fun doResetPassword(login: String) {
        // The spinner is shown before the guard, so a duplicate request still shows progress.
        mvpView.onLoginCompleted()
        if (hasActiveTask(resetPasswordTag)
            || hasActiveTask(
                logoutTag
            )
        ) {
            timber.log.Timber.w("Ignore 'doResetPassword' process because has active one")
            return
        }

        timber.log.Timber.v("doResetPassword")

        val trimmedLogin = login.trim()
        val tag = resetPasswordTag
        val disposable: Disposable = Single.fromCallable {
            val destinationItem = destinationManager.getItemById(diId)
            App.component.createComponent(
                DestinationItemHolder(destinationItem)
            ).inject(this@CloudResetPasswordPresenter)
            (authorization as PasswordAuthorization).removeCredentials(trimmedLogin)
            destinationItem
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .logSingle("resetting the password for $login")
            .doFinally {
                removeAndDisposeTask(resetPasswordTag)
                mvpView.showServerError()
            }
            .subscribe({ destinationItem ->
                showResetSuccess(destinationItem.id, login)
            }, { throwable ->
                logoutAfterError(throwable)
            })
        // Registering the disposable under a tag is what the hasActiveTask checks and
        // removeAndDisposeTask rely on.
        addTaggedDisposable(
            tag,
            disposable
        )
    }

    private fun logoutAfterError(errorMessage: Throwable) {
        mvpView.onLoginCompleted()
        val disposable: Disposable = Completable
            .fromCallable(authorization::reauthorize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                removeAndDisposeTask(logoutTag)
                mvpView.showServerError()
            }
            .subscribe({ onAuthActionError(errorMessage) }) { onAuthActionError(errorMessage) }
        addTaggedDisposable(
            logoutTag,
            disposable
        )
    }

    private fun showResetSuccess(destinationItemId: String, login: String) {
        mvpView.openLoginFlow(destinationItemId, login, loginType)
    }

    override fun onAuthActionError(throwable: Throwable) {
        // Checks run in order, with the catch-all connection error last. NetworkException gets its
        // own view method.
        mvpView.showServerError()
        //error handling
        if (throwable is InvalidEmailException) {
            mvpView.dismissDialog()
        } else if (throwable is AccountDoesNotExistException) {
            mvpView.showTwoFactor()
        } else if (throwable is NetworkException) {
            mvpView.showNetworkException(throwable)
        } else {
            mvpView.showConnectionError(throwable)
        }
    }

    override fun onRefreshRequested(force: Boolean) {
        // A non-forced refresh cancels both tasks first. A forced refresh leaves them running.
        if (!force) {
            removeAndDisposeTask(resetPasswordTag)
            removeAndDisposeTask(logoutTag)
        }
        super.onRefreshRequested(force)
    }

    fun onResetDialogResult(destinationItemId: String, loginType: LoginType) {
        selectDestination(destinationItemId, loginType)
    }

    fun onResetRequested(login: String) {
        doResetPassword(login)
    }

    fun onRestore(savedInstanceState: Bundle?) {
        // The bundle is not read, because restored state comes only from the tasks that are still
        // registered.
        restoreRequestState()
    }

    companion object {
        val presenterTag: String = "CloudResetPasswordPresenter"

        val resetPasswordTag: String = "RESET_PSW_TAG"

        val logoutTag: String = "LOGOUT_TAG"

        /**
         * Builds a presenter whose arguments carry the destination id, origin, login type and
         * create type. The fragment compares these through hasDestinationChanged.
         */
        fun create(
            id: String,
            origin: String,
            loginType: LoginType,
            createType: DestinationItemFactory.DestinationStatus
        ): CloudResetPasswordPresenter {
            val presenter = CloudResetPasswordPresenter()
            presenter.arguments =
                BaseDestinationFragment.createArguments(id, origin, loginType, createType)
            return presenter
        }
    }
}
