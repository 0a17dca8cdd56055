/*
 * Implements the settings interface on the app-private SharedPreferences file "Settings", one
 * string key per setting, with each getter returning its own default when the key is absent. Every
 * setter opens an editor, puts a single value and calls apply. The constructor registers a change
 * listener that forwards new values of the wifi-only key to a PublishSubject, which
 * observeBackupOnWifiOnly hands out. That makes wifi-only the only setting with a live signal, and
 * subscribers hear only about later changes.
 */
package com.ralrorel.mobile.storage;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Persistence Settings implementation based on SharedPreferences.
 */
public final class SharedPreferencesSettings implements Settings2 {

    /*
     * Keys section
     */

    private static final String PREFERENCES_NAME = "Settings";

    /**
     * These strings are the names stored on disk; renaming one leaves earlier saved values
     * unreachable under the new key.
     */
    private static final String KEY_LAST_PATH_TO_DOWNLOAD = "lastPathToDownload";

    private static final String KEY_CONTINUOUS_BACKUP = "continuousBackup";
    private static final String KEY_BACKUP_ON_POWER_ONLY = "backupOnPowerOnly";
    private static final String KEY_BACKUP_ON_WIFI_ONLY = "backupOnWifiOnly";

    private static final String KEY_TREE_URI_FOR_GRANTED_ACCESS_TO_SDCARD = "treeUriForGrantedAccessToSdCard";

    private static final String KEY_HAS_PASSCODE_TO_ENTER = "hasPasscodeToEnter";

    private static final String KEY_ENABLE_DATA_BACKED_UP_NOTIFICATION = "enableDataBackedUpNotification";

    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";

    private static final String KEY_SHOW_ONBOARDING = "showOnboarding";

    private static final String KEY_ENABLE_HAS_UNSYNCED_NOTIFICATION = "enableHasUnsyncedNotification";

    private static final String KEY_ENABLE_NO_PROTECTION_NOTIFICATION = "enableNoProtectionNotification";

    private static final String KEY_BACKUP_NO_ON_LOW_BATTERY = "backupNoOnLowBattery";

    private final static String KEY_ANALYZE_CHANGES_IF_CONTINUOUS_BACKUP_IS_OFF = "analyzeChangesIfContinuousBackupIsOff";

    private static final String KEY_IS_SHOWN_INFO_ABOUT_HAS_NOT_DATA_TO_RECOVER = "isShownInfoAboutHasNotDataToRecover";
    private static final String KEY_LAST_TIME_OF_NOTIFICATION_ABOUT_UNSYNCED_STATE = "lastTimeOfNotificationAboutUnsyncedState";

    private static final String KEY_SMS_DEFAULT_APP_RESTORE = "smsDefaultAppRestore";
    private static final String KEY_SMS_DEFAULT_PACKAGE = "smsDefaultPackage";

    /*
     * Keys section end
     */

    private final Context context;
    /**
     * Opened once with MODE_PRIVATE, and all getters and setters go through this instance.
     */
    private final SharedPreferences preferences;
    /**
     * Held in a field because SharedPreferences keeps only a weak reference to registered
     * listeners, so a lambda held nowhere else could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * PublishSubject replays nothing, so a subscriber sees only values emitted after it
     * subscribes.
     */
    private final PublishSubject<Boolean> changeSubject;
    /**
     * Exposed with the type Observable, so callers of observeBackupOnWifiOnly get no onNext
     * method.
     */
    private final Observable<Boolean> changes;

    public SharedPreferencesSettings(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        changeSubject = PublishSubject.create();
        preferenceListener = (pref, key) -> {
            // Switching on a null String would throw NullPointerException, so a change reported
            // without a key is dropped here.
            if (key == null) {
                return;
            }
            switch (key) {
                case KEY_BACKUP_ON_WIFI_ONLY:
                    // Only the wifi-only key is forwarded. Its value is reread with the same false
                    // default that isBackupOnWifiOnly uses.
                    this.changeSubject.onNext(pref.getBoolean(key,false));
                    break;
            }
        };

        // From here on, writes to this preferences instance, such as setBackupOnWifiOnly, reach
        // the listener.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        changes = changeSubject;
    }

