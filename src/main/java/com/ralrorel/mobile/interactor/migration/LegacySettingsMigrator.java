/*
 * Both public methods read JSON text out of ContentValues and write the results into the injected
 * stores. applyArchivePasswords treats each key as an archive identifier and stores its Password
 * field. applySettingsProperties reads the Settings object and maps three fields onto destination
 * settings and backup info. Absent or unrecognized values fall back to fixed defaults rather than
 * failing.
 */
package com.ralrorel.mobile.interactor.migration;

import android.content.ContentValues;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.InfoProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.Unit;

// Migrates legacy archive passwords and settings into the current storages.
public final class LegacySettingsMigrator {
    private final ArchivePasswordStore archivePasswordStorage;
    private final InfoProvider backupInfoStorage;
    private final DestinationSettings settingsInteractor;

    public LegacySettingsMigrator(ArchivePasswordStore archivePasswordStorage, DestinationSettings settingsInteractor, InfoProvider backupInfoStorage) {
        this.archivePasswordStorage = archivePasswordStorage;
        this.settingsInteractor = settingsInteractor;
        this.backupInfoStorage = backupInfoStorage;
    }

    public final void applyArchivePasswords(ContentValues contentValues) {
        for (String keys : contentValues.keySet()) {
            // A null value parses to an empty object, so a null password is stored for that key.
            JsonObject parseJsonObject = JsonUtils.parseJsonObject(contentValues.getAsString(keys));
            String stringField = JsonUtils.getStringField(parseJsonObject, "Password");
            parseJsonObject.get("Restrictions");
            ArchivePasswordStore archivePasswordStorage2 = this.archivePasswordStorage;
            archivePasswordStorage2.storeArchivePassword(keys, stringField);
        }
    }

    public final void applySettingsProperties(ContentValues contentValues) {
        // If the Settings key is absent, the object is empty and every default below applies.
        JsonObject parseJsonObject = JsonUtils.parseJsonObject(contentValues.getAsString("Settings"));
        String stringField = JsonUtils.getStringField(parseJsonObject, "ContinuousBackup");
        JsonElement protection = parseJsonObject.get("Protection");
        // An absent or JSON-null Protection gives 0; a non-numeric value throws.
        int protectionLevel = (protection == null || protection.isJsonNull()) ? 0 : protection.getAsInt();
        String stringField2 = JsonUtils.getStringField(parseJsonObject, "RequiredNetworkReachability");
        // The hash check only narrows the branch, and an exact string match decides it. "Disabled"
        // turns continuous backup off, and "WhenPluggedIn" enables auto backup without touching
        // continuous backup. Any other value, and null, turns continuous backup on.
        if (stringField != null) {
            int hashCode = stringField.hashCode();
            if (hashCode != -273399805) {
                if (hashCode == 335584924 && stringField.equals("Disabled")) {
                    this.settingsInteractor.setContinuousBackup(false);
                } else {
                    this.settingsInteractor.setContinuousBackup(true);
                }
            } else if (stringField.equals("WhenPluggedIn")) {
                this.settingsInteractor.setAutoBackupEnabled(true);
            } else {
                this.settingsInteractor.setContinuousBackup(true);
            }
        } else {
            this.settingsInteractor.setContinuousBackup(true);
        }
        // Only an exact "Cellular" turns off the Wi-Fi-only restriction. "WiFi", any other value
        // and null all set Wi-Fi-only to true.
        if (stringField2 != null) {
            int hashCode2 = stringField2.hashCode();
            if (hashCode2 != -851952246) {
                if (hashCode2 == 2694997 && stringField2.equals("WiFi")) {
                    this.settingsInteractor.setBackupOnWifiOnly(true);
                } else {
                    this.settingsInteractor.setBackupOnWifiOnly(true);
                }
            } else if (stringField2.equals("Cellular")) {
                this.settingsInteractor.setBackupOnWifiOnly(false);
            } else {
                this.settingsInteractor.setBackupOnWifiOnly(true);
            }
        } else {
            this.settingsInteractor.setBackupOnWifiOnly(true);
        }
        // The level is applied only when positive, through an async callback, so the update may
        // land after this method returns. Unit.INSTANCE satisfies the Kotlin function type.
        if (protectionLevel > 0) {
            this.backupInfoStorage.getAsync(info -> {
                info.setDesiredResources(protectionLevel);
                return Unit.INSTANCE;
            });
        }
    }
}
