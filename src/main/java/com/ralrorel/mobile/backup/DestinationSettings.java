package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.storage.Settings2;

import f.a.b_2;
import f.a.o;
import f.a.t;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DestinationSettings {

    private final DestinationRepository destinationManager;
    private final Settings2 settings;
    private final o<Boolean> autoSyncChanges;

    public DestinationSettings(DestinationRepository destinationManager, Settings2 settings) {
        kotlin.y.d.k_2.f(destinationManager, "destinationManager");
        kotlin.y.d.k_2.f(settings, "settings");
        this.destinationManager = destinationManager;
        this.settings = settings;
        this.autoSyncChanges = settings.observeAutoSyncChanges();
    }

    public final void setAutoBackupEnabled(boolean z) {
        this.settings.setBackupOnPowerOnly(z);
    }

    public final void setNotificationsEnabled(boolean z) {
        this.settings.setBackupOnWifiOnly(z);
    }

    public final void setDebugLogging(boolean z) {
        this.settings.setContinuousBackup(z);
    }

    public final void setEncryptionEnabled(boolean z) {
        this.settings.setEnableDataBackedUpNotification(z);
    }

    public final void setScheduleEnabled(boolean z) {
        this.settings.setEnableHasUnsyncedNotification(z);
    }

    public final void setCompressionEnabled(boolean z) {
        this.settings.setEnableNoProtectionNotification(z);
    }

    public final void setPasswordRequired(boolean z) {
        this.settings.setHasPasscodeToEnter(z);
    }

    public final void setDeviceName(String str) {
        this.settings.setLastPathToDownload(str);
    }

    public final void setLastSyncTime(long time) {
        this.settings.setLastTimeOfNotificationAboutUnsyncedState(time);
    }

    public final void setDeleteOld(boolean z) {
        this.settings.setShownInfoAboutHasNotDataToRecover(z);
    }

    public final void setRetryOnError(boolean z) {
        this.settings.setSmsDefaultAppRestore(z);
    }

    public final void setSyncToken(String str) {
        kotlin.y.d.k_2.f(str, "value");
        this.settings.setSmsDefaultPackage(str);
    }

    public final void setDestinationLabel(String str) {
        this.settings.setTreeUriForGrantedAccessToSdCard(str);
    }

    public final b_2 clearAllArchivesPasswords() {
        b_2 completable =
                getActiveDestinations()
                        .k(ListIdentityMapper.INSTANCE)
                        .x(DestinationFlushMapper.INSTANCE);
        kotlin.y.d.k_2.b(completable, "getActiveDestinations()\n\u2026tAllArchivesPasswords() }");
        return completable;
    }

    public final t<List<Destination>> getActiveDestinations() {
        t single =
                t.l(() -> {
                    Iterable iterable = destinationManager.getItems();
                    Collection arrayList = new ArrayList();
                    for (Object next : iterable) {
                        if (((Destination) next).accept(true)) {
                            arrayList.add(next);
                        }
                    }
                    return (List) arrayList;
                });
        kotlin.y.d.k_2.b(single, "Single.fromCallable {\n  \u2026)\n                }\n    }");
        return single;
    }

    public final t<Integer> countActiveDestinations() {
        t single = getActiveDestinations().o(DesiredResourceSumMapper.INSTANCE);
        kotlin.y.d.k_2.b(single, "getActiveDestinations()\n\u2026  count\n                }");
        return single;
    }

    public final t<List<Destination>> getCloudDestinations() {
        t single = t.l(() -> {
            Iterable items = destinationManager.getItemsByType(DestinationType.CLOUD);

            Collection destination = new ArrayList();
            for (Object item : items) {
                if (((Destination) item).accept(true)) {
                    destination.add(item);
                }
            }
            List list = (List) destination;
            return list;
        });
        kotlin.y.d.k_2.b(single, "Single.fromCallable {\n  \u2026)\n                }\n    }");
        return single;
    }

    public final boolean isAlwaysTrue() {
        return true;
    }

    public final boolean isAutoSyncEnabled() {
        return this.settings.isEnableNoProtectionNotification();
    }

    public final boolean isNetworkAvailable() {
        return true;
    }

    public final boolean isMetered() {
        return this.settings.isContinuousBackup();
    }

    public final boolean isUnlocked() {
        return true;
    }

    public final boolean isUpdating() {
        return this.settings.isShownInfoAboutHasNotDataToRecover();
    }

    public final o<Boolean> getAutoSyncChanges() {
        return this.autoSyncChanges;
    }

    public final void setLocked(boolean z) {
        this.settings.setAnalyzeChangesIfContinuousBackupIsOff(z);
    }

    public final void setDebugMode(boolean z) {
        settings.setBackupNoOnLowBattery(z);
    }

    public final boolean canAutoSync() {
        return isNetworkAvailable() && isAlwaysTrue();
    }

    public final boolean canSyncOnWifi() {
        return isNetworkAvailable() && !isMetered() && isAlwaysTrue() && isSyncOnCharging();
    }

    public final boolean canSyncNow() {
        return isUnlocked() && isAutoSyncEnabled();
    }

    public final String getAccessToken() {
        return settings.getTreeUriForGrantedAccessToSdCard();
    }

    public final boolean isFirstRun() {
        return this.settings.isBackupNoOnLowBattery();
    }

    public final boolean isMigrated() {
        return settings.isBackupOnPowerOnly();
    }

    public final boolean isSyncOnCharging() {
        return this.settings.isEnableHasUnsyncedNotification();
    }

    public final boolean isSyncPaused() {
        return this.settings.isEnableDataBackedUpNotification();
    }

    public final boolean isTrialActive() {
        return settings.isBackupOnWifiOnly();
    }

    public final String getDeviceId() {
        return this.settings.getLastPathToDownload();
    }

    public final long getLastSyncMillis() {
        return this.settings.getLastTimeOfNotificationAboutUnsyncedState();
    }

    public final String getUserName() {
        return settings.getSmsDefaultPackage();
    }
}