    @Override
    public void setBackupNoOnLowBattery(boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter right after returns the new value, but no write error is reported.
        preferences.edit()
                .putBoolean(KEY_BACKUP_NO_ON_LOW_BATTERY, value)
                .apply();
    }

    @Override
    public boolean isBackupOnPowerOnly() {
        // Defaults to false when never set, as do wifi-only, continuous backup and the shown-info
        // flag. The notification toggles, onboarding, low battery and change analysis default to
        // true.
        return preferences.getBoolean(KEY_BACKUP_ON_POWER_ONLY, false);
    }

    @Override
    public void setAnalyzeChangesIfContinuousBackupIsOff(boolean value) {
        preferences.edit()
                .putBoolean(KEY_ANALYZE_CHANGES_IF_CONTINUOUS_BACKUP_IS_OFF, value)
                .apply();
    }

    @Override
    public void setLastTimeOfNotificationAboutUnsyncedState(long value) {
        preferences.edit()
                .putLong(KEY_LAST_TIME_OF_NOTIFICATION_ABOUT_UNSYNCED_STATE, value)
                .apply();
    }

    @Override
    public void setSmsDefaultAppRestore(boolean value) {
        preferences.edit()
                .putBoolean(KEY_SMS_DEFAULT_APP_RESTORE, value)
                .apply();
    }

    @Override
    public void setShowOnboarding(boolean value) {
        preferences.edit()
                .putBoolean(KEY_SHOW_ONBOARDING, value)
                .apply();
    }

    @Override
    public void setEnableDataBackedUpNotification(boolean value) {
        preferences.edit()
                .putBoolean(KEY_ENABLE_DATA_BACKED_UP_NOTIFICATION, value)
                .apply();
    }

    /**
     * Besides saving, a changed value reaches observeBackupOnWifiOnly subscribers through the
     * preference listener.
     */
    @Override
    public void setBackupOnWifiOnly(boolean value) {
        preferences.edit()
                .putBoolean(KEY_BACKUP_ON_WIFI_ONLY, value)
                .apply();
    }

    @Override
    public long getLastTimeOfNotificationAboutUnsyncedState() {
        // Returns -1 when no time has been stored.
        return preferences.getLong(KEY_LAST_TIME_OF_NOTIFICATION_ABOUT_UNSYNCED_STATE, -1);
    }

