/*
 * Builds the notification settings list and applies the user's toggles. loadSettings reads the
 * current flags from the settings interactor and sends the rows to the view state. A tap on a row
 * or its check box calls applySettingChange, which writes the item's checked value back to the
 * interactor and logs it. For some settings it also tells the continuous backup engine on an IO
 * thread. On construction the presenter sets its tag to "NotificationsPresenter" and gets its
 * dependencies injected from the app component.
 */
package com.ralrorel.mobile.ui2.notifications;

import android.os.Bundle;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.App;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.service.backup.BackupSetting;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.ui2.settings2.SettingsItem;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotificationsPresenter
extends ViewStatePresenter<NotificationsView, SettingsNavigator>{
    /**
     * Check-box and row clicks are handled alike; both store whatever checked value the item holds
     * when the call is made.
     */
    public final void onCheckClicked(SettingsListItem settingsListItem) {
        applySettingChange(settingsListItem);
    }

    public final void onItemClicked(SettingsListItem settingsListItem) {
        applySettingChange(settingsListItem);
    }

    /**
     * The saved state is not read; the list is rebuilt from the interactor each time.
     */
    public final void loadSettings(Bundle savedInstanceState) {
        buildSettingsList();
    }

    private void buildSettingsList() {
        // The protected-data row always comes first. The protection-status row follows only when
        // the interactor does not hide it, so the view gets one or two items.
        List<SettingsListItem> mutableList = new LinkedList<>();
        SettingsListItem item = new SettingsListItem(SettingsItem.NOTIFICATION_PROTECTED_DATA);
        item.setCheckable(true);
        item.setChecked(this.getSettingsInteractor().isProtectedDataNotificationEnabled());
        item.setTitleRes(R.string.notifications_item_protected_data_title);
        item.setSubtitleRes(R.string.notifications_item_protected_data_subtitle);
        mutableList.add(item);
        if (!this.getSettingsInteractor().isProtectionStatusItemHidden()) {
            SettingsListItem item2 = new SettingsListItem(SettingsItem.NOTIFICATION_PROTECTION_STATUS);
            item2.setCheckable(true);
            item2.setChecked(this.getSettingsInteractor().isProtectionStatusNotificationEnabled());
            item2.setTitleRes(R.string.notifications_item_protection_status_title);
            item2.setSubtitleRes(R.string.notifications_item_protection_status_subtitle);
            mutableList.add(item2);
        }
        this.getViewState().showItems(mutableList);
    }

    /**
     * Each handled branch writes the item's current checked value to the interactor and logs it.
     * Only the protection-status and not-protected branches also notify the backup engine. Items
     * of any other kind fall to default and change nothing.
     */
    public final void applySettingChange(SettingsListItem settingsListItem) {
        // Wraps the log call as a Kotlin function; the branches below call logToggle on it
        // directly.
        class ToggleLogger extends Lambda<Unit> implements Function0<Unit> {
            final SettingsListItem settingsListItem;
            ToggleLogger(SettingsListItem settingsListItem) {
                super(0);
                this.settingsListItem = settingsListItem;
            }

            @Override
            public Unit invoke() {
                logToggle();
                return Unit.INSTANCE;
            }

            public final void logToggle() {
                timber.log.Timber.i("Toggled " + settingsListItem.getItem() + ": " + settingsListItem.isChecked());
            }
        }
        ToggleLogger toggleLogger = new ToggleLogger(settingsListItem);
        class SettingUpdater extends Lambda<io.reactivex.disposables.Disposable> implements Function1<BackupSetting, io.reactivex.disposables.Disposable> {
            SettingUpdater() {
                super(1);
            }

            @Override
            public io.reactivex.disposables.Disposable invoke(final BackupSetting setting) {
                return io.reactivex.Completable.fromRunnable(new Runnable() {
                    @Override
                    public final void run() {
                        getContinuousBackupEngine().onSettingChanged(setting);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
            }
        }
        Function1<BackupSetting, io.reactivex.disposables.Disposable> settingUpdater = new SettingUpdater();
        SettingsItem settingsItem = settingsListItem.getItem();
        switch(settingsItem) {
            case NOTIFICATION_PROTECTED_DATA:
                this.getSettingsInteractor().setProtectedDataNotificationEnabled(settingsListItem.isChecked());
                toggleLogger.logToggle();
                break;
            case NOTIFICATION_PROTECTION_STATUS:
                // One toggle drives both the not-protected and the unsynced notifications, so both
                // flags get the same value. The engine is told with NOTIFICATION_PROTECTION_STATUS
                // only.
                this.getSettingsInteractor().setNotProtectedNotificationEnabled(settingsListItem.isChecked());
                this.getSettingsInteractor().setUnsyncedNotificationEnabled(settingsListItem.isChecked());
                toggleLogger.logToggle();
                settingUpdater.invoke(BackupSetting.NOTIFICATION_PROTECTION_STATUS);
                break;
            case NOTIFICATION_HAS_UNSYNCED:
                this.getSettingsInteractor().setUnsyncedNotificationEnabled(settingsListItem.isChecked());
                toggleLogger.logToggle();
                break;
            case NOTIFICATION_NOT_PROTECTED:
                this.getSettingsInteractor().setNotProtectedNotificationEnabled(settingsListItem.isChecked());
                toggleLogger.logToggle();
                settingUpdater.invoke(BackupSetting.NOTIFICATION_NOT_PROTECTED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    private HashMap viewCache;

    public NotificationsPresenter() {
        // The tag is what NotificationsSettingsFragment uses to find this presenter in its
        // presenters holder instead of creating a new one.
        this.setTag("NotificationsPresenter");
        App.Companion.getAppComponent().inject(this);
    }

}
