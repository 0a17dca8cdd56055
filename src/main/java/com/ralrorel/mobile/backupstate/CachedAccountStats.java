/*
 * Caches one account snapshot for a destination and republishes it to an observer. loadAccount
 * starts a background fetch only when nothing is cached, no load is running and the destination is
 * CLOUD. That fetch runs fetchAccount on an IO thread, which stores the result and pushes it to
 * the registered emitter. reset clears the snapshot and arms one-shot flags, so the next account
 * load and the next group fetch both force a refresh.
 */
package com.ralrorel.mobile.backupstate;

import android.annotation.SuppressLint;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.AccountInfo;
import com.ralrorel.mobile.entity.Quota;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;
import com.ralrorel.mobile.entity.api.User;

import io.reactivex.Single;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class CachedAccountStats implements AccountStatsSource {
    private final DestinationType destinationType;
    /**
     * Written under the write lock but volatile, so the subscribe callback and the static accessor
     * read it without locking; null means not loaded yet or reset.
     */
    private volatile AccountInfo cached;
    /**
     * Set when a background load starts; only reset or the load's error handler clear it, which
     * lets a later loadAccount try again.
     */
    private boolean loading;
    private boolean reloadRequested;
    private boolean groupsStale;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private final ReentrantReadWriteLock.ReadLock r = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock w = lock.writeLock();

    /**
     * Holds the emitter of the most recent subscriber only; each subscription replaces the
     * previous one, and fetchAccount pushes to whatever is stored.
     */
    private final AtomicReference<FlowableEmitter<AccountInfo>> emitterRef = new AtomicReference<>();

    public CachedAccountStats(DestinationType destinationType) {
        Intrinsics.checkParameterIsNotNull(destinationType, "destinationType");
        this.destinationType = destinationType;
    }

    // Static accessors used by the asynchronous callbacks.
    public static final AccountInfo getCachedAccount(CachedAccountStats stats) {
        return stats.cached;
    }

    public static final AtomicReference getEmitterRef(CachedAccountStats stats) {
        return stats.emitterRef;
    }

    public static final void setLoading(CachedAccountStats stats, boolean loading) {
        stats.loading = loading;
    }

    @Override
    public AccountInfo fetchAccount(boolean force, PlatformInfoProvider accountInfoResolver) {
        Intrinsics.checkParameterIsNotNull(accountInfoResolver, "accountInfoResolver");
        // Both quota entities come from one call; force also applies to the brand check, while the
        // user is always read without forcing.
        Map<String, Quota> settings = accountInfoResolver.getEntitiesByIds(
                new String[]{Quota.Companion.getStorageKey(), Quota.Companion.getDeviceKey()}, force);
        User user = accountInfoResolver.getUser(false);
        AccountInfo accountInfo = new AccountInfo(user.getLogin(),
                settings.get(Quota.Companion.getStorageKey()),
                settings.get(Quota.Companion.getDeviceKey()),
                accountInfoResolver.isBrandEnabled(force));

        w.lock();
        try {
            cached = accountInfo;
        } finally {
            w.unlock();
        }

        // The push happens after the lock is released; with no subscriber yet the value is only
        // cached and replayed on subscription.
        FlowableEmitter<AccountInfo> emitter = emitterRef.get();
        if (emitter != null) {
            emitter.onNext(accountInfo);
        }

        return accountInfo;
    }

    @Override
    public void reset() {
        w.lock();
        try {
            cached = null;
            loading = false;
            reloadRequested = true;
            groupsStale = true;
        } finally {
            w.unlock();
        }

    }

    @Override
    public GroupsSelfBrand fetchGroups(boolean force, PlatformInfoProvider accountInfoResolver) {
        Intrinsics.checkParameterIsNotNull(accountInfoResolver, "accountInfoResolver");
        // Example: after reset, fetchGroups(false) still forces once; the flag is then cleared, so
        // a second fetchGroups(false) is not forced.
        boolean groupsForce = force || groupsStale;
        groupsStale = false;
        return accountInfoResolver.getGroupsSelfBrand(groupsForce);
    }

    @Override
    public Flowable<AccountInfo> observeAccount(PlatformInfoProvider accountInfoResolver) {
        Intrinsics.checkParameterIsNotNull(accountInfoResolver, "accountInfoResolver");
        // Starts a non-forced load before the Flowable exists; the result reaches the subscriber
        // through the emitter or through the replay of cached at subscribe time, and LATEST
        // backpressure keeps only the newest undelivered snapshot.
        loadAccount(false, accountInfoResolver, null);
        Flowable<AccountInfo> flowable = Flowable.create(new FlowableOnSubscribe<AccountInfo>() {
            @Override
            public final void subscribe(FlowableEmitter<AccountInfo> changeEmitter) {
                Intrinsics.checkParameterIsNotNull(changeEmitter, "changeEmitter");
                emitterRef.set(changeEmitter);
                AccountInfo current = cached;
                if (current != null) {
                    changeEmitter.onNext(current);
                }
            }
        }, BackpressureStrategy.LATEST);
        Intrinsics.checkExpressionValueIsNotNull(flowable, "Flowable.create(Flowable\u2026kpressureStrategy.LATEST)");
        return flowable;
    }

    @SuppressLint("CheckResult")
    public AccountInfo loadAccount(boolean force, PlatformInfoProvider accountInfoResolver, Consumer<AccountInfo> callback) {
        Intrinsics.checkParameterIsNotNull(accountInfoResolver, "accountInfoResolver");

        // Forcing goes through reset: it drops the snapshot, clears loading and sets
        // reloadRequested, which the lines below turn into a forced fetch.
        if (force) {
            reset();
        }

        r.lock();
        try {
            // In every other case the current snapshot is returned unchanged, which may be null
            // while a load runs or when the destination is not CLOUD.
            if (cached == null && !loading && this.destinationType == DestinationType.CLOUD) {
                loading = true;
                // Example: reset() then loadAccount(false) gives autoGroups true, so fetchAccount
                // runs forced; reloadRequested is cleared so only that one fetch is forced.
                boolean autoGroups = force || reloadRequested;
                reloadRequested = false;
                Single.fromCallable(new AccountLoadCallable(autoGroups, this, force, accountInfoResolver, callback))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AccountInfo>() {
                            @Override
                            public final void accept(AccountInfo accountInfo) throws Exception {
                                // Runs on the main thread and receives the snapshot read from the
                                // field, not the emitted value.
                                if (callback != null) {
                                    callback.accept(getCachedAccount(CachedAccountStats.this));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable error) {
                                setLoading(CachedAccountStats.this, false);
                                Timber.e(error);
                            }
                        });
            }
            return cached;
        } finally {
            r.unlock();
        }
    }
}
