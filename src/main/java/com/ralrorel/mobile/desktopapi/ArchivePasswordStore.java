/*
 * Unlocks a backup archive with a password through the restore repository, exposed as the
 * session-creating interface. createSession only builds a Completable. The repository call runs on
 * each subscription, and the Completable completes on success or signals the NotFoundException
 * that the call throws.
 */
package com.ralrorel.mobile.desktopapi;

import com.ralrorel.mobile.account.SessionFactory;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.exception.NotFoundException;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ArchivePasswordStore implements SessionFactory {
    private final DesktopWebRestoreRepository archiveCache;

    /**
     * Null arguments fail here on the calling thread, before any subscription, rather than as a
     * Completable error.
     */
    @Override
    public Completable createSession(BackupTask archive, String password) {
        Intrinsics.checkParameterIsNotNull(archive, "archive");
        Intrinsics.checkParameterIsNotNull(password, "password");
        Completable completable = Completable.fromCallable(new Callable<Object>() {
            public final void unlock() throws NotFoundException {
                ArchivePasswordStore.getArchiveCache(ArchivePasswordStore.this).unlockArchive(archive, password);
            }

            @Override
            public Object call() throws NotFoundException {
                // Returning Unit gives fromCallable a value to produce, and the Completable
                // ignores it.
                this.unlock();
                return Unit.INSTANCE;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.fromCallable\u2026(archive, password)\n    }");
        return completable;
    }

    /**
     * Static accessor that the anonymous callable uses to read the private repository field of its
     * enclosing store.
     */
    public static final DesktopWebRestoreRepository getArchiveCache(ArchivePasswordStore store) {
        return store.archiveCache;
    }

    public ArchivePasswordStore(DesktopWebRestoreRepository archiveCache) {
        super();
        Intrinsics.checkParameterIsNotNull(archiveCache, "archiveCache");
        this.archiveCache = archiveCache;
    }
}
