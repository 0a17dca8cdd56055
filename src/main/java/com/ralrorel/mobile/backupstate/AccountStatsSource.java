/*
 * Contract for account data: a stream of account snapshots, blocking fetches of account and group
 * data that can bypass caches when forced, and a reset of held state.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.api3.PlatformInfoProvider;
import com.ralrorel.mobile.entity.AccountInfo;
import com.ralrorel.mobile.entity.api.GroupsSelfBrand;

import io.reactivex.Flowable;

public interface AccountStatsSource {

  Flowable<AccountInfo> observeAccount(PlatformInfoProvider accountInfoResolver);

  AccountInfo fetchAccount(boolean force, PlatformInfoProvider accountInfoResolver);

  GroupsSelfBrand fetchGroups(boolean force, PlatformInfoProvider accountInfoResolver);

  void reset();
}
