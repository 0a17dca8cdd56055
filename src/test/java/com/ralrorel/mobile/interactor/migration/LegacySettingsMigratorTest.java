package com.ralrorel.mobile.interactor.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.ArchivePasswordStore;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.Settings2;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacySettingsMigratorTest {
    /** Calls made on the fakes: "setContinuousBackup" -> false, "storeArchivePassword:a1" -> "p1", ... */
    private final Map<String, Object> calls = new HashMap<>();
    private final BackupInfo info = new BackupInfo("d", "", -1L, "", "", 0, 0, false, 0L, "", "", false, 0L, 0L, 0L,
            FailureReason.UNKNOWN, 0L, false, 0, PauseType.values()[0], LastOperationType.values()[0], 0, null, false);

    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("getAsync")) {
                ((Function1<BackupInfo, ?>) args[0]).invoke(info);
            } else if (name.equals("storeArchivePassword")) {
                calls.put(name + ":" + args[0], args[1]);
            } else if (args != null && args.length == 1) {
                calls.put(name, args[0]);
            }
            return null;
        });
    }

    private final LegacySettingsMigrator migrator = new LegacySettingsMigrator(fake(ArchivePasswordStore.class),
            new DestinationSettings(fake(DestinationRepository.class), fake(Settings2.class)), fake(InfoProvider.class));

    private void applySettings(String json) {
        ContentValues values = new ContentValues();
        values.put("Settings", json);
        migrator.applySettingsProperties(values);
    }

    @Test
    public void oldBackupModeNetworkAndProtectionBecomeNewSettings() {
        applySettings("{\"ContinuousBackup\":\"Disabled\",\"Protection\":3,\"RequiredNetworkReachability\":\"Cellular\"}");
        assertEquals(false, calls.get("setContinuousBackup"));
        assertEquals("cellular allowed: not wifi-only", false, calls.get("setBackupOnWifiOnly"));
        assertNull(calls.get("setBackupOnPowerOnly"));
        assertEquals(3, info.getDesiredResources());

        calls.clear();
        info.setDesiredResources(7);
        applySettings("{\"ContinuousBackup\":\"WhenPluggedIn\",\"Protection\":0,\"RequiredNetworkReachability\":\"WiFi\"}");
        assertEquals(true, calls.get("setBackupOnPowerOnly"));
        assertEquals(true, calls.get("setBackupOnWifiOnly"));
        assertEquals("no protection level: left as it was", 7, info.getDesiredResources());

        calls.clear();
        applySettings("{\"ContinuousBackup\":\"Always\",\"Protection\":1}");
        assertEquals(true, calls.get("setContinuousBackup"));
        assertEquals("unknown network rule: wifi only", true, calls.get("setBackupOnWifiOnly"));
        assertEquals(1, info.getDesiredResources());
    }

    @Test
    public void archivePasswordsAreStoredPerArchive() {
        ContentValues values = new ContentValues();
        values.put("archive-1", "{\"Password\":\"p1\",\"Restrictions\":null}");
        values.put("archive-2", "{\"Password\":\"p2\",\"Restrictions\":{\"x\":1}}");
        migrator.applyArchivePasswords(values);
        assertEquals("p1", calls.get("storeArchivePassword:archive-1"));
        assertEquals("p2", calls.get("storeArchivePassword:archive-2"));
        assertEquals(2, calls.size());
    }
}
