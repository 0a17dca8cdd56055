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

import f.a.t;

import java.util.concurrent.Callable;

import kotlin.r;
import kotlin.y.c.p;

public final class BackupController {

    private final DestinationRepository destinationManager;

    private final SyncWorker scheduler;

    private final CachedArchiveLoader lastBackupInteractor;

    public BackupController(DestinationRepository destinationRepository, SyncWorker syncWorker, CachedArchiveLoader cachedArchiveLoader) {
        kotlin.y.d.k_2.f(destinationRepository, "destinationManager");
        kotlin.y.d.k_2.f(syncWorker, "scheduler");
        kotlin.y.d.k_2.f(cachedArchiveLoader, "lastBackupInteractor");
        this.destinationManager = destinationRepository;
        this.scheduler = syncWorker;
        this.lastBackupInteractor = cachedArchiveLoader;
    }

    public static final void access$storeArchivePassword(BackupController controller, String destinationId, char[] password) {
        controller.storeArchivePassword(destinationId, password);
    }

    public static final void access$updateLastBackup(BackupController controller, String destinationId, Throwable error, p onComplete) {
        controller.updateLastBackup(destinationId, error, onComplete);
    }

    public static void backup$default(BackupController controller, String destinationId, char[] password, boolean storePassword, kotlin.y.c.l onSubscribe, p onComplete, int mask, Object marker) throws InterruptedException {
        controller.backup(destinationId, password, storePassword, (mask & 8) != 0 ? null : onSubscribe, (mask & 0x10) != 0 ? null : onComplete);
    }

    @SuppressLint("CheckResult")
    private final void storeArchivePassword(String destinationId, char[] password) {
        k.a.a.e("storeArchivePassword " + destinationId);
        t.l(new Callable() {
            @Override
            public final Destination call() {
                return BackupController.this.getDestinationManager().findItem(destinationId);
            }
        }).g(new PasswordStorer<>(password)).t(f.a.d0.a.c()).r(NoOpConsumer.INSTANCE, NoOpErrorConsumer.INSTANCE);
    }

    @SuppressLint("CheckResult")
    private final void updateLastBackup(String destinationId, Throwable error, p<? super String, ? super Throwable, r> onComplete) {
        k.a.a.e("Update lastBackup from the server for " + destinationId + ", withError=" + error);
        f.a.l lastBackup = t.l(new Callable() {
            @Override
            public final Destination call() {
                return BackupController.this.getDestinationManager().findItem(destinationId);
            }
        }).i(new f.a.y.g_2() {
            public final f.a.l apply(Destination destination) {
                kotlin.y.d.k_2.f(destination, "destinationItem");
                return CachedArchiveLoader.loadCachedArchive(BackupController.this.getLastBackupInteractor(), destinationId, true, false, 4, null).g(new f.a.y.e_2<Device>() {
                    @Override
                    public final void accept(Device device) {
                        if (error == null) {
                            destination.getProvider().clearLastError();
                        } else {
                            destination.getProvider().setLastError(error);
                        }
                    }
                }).e(new f.a.y.a() {
                    @Override
                    public final void run() {
                        if (error == null) {
                            destination.getProvider().clearLastError();
                        }
                    }
                }).f(new f.a.y.e_2<Throwable>() {
                    @Override
                    public final void accept(Throwable th) {
                        if (error == null) {
                            destination.getProvider().clearLastError();
                        } else {
                            destination.getProvider().setLastError(error);
                        }
                    }
                });
            }

            @Override
            public Object apply(Object o) {
                return apply((Destination) o);
            }
        }).d(new CompletionAction(onComplete, destinationId, error)).m(f.a.d0.a.c());
        NoOpResultConsumer noOpResultConsumer = NoOpResultConsumer.INSTANCE;
        ErrorLogger errorLogger = ErrorLogger.INSTANCE;
        Object functionConsumer = errorLogger;
        lastBackup.j(noOpResultConsumer, (f.a.y.e_2) (functionConsumer != null ? new FunctionConsumer(errorLogger) : functionConsumer));
    }

    public final DestinationRepository getDestinationManager() {
        return this.destinationManager;
    }

    public final CachedArchiveLoader getLastBackupInteractor() {
        return this.lastBackupInteractor;
    }

    public final boolean isUpToDate(String destinationId) {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        return this.scheduler.isUpToDate(destinationId);
    }

    public final void backup(String destinationId, char[] password, boolean storePassword, kotlin.y.c.l<? super f.a.x.c_2, r> onSubscribe, p<? super String, ? super Throwable, r> onComplete) throws InterruptedException {
        kotlin.y.d.k_2.f(destinationId, "destinationId");
        String description = "backup(" + destinationId + ", with" + ((password == null) ? "out" : "") + " password)";
        k.a.a.e(description);
        this.scheduler.applyChanges(destinationId, password).w(f.a.d0.a.c()).a(new f.a.d_2() {
            @Override
            public void a() {
                k.a.a.e("onComplete " + description);
                access$updateLastBackup(BackupController.this, destinationId, null, onComplete);
            }

            @Override
            public void b(Throwable th) {
                kotlin.y.d.k_2.f(th, "e");
                String message = "onError " + description;
                if ((th instanceof BackupException) && (th.getCause() instanceof InvalidArchivePasswordException)) {
                    k.a.a.d(th, message);
                    th = th.getCause();
                } else if (th instanceof PermissionsException) {
                    k.a.a.b(message + " " + th);
                } else {
                    k.a.a.d(th, message);
                }
                // A plain cancellation is not reported as an error.
                boolean reportError = th instanceof PasswordRequestSkippedException
                        || th instanceof NoSuitableConnectionException || !(th instanceof CancelException);
                access$updateLastBackup(BackupController.this, destinationId, reportError ? th : null, onComplete);
            }

            @Override
            public void c(f.a.x.c_2 disposable) {
                kotlin.y.d.k_2.f(disposable, "d");
                if (onSubscribe != null) {
                    onSubscribe.h(disposable);
                }
                if (password != null && storePassword) {
                    access$storeArchivePassword(BackupController.this, destinationId, password);
                }
            }
        });
    }
}