    @Override
    public String getVersionName() {
        // A missing key gives the empty string, and the null branch throws NullPointerException if
        // getString ever returns null.
        String versionName = preferences.getString(KEY_VERSION_NAME, "");
        if (versionName == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return versionName;
    }

    @Override
    public void setShownInfoAboutHasNotDataToRecover(boolean isShown) {
        preferences.edit()
                .putBoolean(KEY_IS_SHOWN_INFO_ABOUT_HAS_NOT_DATA_TO_RECOVER, isShown)
                .apply();
    }

    @Override
    public void setSmsDefaultPackage(String value) {
        // Null is rejected with an exception here, while setTreeUriForGrantedAccessToSdCard and
        // setLastPathToDownload accept null.
        Intrinsics.checkParameterIsNotNull(value, "value");

        preferences.edit()
                .putString(KEY_SMS_DEFAULT_PACKAGE, value)
                .apply();
    }

    @Override
    public boolean isEnableNoProtectionNotification() {
        return preferences.getBoolean(KEY_ENABLE_NO_PROTECTION_NOTIFICATION, true);
    }

    @Override
    public void setVersionName(String versionName) {
        Intrinsics.checkParameterIsNotNull(versionName, "value");

        preferences.edit()
                .putString(KEY_VERSION_NAME, versionName)
                .apply();
    }

    @Override
    public void setBackupOnPowerOnly(boolean value) {
        preferences.edit()
                .putBoolean(KEY_BACKUP_ON_POWER_ONLY, value)
                .apply();
    }

    @Override
    public void setEnableHasUnsyncedNotification(boolean value) {
        preferences.edit()
                .putBoolean(KEY_ENABLE_HAS_UNSYNCED_NOTIFICATION, value)
                .apply();
    }

    @Override
    public Observable<Boolean> observeBackupOnWifiOnly() {
        // Every caller receives the same shared stream.
        return changes;
    }


    @Override
    public String getTreeUriForGrantedAccessToSdCard() {
        // Returns null when no URI has been stored.
        return preferences.getString(KEY_TREE_URI_FOR_GRANTED_ACCESS_TO_SDCARD, null);
    }

    @Override
    public void setHasPasscodeToEnter(boolean value) {
        preferences.edit()
                .putBoolean(KEY_HAS_PASSCODE_TO_ENTER, value)
                .apply();
    }

    @Override
    public String getSmsDefaultPackage() {
        // Follows the same rule as getVersionName: the empty string when unset, and
        // NullPointerException on a null from getString.
        String value = preferences.getString(KEY_SMS_DEFAULT_PACKAGE, "");
        if (value == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return value;
    }

    @Override
    public boolean isContinuousBackup() {
        return preferences.getBoolean(KEY_CONTINUOUS_BACKUP, false);
    }


    @Override
    public void setContinuousBackup(boolean value) {
        preferences.edit()
                .putBoolean(KEY_CONTINUOUS_BACKUP, value)
                .apply();
    }

    @Override
    public void setTreeUriForGrantedAccessToSdCard(String uri) {
        preferences.edit()
                .putString(KEY_TREE_URI_FOR_GRANTED_ACCESS_TO_SDCARD, uri)
                .apply();
    }

    @Override
    public void setLastPathToDownload(String value) {
        preferences.edit()
                .putString(KEY_LAST_PATH_TO_DOWNLOAD, value)
                .apply();
    }

    @Override
    public boolean isEnableDataBackedUpNotification() {
        return preferences.getBoolean(KEY_ENABLE_DATA_BACKED_UP_NOTIFICATION, true);
    }

    @Override
    public int getVersionCode() {
        // Returns -1 when no version code has been stored.
        return preferences.getInt(KEY_VERSION_CODE, -1);
    }

    @Override
    public String getLastPathToDownload() {
        // Returns null when no path has been stored.
        return preferences.getString(KEY_LAST_PATH_TO_DOWNLOAD, null);
    }

    @Override
    public void setVersionCode(int versionCode) {

        preferences.edit()
                .putInt(KEY_VERSION_CODE, versionCode)
                .apply();
    }

    @Override
    public boolean isShowOnboarding() {
        // Onboarding shows by default until setShowOnboarding(false) is stored.
        return preferences.getBoolean(KEY_SHOW_ONBOARDING, true);
    }

    @Override
    public boolean isBackupOnWifiOnly() {
        return preferences.getBoolean(KEY_BACKUP_ON_WIFI_ONLY, false);
    }

    @Override
    public void setEnableNoProtectionNotification(boolean value) {
        preferences.edit()
                .putBoolean(KEY_ENABLE_NO_PROTECTION_NOTIFICATION, value)
                .apply();
    }

    @Override
    public boolean isEnableHasUnsyncedNotification() {
        return preferences.getBoolean(KEY_ENABLE_HAS_UNSYNCED_NOTIFICATION, true);
    }

    @Override
    public boolean isBackupNoOnLowBattery() {
        return preferences.getBoolean(KEY_BACKUP_NO_ON_LOW_BATTERY, true);
    }

    @Override
    public boolean isShownInfoAboutHasNotDataToRecover() {
        return preferences.getBoolean(KEY_IS_SHOWN_INFO_ABOUT_HAS_NOT_DATA_TO_RECOVER, false);
    }

    @Override
    public boolean isAnalyzeChangesIfContinuousBackupIsOff() {
        return preferences.getBoolean(KEY_ANALYZE_CHANGES_IF_CONTINUOUS_BACKUP_IS_OFF, true);
    }

}
