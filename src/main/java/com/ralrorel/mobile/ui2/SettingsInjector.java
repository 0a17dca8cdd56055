/*
 * Assigns a Settings2 to MainPresenter's public settings field, which getSettings reads.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.storage.Settings2;

public final class SettingsInjector {
	public static void injectSettings(MainPresenter settings2, Settings2 settingStore) {
		settings2.settings = settingStore;
	}
}
