/*
 * Holds the calendar sync and bookkeeping column names, plus a second set that also includes _id.
 */
package com.ralrorel.mobile.provider.calendar;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SyncColumns {
	public static final Set<String> syncColumns = SetsKt.setOf(new String[]{"_count", "canPartiallyUpdate", "deleted", "dirty",
			"mutators", "_sync_id", "cal_sync1", "cal_sync2", "cal_sync3", "cal_sync4", "cal_sync5", "cal_sync6",
			"cal_sync7", "cal_sync8", "cal_sync9", "cal_sync10"});

	/**
	 * plus builds a new set, so syncColumns itself never gains _id.
	 */
	public static final Set<String> syncColumnsWithId = SetsKt.plus(syncColumns, "_id");

	public static final Set getSyncColumns() {
		return syncColumns;
	}

	public static final Set getSyncColumnsWithId() {
		return syncColumnsWithId;
	}
}
