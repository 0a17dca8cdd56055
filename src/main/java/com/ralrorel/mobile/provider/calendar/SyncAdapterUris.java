package com.ralrorel.mobile.provider.calendar;

import android.net.Uri;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SyncAdapterUris {
	/**
	 * The order matches the calendar fields account, name, display name, color, access level and
	 * owner.
	 */
	private static final List<String> columnNames = CollectionsKt.listOf(new String[]{"account_name", "account_type", "name",
			"calendar_displayName", "calendar_color", "calendar_access_level", "ownerAccount"});

	// Marks the URI as a sync adapter call for the given account.
	private static final Uri buildSyncAdapterUri(Uri uri, String account, String accountType) {
		return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", account).appendQueryParameter("account_type", accountType).build();
	}

	/**
	 * Public entry point; it returns a new Uri and leaves the one passed in unchanged.
	 */
	public static final Uri asSyncAdapter(Uri uri, String account, String accountType) {
		return buildSyncAdapterUri(uri, account, accountType);
	}

	public static final List getColumnNames() {
		return columnNames;
	}
}
