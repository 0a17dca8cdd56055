/*
 * Runs a backup for one destination and then refreshes that destination's last-backup record.
 * backup asks the SyncWorker to apply changes on the io scheduler. When that Completable
 * subscribes, it may save the archive password. When it ends, in success or failure,
 * updateLastBackup looks up the Destination, reloads its cached archive and tells the
 * destination's provider to prepare or to record the failure. The caller's onComplete callback
 * runs last with the destination id and the reported error, which is null on success or on a plain
 * cancellation.
 */
package com.ralrorel.mobile.backup;

import android.annotation.SuppressLint;

import com.ralrorel.mobile.desktop.Device;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.exception.BackupException;
import com.ralrorel.mobile.exception.CancelException;
import com.ralrorel.mobile.exception.InvalidArchivePasswordException;
import com.ralrorel.mobile.exception.NoSuitableConnectionException;
import com.ralrorel.mobile.exception.PasswordRequestSkippedException;
import com.ralrorel.mobile.exception.PermissionsException;
import com.ralrorel.mobile.sync.SyncWorker;

import io.reactivex.Single;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackupController {

    /**
     * Looked up by id in both background chains to reach the destination's storage and its
     * provider.
     */
    private final DestinationRepository destinationManager;

    /**
     * Runs the backup itself through applyChanges and answers isUpToDate.
     */
    private final SyncWorker scheduler;

    /**
     * Reloads the cached archive after every backup attempt, before the provider is notified.
     */
    private final CachedArchiveLoader lastBackupInteractor;

    public BackupController(DestinationRepository destinationRepository, SyncWorker syncWorker, CachedArchiveLoader cachedArchiveLoader) {
        // Each null dependency fails here with an exception naming the parameter, before any field
        // is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationRepository, "destinationManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(syncWorker, "scheduler");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cachedArchiveLoader, "lastBackupInteractor");
        this.destinationManager = destinationRepository;
        this.scheduler = syncWorker;
        this.lastBackupInteractor = cachedArchiveLoader;
    }

    /**
     * Static entry so the observer inside backup can reach the private storeArchivePassword.
     */
    public static final void access$storeArchivePassword(BackupController controller, String destinationId, char[] password) {
        controller.storeArchivePassword(destinationId, password);
    }

    /**
     * Static entry for the private updateLastBackup, called from both outcomes of the backup
     * observer.
     */
    public static final void access$updateLastBackup(BackupController controller, String destinationId, Throwable error, Function2 onComplete) {
        controller.updateLastBackup(destinationId, error, onComplete);
    }

    /**
     * Default-argument entry point: bit 8 of mask turns onSubscribe into null and bit 0x10 turns
     * onComplete into null, so mask 24 drops both callbacks while the other arguments pass through
     * unchanged.
     */
    public static void backup$default(BackupController controller, String destinationId, char[] password, boolean storePassword, kotlin.jvm.functions.Function1 onSubscribe, Function2 onComplete, int mask, Object marker) throws InterruptedException {
        controller.backup(destinationId, password, storePassword, (mask & 8) != 0 ? null : onSubscribe, (mask & 0x10) != 0 ? null : onComplete);
    }

    /**
     * Fire-and-forget: the lookup and the save run on the io scheduler, and both the result and
     * any error are discarded, so a failed save is never reported to the caller.
     */
    @SuppressLint("CheckResult")
    private final void storeArchivePassword(String destinationId, char[] password) {
        timber.log.Timber.i("storeArchivePassword " + destinationId);
        Single.fromCallable(new Callable() {
            @Override
            public final Destination call() {
                return BackupController.this.getDestinationManager().findItem(destinationId);
            }
        }).doOnSuccess(new PasswordStorer<>(password)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(NoOpConsumer.INSTANCE, NoOpErrorConsumer.INSTANCE);
    }

    /**
     * Runs on the io scheduler and returns at once. The doFinally at the end of the chain calls
     * onComplete once the chain terminates or is disposed, so the callback fires even when the
     * destination lookup fails and the provider is never notified. Errors that reach the
     * subscriber are only logged.
     */
    @SuppressLint("CheckResult")
    private final void updateLastBackup(String destinationId, Throwable error, Function2<? super String, ? super Throwable, Unit> onComplete) {
        timber.log.Timber.i("Update lastBackup from the server for " + destinationId + ", withError=" + error);
        io.reactivex.Maybe lastBackup = Single.fromCallable(new Callable() {
            @Override
            public final Destination call() {
                return BackupController.this.getDestinationManager().findItem(destinationId);
            }
        }).flatMapMaybe(new io.reactivex.functions.Function() {
            public final io.reactivex.Maybe apply(Destination destination) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destinationItem");
                // However the load ends (a value, empty, or an error), the provider gets the same
                // notice: prepare when the backup succeeded, onFailure with the backup error
                // otherwise. A load error still continues downstream after doOnError and is logged
                // there.
                return CachedArchiveLoader.loadCachedArchive$default(BackupController.this.getLastBackupInteractor(), destinationId, true, false, 4, null).doOnSuccess(new io.reactivex.functions.Consumer<Device>() {
                    @Override
                    public final void accept(Device device) {
                        if (error == null) {
                            destination.getProvider().prepare();
                        } else {
                            destination.getProvider().onFailure(error);
                        }
                    }
                }).doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        if (error == null) {
                            destination.getProvider().prepare();
                        } else {
                            destination.getProvider().onFailure(error);
                        }
                    }
                }).doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable th) {
                        if (error == null) {
                            destination.getProvider().prepare();
                        } else {
                            destination.getProvider().onFailure(error);
                        }
                    }
                });
            }

            // Untyped entry that casts to Destination so RxJava can call the typed apply.
            @Override
            public Object apply(Object o) {
                return apply((Destination) o);
            }
        }).doFinally(new CompletionAction(onComplete, destinationId, error)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        NoOpResultConsumer noOpResultConsumer = NoOpResultConsumer.INSTANCE;
        ErrorLogger errorLogger = ErrorLogger.INSTANCE;
        Object functionConsumer = errorLogger;
        // functionConsumer is ErrorLogger and is never null here, so errors always reach Timber
        // through a FunctionConsumer wrapper.
        lastBackup.subscribe(noOpResultConsumer, (io.reactivex.functions.Consumer) (functionConsumer != null ? new FunctionConsumer(errorLogger) : functionConsumer));
    }

    /**
     * Exposed so the anonymous callables above can reach the field.
     */
    public final DestinationRepository getDestinationManager() {
        return this.destinationManager;
    }

    public final CachedArchiveLoader getLastBackupInteractor() {
        return this.lastBackupInteractor;
    }

    /**
     * Delegates to the SyncWorker; a null id fails the check first.
     */
    public final boolean isUpToDate(String destinationId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        return this.scheduler.isUpToDate(destinationId);
    }

    /**
     * Returns at once; the work runs on the io scheduler and results arrive only through the
     * callbacks.
     */
    public final void backup(String destinationId, char[] password, boolean storePassword, kotlin.jvm.functions.Function1<? super io.reactivex.disposables.Disposable, Unit> onSubscribe, Function2<? super String, ? super Throwable, Unit> onComplete) throws InterruptedException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationId, "destinationId");
        // For id abc and a null password this gives backup(abc, without password). With a password
        // it reads with password, so the password itself is never logged.
        String description = "backup(" + destinationId + ", with" + ((password == null) ? "out" : "") + " password)";
        timber.log.Timber.i(description);
        this.scheduler.applyChanges(destinationId, password).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new io.reactivex.CompletableObserver() {
            @Override
            public void onComplete() {
                timber.log.Timber.i("onComplete " + description);
                // Success is passed on with a null error, so the provider is told to prepare.
                access$updateLastBackup(BackupController.this, destinationId, null, onComplete);
            }

            @Override
            public void onError(Throwable th) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "e");
                String message = "onError " + description;
                // An invalid archive password arrives wrapped in BackupException. The cause
                // replaces th so that the provider and onComplete see the password error itself.
                if ((th instanceof BackupException) && (th.getCause() instanceof InvalidArchivePasswordException)) {
                    timber.log.Timber.e(th, message);
                    th = th.getCause();
                } else if (th instanceof PermissionsException) {
                    timber.log.Timber.e(message + " " + th);
                } else {
                    timber.log.Timber.e(th, message);
                }
                // A plain cancellation is not reported as an error.
                boolean reportError = th instanceof PasswordRequestSkippedException
                        || th instanceof NoSuitableConnectionException || !(th instanceof CancelException);
                // A CancelException that is not also one of the two listed types becomes a null
                // error, so the provider prepares as after success; every other throwable is
                // passed on.
                access$updateLastBackup(BackupController.this, destinationId, reportError ? th : null, onComplete);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(disposable, "d");
                // The caller receives the Disposable first, so it can cancel the backup.
                if (onSubscribe != null) {
                    onSubscribe.invoke(disposable);
                }
                // The password is saved as soon as the backup is subscribed, before its outcome is
                // known, and only when a password was given and storePassword is true.
                if (password != null && storePassword) {
                    access$storeArchivePassword(BackupController.this, destinationId, password);
                }
            }
        });
    }
}
