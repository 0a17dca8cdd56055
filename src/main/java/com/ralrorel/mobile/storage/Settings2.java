/*
 * Declares the typed app settings: backup conditions for wifi, power and low battery, continuous
 * backup and change analysis, notification toggles and the last unsynced-notification time,
 * onboarding, stored version name and code, SMS default app data, the SD card tree URI and the
 * last download path. observeBackupOnWifiOnly is the one member that returns a stream.
 */
package com.ralrorel.mobile.storage;

import io.reactivex.Observable;

public interface Settings2 {

    void setBackupNoOnLowBattery(boolean value);
    boolean isBackupOnPowerOnly();
    void setAnalyzeChangesIfContinuousBackupIsOff(boolean value);
    void setLastTimeOfNotificationAboutUnsyncedState(long value);
    void setSmsDefaultAppRestore(boolean value);
    void setShowOnboarding(boolean value);
    void setEnableDataBackedUpNotification(boolean value);
    void setBackupOnWifiOnly(boolean value);
    long getLastTimeOfNotificationAboutUnsyncedState();
    String getVersionName();
    void setShownInfoAboutHasNotDataToRecover(boolean value);
    void setSmsDefaultPackage(String value);
    boolean isEnableNoProtectionNotification();
    void setVersionName(String value);
    void setBackupOnPowerOnly(boolean value);
    void setEnableHasUnsyncedNotification(boolean value);
    /**
     * In SharedPreferencesSettings this stream emits the new wifi-only value on each change and
     * nothing on subscribe.
     */
    Observable<Boolean> observeBackupOnWifiOnly();
    String getTreeUriForGrantedAccessToSdCard();
    void setHasPasscodeToEnter(boolean value);
    String getSmsDefaultPackage();
    boolean isContinuousBackup();
    void setContinuousBackup(boolean value);
    void setTreeUriForGrantedAccessToSdCard(String value);
    void setLastPathToDownload(String value);
    boolean isEnableDataBackedUpNotification();
    int getVersionCode();
    String getLastPathToDownload();
    void setVersionCode(int code);
    boolean isShowOnboarding();
    boolean isBackupOnWifiOnly();
    void setEnableNoProtectionNotification(boolean value);
    boolean isEnableHasUnsyncedNotification();
    boolean isBackupNoOnLowBattery();
    boolean isShownInfoAboutHasNotDataToRecover();
    boolean isAnalyzeChangesIfContinuousBackupIsOff();
}
