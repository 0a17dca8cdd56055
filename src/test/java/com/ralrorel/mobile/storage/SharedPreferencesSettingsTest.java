package com.ralrorel.mobile.storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The conditions backups run under are kept across instances, with their defaults until set. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesSettingsTest {

    @Test
    public void backupConditionsDefaultStoreAndReadBack() {
        SharedPreferencesSettings settings = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        assertFalse(settings.isContinuousBackup());
        assertFalse(settings.isBackupOnWifiOnly());
        assertFalse(settings.isBackupOnPowerOnly());
        assertTrue(settings.isBackupNoOnLowBattery());
        assertEquals(-1, settings.getVersionCode());
        assertEquals(-1L, settings.getLastTimeOfNotificationAboutUnsyncedState());
        assertEquals("", settings.getSmsDefaultPackage());
        assertNull(settings.getLastPathToDownload());

        settings.setContinuousBackup(true);
        settings.setBackupOnPowerOnly(true);
        settings.setBackupNoOnLowBattery(false);
        settings.setVersionCode(52);
        settings.setVersionName("5.2");
        settings.setLastTimeOfNotificationAboutUnsyncedState(1234L);
        settings.setSmsDefaultPackage("com.sms");
        settings.setLastPathToDownload("/sdcard/Download");
        settings.setTreeUriForGrantedAccessToSdCard("content://tree");

        Settings2 again = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        assertTrue(again.isContinuousBackup());
        assertTrue(again.isBackupOnPowerOnly());
        assertFalse(again.isBackupNoOnLowBattery());
        assertFalse(again.isBackupOnWifiOnly());
        assertEquals(52, again.getVersionCode());
        assertEquals("5.2", again.getVersionName());
        assertEquals(1234L, again.getLastTimeOfNotificationAboutUnsyncedState());
        assertEquals("com.sms", again.getSmsDefaultPackage());
        assertEquals("/sdcard/Download", again.getLastPathToDownload());
        assertEquals("content://tree", again.getTreeUriForGrantedAccessToSdCard());
    }

    @Test
    public void wifiOnlyChangesAreEmittedButOtherKeysAreNot() {
        SharedPreferencesSettings settings = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        TestObserver<Boolean> wifi = settings.observeBackupOnWifiOnly().test();
        settings.setBackupOnWifiOnly(true);
        settings.setContinuousBackup(true);
        settings.setBackupOnWifiOnly(false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        wifi.assertValues(true, false);
    }
}
