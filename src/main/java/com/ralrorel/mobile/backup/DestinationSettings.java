/*
 * Front for the backup preferences and destination queries used by the settings and notification
 * screens. Most accessors read or write a single Settings2 preference, so the body shows which
 * preference each member uses. Destination queries read DestinationRepository inside
 * Single.fromCallable and keep only destinations whose accept(true) is true. The password count
 * and clear operations run over that active list. Some checks return a constant, so the combined
 * canAutoSync, canSyncOnWifi and canSyncNow depend only on the preferences they include.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.storage.Settings2;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DestinationSettings {

    private final DestinationRepository destinationManager;
    private final Settings2 settings;
    /**
     * Taken once from settings at construction, so every observeBackupOnWifiOnly call returns this
     * same Observable instance.
     */
    private final Observable<Boolean> autoSyncChanges;

    public DestinationSettings(DestinationRepository destinationManager, Settings2 settings) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationManager, "destinationManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(settings, "settings");
        this.destinationManager = destinationManager;
        this.settings = settings;
        this.autoSyncChanges = settings.observeBackupOnWifiOnly();
    }

    public final void setAutoBackupEnabled(boolean z) {
        this.settings.setBackupOnPowerOnly(z);
    }

    public final void setBackupOnWifiOnly(boolean z) {
        this.settings.setBackupOnWifiOnly(z);
    }

    public final void setContinuousBackup(boolean z) {
        this.settings.setContinuousBackup(z);
    }

    public final void setEnableDataBackedUpNotification(boolean z) {
        this.settings.setEnableDataBackedUpNotification(z);
    }

    public final void setEnableHasUnsyncedNotification(boolean z) {
        this.settings.setEnableHasUnsyncedNotification(z);
    }

    public final void setEnableNoProtectionNotification(boolean z) {
        this.settings.setEnableNoProtectionNotification(z);
    }

    public final void setHasPasscodeToEnter(boolean z) {
        this.settings.setHasPasscodeToEnter(z);
    }

    public final void setLastPathToDownload(String str) {
        this.settings.setLastPathToDownload(str);
    }

    public final void setLastTimeOfNotificationAboutUnsyncedState(long time) {
        this.settings.setLastTimeOfNotificationAboutUnsyncedState(time);
    }

    public final void setShownInfoAboutHasNotDataToRecover(boolean z) {
        this.settings.setShownInfoAboutHasNotDataToRecover(z);
    }

    public final void setSmsDefaultAppRestore(boolean z) {
        this.settings.setSmsDefaultAppRestore(z);
    }

    public final void setSmsDefaultPackage(String str) {
        // Unlike the other string setters, this one rejects a null package with an exception
        // before settings is touched.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "value");
        this.settings.setSmsDefaultPackage(str);
    }

    public final void setTreeUriForGrantedAccessToSdCard(String str) {
        this.settings.setTreeUriForGrantedAccessToSdCard(str);
    }

    /**
     * Emits the active destinations one by one and subscribes to each destination's clear
     * Completable through flatMapCompletable, which merges them rather than running them one after
     * another. The result completes after all of them and errors as soon as any clear fails. With
     * no active destinations it completes at once.
     */
    public final Completable clearAllArchivesPasswords() {
        Completable completable =
                getActiveDestinations()
                        .flattenAsObservable(ListIdentityMapper.INSTANCE)
                        .flatMapCompletable(DestinationFlushMapper.INSTANCE);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(completable, "getActiveDestinations()\n\u2026tAllArchivesPasswords() }");
        return completable;
    }

    public final Single<List<Destination>> getActiveDestinations() {
        Single single =
                Single.fromCallable(() -> {
                    // Filters getItems by accept(true). The list is built fresh on each
                    // subscription and is empty, not an error, when no destination passes.
                    Iterable iterable = destinationManager.getItems();
                    Collection arrayList = new ArrayList();
                    for (Object next : iterable) {
                        if (((Destination) next).accept(true)) {
                            arrayList.add(next);
                        }
                    }
                    return (List) arrayList;
                });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable {\n  \u2026)\n                }\n    }");
        return single;
    }

    public final Single<Integer> countActiveDestinations() {
        // Maps the active list through DesiredResourceSumMapper, so the value is the total of
        // archive passwords across active destinations. getBackupPasswordsCount computes the same
        // figure.
        Single single = getActiveDestinations().map(DesiredResourceSumMapper.INSTANCE);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "getActiveDestinations()\n\u2026  count\n                }");
        return single;
    }

    public final Single<List<Destination>> getCloudDestinations() {
        Single single = Single.fromCallable(() -> {
            // Uses the same accept(true) filter as getActiveDestinations, but only over
            // destinations of type CLOUD.
            Iterable items = destinationManager.getItemsByType(DestinationType.CLOUD);

            Collection destination = new ArrayList();
            for (Object item : items) {
                if (((Destination) item).accept(true)) {
                    destination.add(item);
                }
            }
            return (List) destination;
        });
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(single, "Single.fromCallable {\n  \u2026)\n                }\n    }");
        return single;
    }

    public final boolean isAlwaysTrue() {
        return true;
    }

    public final boolean isEnableNoProtectionNotification() {
        return this.settings.isEnableNoProtectionNotification();
    }

    /**
     * Constant true, with no connectivity check made here.
     */
    public final boolean isNetworkAvailable() {
        return true;
    }

    public final boolean isContinuousBackup() {
        return this.settings.isContinuousBackup();
    }

    /**
     * Constant true.
     */
    public final boolean isUnlocked() {
        return true;
    }

    public final boolean isShownInfoAboutHasNotDataToRecover() {
        return this.settings.isShownInfoAboutHasNotDataToRecover();
    }

    public final Observable<Boolean> observeBackupOnWifiOnly() {
        return this.autoSyncChanges;
    }

    public final void setAnalyzeChangesIfContinuousBackupIsOff(boolean z) {
        this.settings.setAnalyzeChangesIfContinuousBackupIsOff(z);
    }

    public final void setBackupNoOnLowBattery(boolean z) {
        settings.setBackupNoOnLowBattery(z);
    }

    /**
     * isNetworkAvailable and isAlwaysTrue both return true, so this is always true.
     */
    public final boolean canAutoSync() {
        return isNetworkAvailable() && isAlwaysTrue();
    }

    public final boolean canSyncOnWifi() {
        // Reduces to continuous backup off and unsynced notification on. Continuous off with the
        // notification on gives true; continuous on gives false whatever the notification setting.
        return isNetworkAvailable() && !isContinuousBackup() && isAlwaysTrue() && isEnableHasUnsyncedNotification();
    }

    public final boolean canSyncNow() {
        // isUnlocked is constant true, so this equals the no-protection notification preference.
        return isUnlocked() && isEnableNoProtectionNotification();
    }

    public final String getTreeUriForGrantedAccessToSdCard() {
        return settings.getTreeUriForGrantedAccessToSdCard();
    }

    public final boolean isBackupNoOnLowBattery() {
        return this.settings.isBackupNoOnLowBattery();
    }

    public final boolean isMigrated() {
        return settings.isBackupOnPowerOnly();
    }

    public final boolean isEnableHasUnsyncedNotification() {
        return this.settings.isEnableHasUnsyncedNotification();
    }

    public final boolean isEnableDataBackedUpNotification() {
        return this.settings.isEnableDataBackedUpNotification();
    }

    public final boolean isTrialActive() {
        return settings.isBackupOnWifiOnly();
    }

    public final String getLastPathToDownload() {
        return this.settings.getLastPathToDownload();
    }

    public final long getLastTimeOfNotificationAboutUnsyncedState() {
        return this.settings.getLastTimeOfNotificationAboutUnsyncedState();
    }

    public final String getSmsDefaultPackage() {
        return settings.getSmsDefaultPackage();
    }

    /** Continuous backup is on: the continuous works back the destinations up. */
    public final boolean getCanBackup() {
        return isContinuousBackup();
    }

    /** Continuous backup is off but changes are to be analysed (counted for the unsynced notification). */
    public final boolean getCanAnalyze() {
        return settings.isAnalyzeChangesIfContinuousBackupIsOff();
    }

    public final boolean getCanSyncOnWifi() {
        return canSyncOnWifi();
    }

    public final long getLastSyncTime() {
        // Reads the time of the last unsynced-state notification, since no separate sync time is
        // read here.
        return getLastTimeOfNotificationAboutUnsyncedState();
    }

    /** A running continuous backup can be paused (a manual one is stopped instead). */
    public final boolean isPauseAllowed() {
        return isContinuousBackup();
    }

    // The settings screen's switches (SettingsPresenter) and the notifications screen's (NotificationsPresenter)
    public final boolean isWifiOnly() {
        return settings.isBackupOnWifiOnly();
    }

    public final void setWifiOnly(boolean enabled) {
        settings.setBackupOnWifiOnly(enabled);
    }

    public final boolean isBackupOnPowerOnly() {
        return settings.isBackupOnPowerOnly();
    }

    public final void setBackupOnPowerOnly(boolean enabled) {
        settings.setBackupOnPowerOnly(enabled);
    }

    public final boolean isNoBackupOnLowBattery() {
        return settings.isBackupNoOnLowBattery();
    }

    public final void setNoBackupOnLowBattery(boolean enabled) {
        settings.setBackupNoOnLowBattery(enabled);
    }

    public final boolean isContinuousBackupEnabled() {
        return settings.isContinuousBackup();
    }

    public final void setContinuousBackupEnabled(boolean enabled) {
        settings.setContinuousBackup(enabled);
    }

    // continuous backup watches the media store with content-URI job triggers, which Android has from 7.0 (API 24)
    public final boolean isContinuousBackupAvailable() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    public final void setAnalyzeDataEnabled(boolean enabled) {
        settings.setAnalyzeChangesIfContinuousBackupIsOff(enabled);
    }

    public final void setPasscodeEnabled(boolean enabled) {
        settings.setHasPasscodeToEnter(enabled);
    }

    public final boolean isProtectedDataNotificationEnabled() {
        return settings.isEnableDataBackedUpNotification();
    }

    public final void setProtectedDataNotificationEnabled(boolean enabled) {
        settings.setEnableDataBackedUpNotification(enabled);
    }

    public final boolean isProtectionStatusNotificationEnabled() {
        return settings.isEnableNoProtectionNotification();
    }

    // no setting hides the protection status row: it is always shown
    public final boolean isProtectionStatusItemHidden() {
        return false;
    }

    public final void setNotProtectedNotificationEnabled(boolean enabled) {
        settings.setEnableNoProtectionNotification(enabled);
    }

    public final void setUnsyncedNotificationEnabled(boolean enabled) {
        settings.setEnableHasUnsyncedNotification(enabled);
    }

    /** The account's destinations: the active cloud ones (the settings screen's account, the feedback's e-mail). */
    public final Single<List<Destination>> getDestinations() {
        return getCloudDestinations();
    }

    /** The number of archive passwords that the active destinations keep. */
    public final Single<Integer> getBackupPasswordsCount() {
        // Adds up countArchivePasswords over the active list. No active destinations gives 0.
        return getActiveDestinations().map(destinations -> {
            int count = 0;
            for (Destination destination : destinations) {
                count += destination.getStorage().countArchivePasswords();
            }
            return count;
        });
    }

    public final Completable clearPasswords() {
        // Same Completable as clearAllArchivesPasswords, built anew on each call.
        return clearAllArchivesPasswords();
    }
}
