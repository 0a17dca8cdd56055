/*
 * Deletes one backup archive for ConfirmDeleteBackupFragment and reports progress and results back
 * through BackupsView. Work runs as RxJava chains on the io scheduler, observed on the main
 * thread. Each chain is stored under a tag, so it can be found with hasActiveTask and cancelled
 * with removeAndDisposeTask. start reads the account login for the caption and, if a deletion from
 * earlier is still running, shows the progress overlay again. confirmDelete starts a deletion only
 * when none is active.
 */
package com.ralrorel.mobile.ui2.backups.switchmaps

import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.auth.Authorization
import com.ralrorel.mobile.auth.PasswordAuthorization
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.exception.InvalidCredentialsException
import com.ralrorel.mobile.exception.NetworkException
import com.ralrorel.mobile.navigation.BaseLoginPresenter
import com.ralrorel.mobile.navigation.CompositeInfo
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject

class ConfirmDeleteBackupPresenter : ViewStatePresenter<BackupsView, BaseLoginPresenter>() {

    companion object Factory {
        const val TAG = "ConfirmDeleteBackupPresenter"

        private const val READ_FROM_TAG = "READ_FROM_TAG"
        private const val DELETE_BACKUP_TAG = "DELETE_BACKUP_TAG"

        fun newInstance(destinationId: String, archiveId: String, fromWhere: FromWhere):
                ConfirmDeleteBackupPresenter = ConfirmDeleteBackupPresenter().apply {
            arguments = Bundle().apply {
                putString("di_id", destinationId)
                putString("archive_id", archiveId)
                putSerializable("from_where", fromWhere)
            }
        }
    }

    @Inject
    lateinit var authorization: Authorization

    private val fromWhere: FromWhere
            by lazy { arguments!!.getSerializable("from_where") as FromWhere }

    init {
        setTag(TAG)
    }

    /**
     * Returns true if any of the three values differs from this instance's, which makes the
     * fragment build a fresh presenter instead of reusing this one.
     */
    fun isChanged(destinationItemId: String, archiveId: String, fromWhere: FromWhere): Boolean =
            diId != destinationItemId || backupId != archiveId || this.fromWhere != fromWhere

    fun cancelDelete() {
        removeAndDisposeTask(DELETE_BACKUP_TAG)
        viewState.onBackupsLoaded()
        navigator.back()
    }

    fun start() {
        loadLoginName()
        resumeDeleteProgress()
    }

    private fun resumeDeleteProgress() {
        if (hasActiveTask(DELETE_BACKUP_TAG)) {
            viewState.hideBackups()
        }
    }

    private fun loadLoginName() {
        // Any earlier read is disposed first, so only one login lookup runs; a null login becomes
        // an empty string and errors are only logged.
        removeAndDisposeTask(READ_FROM_TAG)
        val loginName = Single.fromCallable {
            destinationRepository.getDestinationItem(diId).database.login ?: ""
        }.subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .doFinally { removeAndDisposeTask(READ_FROM_TAG) }

        val task = loginName.subscribe(viewState::withLogin, Timber::e)

        addTaggedDisposable(READ_FROM_TAG, task)
    }

    fun confirmDelete(password: CharArray) {
        doDelete(password)
    }

    private fun doDelete(password: CharArray) {
        // The overlay is shown even when a deletion is already running, so a repeated tap leaves
        // the screen busy instead of starting a second chain.
        viewState.hideBackups()

        if (hasActiveTask(DELETE_BACKUP_TAG)) {
            Timber.i("Ignore 'doDelete' process because has active one")
        } else {
            Timber.d("doDelete")
            // Each step starts only after the previous one completes: the callable, connect,
            // deleteArchive, then removeArchive; the first error skips the remaining steps and
            // reaches onDeleteError.
            val task = Completable.fromCallable {
                val destinationItem = destinationRepository.getDestinationItem(diId)
                // Injection must come before the next statement, because authorization is only
                // assigned by this destination-scoped component; a failed cast becomes an error
                // handled by onDeleteError.
                App.appComponent.createComponent(DestinationItemHolder(destinationItem)).inject(this)
                (authorization as PasswordAuthorization).wipePassword(password)
            }
                .andThen(sessionInteractor.connect(diId))
                .andThen(archiveInteractor.deleteArchive(diId, archiveId))
                .andThen(archiveInteractor.removeArchive(diId, archiveId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs after success, after failure and on disposal alike, clearing the tag
                    // and restoring the delete button.
                    removeAndDisposeTask(DELETE_BACKUP_TAG)
                    viewState.onBackupsLoaded()
                }
                .subscribe({
                    navigator.onBackupDeleted(CompositeInfo(diId), fromWhere)
                }, {
                    onDeleteError(it)
                })

            addTaggedDisposable(DELETE_BACKUP_TAG, task)
        }
    }

    private fun onDeleteError(it: Throwable) {
        // A wrong password is shown under the password field; network failures and all other
        // errors go to the view's general error displays.
        if (it is InvalidCredentialsException) {
            viewState.showEmpty()
        } else if (it is NetworkException) {
            viewState.showNetworkException(it)
        } else {
            viewState.showError(it)
        }
    }

    override fun onRefreshRequested(isStartedFromNotification: Boolean) {
        // A refresh started from a notification leaves a running deletion alone, while any other
        // refresh cancels it; the login read is always cancelled before the base handling runs.
        if (!isStartedFromNotification) {
            removeAndDisposeTask(DELETE_BACKUP_TAG)
        }
        removeAndDisposeTask(READ_FROM_TAG)
        super.onRefreshRequested(isStartedFromNotification)
    }

}
