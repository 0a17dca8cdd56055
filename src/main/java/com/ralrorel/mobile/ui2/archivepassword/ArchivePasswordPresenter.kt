/*
 * Drives the archive password prompt. startLogin stores the destination and an optional result
 * subject, then asks the view to show the request. submitPassword checks the stored destination
 * and loads the repository object on the io scheduler. Back on the main thread it either forwards
 * the password to the result subject or applies it through the destination's credentials or sync
 * state. Background work is tracked under GET_ARCHIVE_TAG and USE_PASSWORD_TAG, which are disposed
 * before each new submission and again when that work ends. A null password means cancellation
 * throughout; PasswordSubscriber shows the request again with the same password when applying it
 * fails.
 */
package com.ralrorel.mobile.ui2.archivepassword

import com.ralrorel.mobile.desktop.Backup
import com.ralrorel.mobile.desktop.BackupTask
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.desktop.Item
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.exception.InvalidArchivePasswordException
import com.ralrorel.mobile.exception.PasswordRequestSkippedException
import com.ralrorel.mobile.navigation.ScenarioBase
import com.ralrorel.mobile.session.LoginView
import com.ralrorel.mobile.session.Session
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.util.EmptyOptional
import com.ralrorel.mobile.util.toMaybe
import com.ralrorel.mobile.util.orNull
import io.reactivex.subjects.Subject
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

open class ArchivePasswordPresenter<S : ScenarioBase> : ViewStatePresenter<BackupDialogView, S>(), LoginView {

    /**
     * Set by startLogin. submitPassword stops with an error while it is null or while its id
     * differs from the submitted destinationId.
     */
    var destinationItem: Destination? = null

    /**
     * When non-null, submitPassword pushes the Session here instead of applying the password
     * itself, and cancelPasswordEntry errors it.
     */
    private var resultSubject: Subject<Session>? = null

    /**
     * Notified when a password has been used successfully or the password entry was cancelled
     */
    var listener: PasswordUsedListener? = null

    /**
     * Logs an error on each callback. It is not assigned to listener anywhere in this class.
     */
    val defaultListener: PasswordUsedListener = DefaultPasswordListener()

    init {
        setTag("ArchivePasswordPresenter")
    }

    /**
     * repositoryObjectId and password are handed to the view unchanged.
     */
    private fun showPasswordRequest(destinationId: String, archiveId: String,
                                    repositoryObjectId: Credentials?, password: String?) {
        timber.log.Timber.i("Showing a password request for archive " + archiveId + " in " + destinationId)
        viewState.startBackup(destinationId, archiveId, repositoryObjectId, password)
    }

    override fun startLogin(destinationItem: Destination, destinationId: String, archiveId: String, repositoryObjectId: Credentials,
                            subject: Subject<Session>?, password: String?) {
        // Both fields must be set before submitPassword runs, because it reads them instead of
        // taking them as arguments.
        this.destinationItem = destinationItem
        this.resultSubject = subject
        showPasswordRequest(destinationId, archiveId, repositoryObjectId, password)
    }

    /**
     * Aborts the password entry
     */
    fun cancelPasswordEntry(destinationId: String, archiveId: String) {
        timber.log.Timber.i("Canceled entering a password for archive $archiveId in $destinationId")
        disposeAll()
        val resultSubject = this.resultSubject
        if (resultSubject != null) {
            // The subject is errored, not completed, so a subscriber waiting for a Session can
            // tell a cancellation apart from a result.
            resultSubject.onError(PasswordRequestSkippedException(archiveId, "Canceled by the user"))
        }
        val listener = this.listener
        if (listener != null)
            listener.onEnterCancelled(destinationId, archiveId)
        viewState.onBackPressed()
    }

    override fun dismiss() {
        // Posted to the main thread so dismiss can be called from any thread.
        AndroidSchedulers.mainThread().scheduleDirect { viewState.onBackPressed() }
    }

    fun needsPassword(destinationItem: Destination, archive: Item): Boolean {
        // A null selected counts as not selected. A selected archive needs a password only when
        // storage.find returns null for its hostname.
        return (archive.selected ?: false) && destinationItem.storage.find(archive.hostname) == null
    }

