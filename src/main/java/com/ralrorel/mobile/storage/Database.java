/*
 * Declares the Room database as a set of abstract DAO accessors and gives it an RxJava scheduler
 * that callers must attach before use. Work can be sent to that scheduler in two ways:
 * fire-and-forget actions that are serialized on a shared lock, or callables whose result the
 * caller waits for. The scheduler is stored in one mutable field that the getter checks, so any
 * code reading it before the setter runs fails at once.
 */
package com.ralrorel.mobile.storage;

import androidx.room.RoomDatabase;

import com.ralrorel.mobile.storage.dao.AnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.BackedUpResourceDao;
import com.ralrorel.mobile.storage.dao.BackupVersionDao;
import com.ralrorel.mobile.storage.dao.ConfigDao;
import com.ralrorel.mobile.storage.dao.DestinationIpDao;
import com.ralrorel.mobile.storage.dao.ItemDao;
import com.ralrorel.mobile.storage.dao.MapDao;
import com.ralrorel.mobile.storage.dao.PresentAnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.RecordDao;
import com.ralrorel.mobile.storage.dao.ResourceTypesDao;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao;

import io.reactivex.Scheduler;
import kotlin.UninitializedPropertyAccessException;

public abstract class Database extends RoomDatabase {
    /**
     * Stays null until setDbScheduler is called. The getter turns that null into an exception
     * instead of returning it.
     */
    public Scheduler dbScheduler;

    /**
     * Throws UninitializedPropertyAccessException while the field is null.
     * DestinationItemRepository's constructor calls this, so the scheduler must be set before any
     * repository is built.
     */
    public final Scheduler getDbScheduler() {
        Scheduler dbScheduler = this.dbScheduler;
        if (dbScheduler == null) {
            throw new UninitializedPropertyAccessException("lateinit property dbScheduler has not been initialized");
        }
        return dbScheduler;
    }

    /**
     * Returns this so the call can be chained onto the database builder's result.
     */
    public final Database setDbScheduler(Scheduler dbScheduler) {
        this.dbScheduler = dbScheduler;
        return this;
    }

    public abstract DestinationIpDao destinationIpDao();

    public abstract ScheduledJobDao scheduledJobDao();

    public abstract ItemDao itemDao();

    public abstract RecordDao recordDao();

    public abstract ConfigDao getServerDao();

    public abstract MapDao mapsDao();

    public abstract AnalyzedResourceDao analyzedResourceDao();

    public abstract PresentAnalyzedResourceDao presentAnalyzedResourceDao();

    public abstract BackupVersionDao backupVersionDao();

    public abstract BackedUpResourceDao backedUpResourceDao();

    public abstract ResourceTypesDao resourceTypesDao();

    /**
     * One lock per database instance, so actions queued through runOnDbScheduler on the same
     * instance never overlap.
     */
    private final Object updateLock = new Object();

    /** Runs the action on the db scheduler, one at a time: it reads and writes back a record, and the scheduler gives each
     *  action its own thread, where two at once would write back each other's old copy. */
    public final void runOnDbScheduler(Runnable action) {
        getDbScheduler().scheduleDirect(() -> {
            synchronized (updateLock) {
                action.run();
            }
        });
    }

    /**
     * Blocks the calling thread until the callable has run on the db scheduler. In RxJava 2 a null
     * result from the callable makes the Maybe complete empty, and blockingGet then returns null.
     * An exception from the callable is rethrown to the caller.
     */
    public final <T> T callOnDbScheduler(java.util.concurrent.Callable<T> action) {
        return io.reactivex.Maybe.fromCallable(action).subscribeOn(getDbScheduler()).blockingGet();
    }
}
