/*
 * Validates the passwords typed on the encrypt screen and runs setArchivePassword for the
 * destination on the io scheduler. Success navigates back, failure shows an error, and either
 * outcome re-enables the button. The running work is tracked under "SET_ARCHIVE_PASSWORD_TAG",
 * which stops a second click from starting it again. The same tag lets restoreState keep the
 * button disabled after the view is recreated. A non-forced refresh disposes the running task.
 */
package com.ralrorel.mobile.ui2.f1.backup.encrypt;

import android.os.Bundle;
import android.text.Editable;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.ViewStatePresenter;

import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EncryptBackupPresenter extends ViewStatePresenter<EncryptBackupView, BackupsNavigationPresenter>
{
    private HashMap viewCache;

    private void disableEncryptIfPending() {
        if (hasActiveTask("SET_ARCHIVE_PASSWORD_TAG"))
            getViewState().disableEncrypt();
    }

    public final void encrypt(Editable password, Editable passwordCopy, final boolean savePassword) {
        timber.log.Timber.i("Encrypt backup in " + getDiId());
        // Both inputs are trimmed, so " abc " and "abc" match, and a whitespace-only password
        // counts as empty.
        final String passwordString = StringsKt.trim(password).toString();
        String passwordCopyString = StringsKt.trim(passwordCopy).toString();
        int n;

        if ((passwordString.length() == 0)) {
            n = 1;
        } else
            n = 0;

        if (n != 0) {
            getViewState().showEmptyPassword();
            return;
        }
        if (!Intrinsics.areEqual(passwordString, passwordCopyString)) {
            getViewState().showPasswordsMismatch();
        } else {
            // The button is disabled before the pending check, so a repeated click leaves it
            // disabled until the running task's doFinally enables it.
            getViewState().disableEncrypt();
            // A password change for this destination is already running
            if (hasActiveTask("SET_ARCHIVE_PASSWORD_TAG")) {
                timber.log.Timber.v("Ignore 'onEncryptClick'");
            } else {
                final io.reactivex.disposables.Disposable disposable = io.reactivex.Completable.fromCallable(new Callable() {
                    @Override
                    public Object call() {
                        // Runs on an io thread; any exception thrown here, including one rethrown
                        // by blockingAwait, reaches the error consumer.
                        this.encryptBackup();
                        return Unit.INSTANCE;
                    }

                    public final void encryptBackup() {
                        Destination destination = EncryptBackupPresenter.this.getDestinationManager().getItemById(EncryptBackupPresenter.this.getDiId());
                        setArchivePassword(destination, passwordString, savePassword);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        EncryptBackupPresenter.this.removeAndDisposeTask("SET_ARCHIVE_PASSWORD_TAG");
                        EncryptBackupPresenter.this.getViewState().enableEncrypt();
                    }
                }).subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        // Success leaves the screen.
                        EncryptBackupPresenter.this.getNavigator().back();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        EncryptBackupView view = EncryptBackupPresenter.this.getViewState();
                        // Uses the view's default error display, passing only the throwable.
                        MvpView.MvpViewDefaults.showError$default(view, e, null, 2, null);
                    }
                });
                // Results are delivered on the main thread, the same thread the click arrives on,
                // so doFinally cannot remove the tag before it is added here.
                this.addTaggedDisposable("SET_ARCHIVE_PASSWORD_TAG", disposable);
            }
        }
    }

    public final void restoreState(Bundle savedInstance) {
        // Inputs are cleared only on a first start; after recreation the fields keep their text.
        if (savedInstance == null)
            this.getViewState().clearInputs();
        this.disableEncryptIfPending();
    }

    public EncryptBackupPresenter() {
        // The fragment finds a retained presenter by this tag.
        this.setTag("EncryptBackupPresenter");
    }

    public static final class Companion {

        public final EncryptBackupPresenter newInstance(String destinationId) {
            EncryptBackupPresenter p = new EncryptBackupPresenter();
            Bundle args = new Bundle();
            args.putString("di_id", destinationId);
            p.setArguments(args);
            return p;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public void clearCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onRefreshRequested(boolean force) {
        // A non-forced refresh cancels any running password task before the base refresh.
        if (!force) {
            this.removeAndDisposeTask("SET_ARCHIVE_PASSWORD_TAG");
        }
        super.onRefreshRequested(force);
    }

    public static final EncryptBackupPresenter.Companion Companion = new EncryptBackupPresenter.Companion(null);

    // Sets the encryption password of the destination's archive (its ServerSessionFactory sends it, as
    // EncryptedArchiveUploader does) and keeps the password under the archive's id when the user asks to save it.
    // Without an archive yet, the plan hands the password (and whether to save it) to the first backup, which creates
    // the archive encrypted with it. Either way the backup is marked encrypted.
    static void setArchivePassword(Destination destination, String password, boolean savePassword) {
        // A null result means the destination has no archive yet.
        com.ralrorel.mobile.desktop.Backup archive = destination.getSecurity().find(destination.getUrl(), true);
        if (archive == null) {
            destination.getStorage().putOneTimeUsageArchivePassword(destination.getUrl(), password, savePassword);
        } else {
            // Blocks the io thread until the session is created; if it fails, the password is not
            // stored and the backup is not marked encrypted.
            destination.getSyncState().createSession(archive, password).blockingAwait();
            if (savePassword) {
                destination.getStorage().storeArchivePassword(archive.getHostname(), password);
            }
        }
        // The encrypted flag is set through the asynchronous callback after the password has been
        // applied or handed over.
        destination.getLocalStorage().getAsync(info -> {
            info.setEncrypted(true);
            return Unit.INSTANCE;
        });
    }
}