    open fun submitPassword(destinationId: String, archiveId: String, repositoryObjectId: Credentials, password: String?, savePassword: Boolean) {
        timber.log.Timber.i("Entered a password for archive " + archiveId
                + " in " + destinationId + ", save password: " + savePassword)
        viewState.showDialog()

        val destination = this.destinationItem
        // Just in case
        if (destination == null) {
            // These guards return after showError without calling showProgress.
            viewState.showError(NullPointerException("destinationItem == null"))
            return
        }
        if (destination.id != destinationId) {
            viewState.showError(IllegalAccessException("Strange error: destinations mismatch " + destination.id + " != " + destinationId))
            return
        }

        viewState.showProgress()

        // Dropping both tags cancels an earlier submission's lookup and password use, so two runs
        // never overlap.
        removeAndDisposeTask("GET_ARCHIVE_TAG")
        removeAndDisposeTask("USE_PASSWORD_TAG")

        // password == null means that the user cancelled the password entry;
        // in that case the archive is not looked up
        val d = Single.fromCallable {
                    // For a cancellation the callable returns an empty optional without reading
                    // the repository, so the success branch sees session == null together with
                    // password == null.
                    if (password == null) EmptyOptional<Any>()
                    else destination.getRepositoryObject(repositoryObjectId, false).toMaybe()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { removeAndDisposeTask("GET_ARCHIVE_TAG") }
                .subscribe({ optionalSession ->
                    val session = optionalSession.orNull()
                    // An empty result is an error only when a password was given. With a null
                    // password it is expected and flows on to the cancellation paths.
                    if (session == null && password != null) {
                        viewState.onBackPressed()
                        viewState.showError(NullPointerException("An archive($archiveId, $repositoryObjectId) doesn't exist"))
                        return@subscribe
                    }

                    val resultSubject = this.resultSubject
                    if (resultSubject != null) {
                        // With a subject, cancellation goes through cancelPasswordEntry, which
                        // errors the subject, notifies the listener and closes the view.
                        if (password == null) cancelPasswordEntry(destinationId, archiveId)
                        else resultSubject.onNext(Session(password, savePassword))
                    } else {
                        // Without a subject, the presenter applies the password itself.
                        when {
                            password == null -> {
                                viewState.onBackPressed()
                                val listener = this.listener
                                if (listener != null) {
                                    listener.onEnterCancelled(destinationId, archiveId)
                                }
                            }
                            else -> {
                                // The object's type picks the target: a BackupTask goes to
                                // destination.credentials and a Backup goes to
                                // destination.syncState. Any other type throws AssertionError
                                // inside the subscribe callback.
                                val o = when (session) {
                                    is BackupTask -> destination.credentials.usePassword(session, password)
                                    is Backup -> destination.syncState.usePassword(session, password)
                                    else -> throw AssertionError("$session is neither a mobile archive, nor a desktop archive")
                                }
                                // PasswordSubscriber registers this Completable under
                                // USE_PASSWORD_TAG in onSubscribe, and doFinally removes it. The
                                // archive id handed to the subscriber is the session's hostname,
                                // not the archiveId argument.
                                o
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally { removeAndDisposeTask("USE_PASSWORD_TAG") }
                                        .subscribe(PasswordSubscriber(destination.id, (session as Item).hostname, repositoryObjectId, password, savePassword))
                            }
                        }
                    }
                }, { error ->
                    viewState.onBackPressed()
                    // A failed lookup closes the view before the error is shown.
                    viewState.showError(error)
                })

        // Registered after subscribe returns. doFinally removes the same tag when the Single ends.
        addTaggedDisposable("GET_ARCHIVE_TAG", d)
    }

    /**
     * Fallback listener whose callbacks only log errors.
     */
    private class DefaultPasswordListener : PasswordUsedListener {

        override fun onPasswordUsed(destinationId: String, archiveId: String, password: String, savedPassword: Boolean) {
            timber.log.Timber.e("!!! The app used 'defaultPasswordUsedListener#onPasswordUsed($destinationId, $archiveId)'. "
                    + "This case is probably a bug")
        }

        override fun onEnterCancelled(destinationId: String, archiveId: String) {
            timber.log.Timber.e("!!! The app used 'defaultPasswordUsedListener#onEnterCancelled($destinationId, $archiveId)'. "
                    + "This case is probably a bug")
        }
    }

    // MUST be an inner class in order to be able to see the inner variables of ArchivePasswordPresenter
    private inner class PasswordSubscriber(private val destinationId: String, private val archiveId: String,
                                           private val repositoryObjectId: Credentials, private val password: String,
                                           private val savePassword: Boolean) : CompletableObserver {
        /**
         * On success the listener is notified before the view is closed.
         */
        override fun onComplete() {
            val listener = this@ArchivePasswordPresenter.listener
            if (listener != null)
                listener.onPasswordUsed(destinationId, archiveId, password, savePassword)
            viewState.onBackPressed()
        }

        override fun onSubscribe(d: Disposable) {
            // Tracking the disposable lets the next submitPassword cancel this work.
            addTaggedDisposable("USE_PASSWORD_TAG", d)
        }

        override fun onError(e: Throwable) {
            viewState.onBackPressed()
            // A wrong password only dismisses the dialog, while any other error is shown. In both
            // cases the request is shown again with the failed password so the user can retry.
            if (e is InvalidArchivePasswordException) {
                viewState.dismissDialog()
            } else {
                viewState.showError(e)
            }
            showPasswordRequest(destinationId, archiveId, repositoryObjectId, password)
        }
    }

    /**
     * Implemented by whoever assigns listener. onEnterCancelled is called for a null password.
     */
    interface PasswordUsedListener {

        fun onPasswordUsed(destinationId: String, archiveId: String, password: String, savedPassword: Boolean)

        fun onEnterCancelled(destinationId: String, archiveId: String)
    }
}
