/*
 * Runs an action and, whenever it fails with an invalid archive password, gets a password for the
 * archive's host and runs the action again, looping until it succeeds or fails in another way.
 * executeWithLock drives the loop and blocks on a BehaviorSubject that requestPassword feeds.
 * requestPassword either checks a stored password by opening a session or hands the subject to the
 * destination's login view. Passwords are read, deleted and stored through the destination's
 * storage, keyed by the archive's hostname.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.exception.HttpResponseException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.NoForegroundPasswordResolverException;
import com.ralrorel.mobile.exception.PasswordRequestSkippedException;
import com.ralrorel.mobile.session.LoginView;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.session.Session;
import com.ralrorel.mobile.storage.ArchivePasswordStore;

import kotlin.jvm.functions.Function0;

public final class WrmArchiveRetrier implements SafeRunner {
    private final Destination destination;
    private final Item archive;
    /**
     * Only passed through to the login view.
     */
    private final Credentials repositoryObjectId;

    public WrmArchiveRetrier(Destination destinationItem, Item archive, Credentials repositoryObjectId) {
        this.destination = destinationItem;
        this.archive = archive;
        this.repositoryObjectId = repositoryObjectId;
    }

    @Override
    public <R> R executeWithLock(boolean silentForPassword, Function0<? extends R> action) {
        // Each pass reruns the action after a new password has been stored; only a result or an
        // exception other than an invalid password ends the loop.
        do {
            try {
                // the Kotlin action may throw HttpResponseException without declaring it
                if (false) {
                    throw (HttpResponseException) null;
                }
                return action.invoke();
            } catch (HttpResponseException e) {
                if (!(e instanceof InvalidArchivePasswordException)) {
                    // Other HTTP failures leave the loop and are rethrown without wrapping.
                    throw rethrowUnchecked(e);
                }
                // Only an explicit false removes the stored password; a null validity leaves it in
                // storage.
                if (Boolean.FALSE.equals(((InvalidArchivePasswordException) e).getPasswordValid())) {
                    destination.getStorage().deleteArchivePassword(archive.getHostname());
                }
                try {
                    io.reactivex.subjects.BehaviorSubject<Session> subject = io.reactivex.subjects.BehaviorSubject.create();
                    requestPassword(subject, silentForPassword);
                    // Blocks until a session or an error arrives on the subject. If the subject
                    // completes without a value, the fallback session is used; an emitted error is
                    // thrown from here.
                    Session result = subject.blockingFirst(new Session(null, false, 3, null));
                    // An enabled session's token is stored; otherwise it is saved for one-time
                    // use.
                    if (result.isEnabled()) {
                        destination.getStorage().storeArchivePassword(archive.getHostname(), result.getToken());
                    } else {
                        ArchivePasswordStore.DefaultImpls.putOneTimeUsageArchivePassword(destination.getStorage(),
                                archive.getHostname(), result.getToken(), false, 4, null);
                    }
                } catch (Exception ex) {
                    // The blocking wait may deliver the failure wrapped in a RuntimeException, so
                    // the cause is checked. A skipped request stores a null password for the host
                    // before the failure is rethrown.
                    Throwable cause = ex instanceof RuntimeException ? ex.getCause() : ex;
                    if (cause instanceof PasswordRequestSkippedException) {
                        destination.getStorage().storeArchivePassword(archive.getHostname(), null);
                    }
                    throw ex;
                }
            }
        } while (true);
    }

    /**
     * Reports the outcome on retrySubject: an emitted Session ends the wait in executeWithLock,
     * and an error aborts it. A stored password is checked by opening a session. Without one, the
     * login view is asked, unless there is no view or silentForPassword is set.
     */
    public void requestPassword(final io.reactivex.subjects.Subject<Session> retrySubject, boolean silentForPassword) {
        String password = destination.getStorage().consumeArchivePassword(archive.getHostname());
        final LoginView loginView = destination.getConnectionState();

        if (password == null) {
            if (loginView == null) {
                // With no password and no view there is nobody to ask, so the wait fails at once.
                retrySubject.onError(new NoForegroundPasswordResolverException(archive.getHostname(), "No Foreground Password Resolver presented"));
            } else {
                if (silentForPassword) {
                    timber.log.Timber.i("silentForPassword. skip");
                    retrySubject.onError(new PasswordRequestSkippedException(archive.getHostname(), "SilentForPassword. Skip"));
                } else
                    loginView.startLogin(destination, destination.getId(), archive.getHostname(), repositoryObjectId, retrySubject, null);
            }
            return;
        }
        io.reactivex.CompletableObserver observer = new io.reactivex.CompletableObserver() {
            @Override
            public void onComplete() {
                LoginView view;
                view = loginView;
                if (view != null) {
                    view.dismiss();
                }
                // The stored password was accepted, so the wait ends with the same fallback
                // session executeWithLock would use.
                retrySubject.onNext(new Session(null, false, 3, null));
                retrySubject.onComplete();
            }

            @Override
            public void onError(Throwable e) {
                LoginView view;
                view = loginView;
                if (view == null) {
                    retrySubject.onError(e);
                    return;
                }
                // A rejected stored password falls back to the login view, and that password is
                // passed along.
                view.startLogin(destination, destination.getId(), archive.getHostname(), repositoryObjectId, retrySubject, password);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }
        };
        Item it = archive;
        // Which session call is made depends on the archive type: backups go through the sync
        // state and backup tasks through the credentials.
        if (it instanceof Backup) {
            destination.getSyncState().createSession((Backup) it, password).subscribe(observer);
        } else if (it instanceof BackupTask) {
            destination.getCredentials().createSession((BackupTask) it, password).subscribe(observer);
        } else {
            retrySubject.onError(new IllegalArgumentException("Unknown archive type"));
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
