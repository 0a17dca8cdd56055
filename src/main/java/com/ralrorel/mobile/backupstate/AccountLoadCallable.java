/*
 * Runs one account fetch on whatever thread executes it: call() hands the stored reload flag to
 * CachedAccountStats.fetchAccount as its force argument, so the cache update and the emitter push
 * happen there too.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.entity.AccountInfo;

import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

final class AccountLoadCallable implements Callable<AccountInfo> {
    final boolean reload;
    final CachedAccountStats cachedStats;
    final PlatformInfoProvider accountInfoResolver;

    @Override
    public final AccountInfo call() {
        return cachedStats.fetchAccount(reload, accountInfoResolver);
    }
    
    AccountLoadCallable(boolean reload, CachedAccountStats cachedStats, boolean force,
            PlatformInfoProvider accountInfoResolver, Consumer<AccountInfo> callback) {
        this.reload = reload;
        this.cachedStats = cachedStats;
        this.accountInfoResolver = accountInfoResolver;
    }
}
