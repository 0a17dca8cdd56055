package com.ralrorel.mobile.service.backup.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.backup.DestinationSettings;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationRepository;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.InfoProvider;
import com.ralrorel.mobile.storage.Settings2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

/** The stored backup info of each destination as backups start, finish, fail and get paused. */
public class BackupInfoMarkerTest {
    private static final int CONTACTS_AND_PHOTOS = ResourceKind.toInt(EnumSet.of(ResourceKind.Contacts, ResourceKind.Photos));
    private static final int CONTACTS = ResourceKind.toInt(EnumSet.of(ResourceKind.Contacts));

    private final Map<String, Destination> destinations = new LinkedHashMap<>();
    private final Map<String, BackupInfo> infos = new LinkedHashMap<>();
    private boolean continuousBackup = true;
    private final BackupInfoMarker marker;

    public BackupInfoMarkerTest() {
        DestinationRepository repository = fake(DestinationRepository.class, (name, args) -> {
            switch (name) {
                case "getItems": return new ArrayList<>(destinations.values());
                case "findItem": return destinations.get((String) args[0]);
                default: return null;
            }
        });
        Settings2 settings = fake(Settings2.class, (name, args) -> name.equals("isContinuousBackup") ? continuousBackup : null);
        marker = new BackupInfoMarker(repository, new DestinationSettings(repository, settings));
    }

    private interface Answer {
        Object answer(String name, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default:
                    Object result = answer.answer(method.getName(), args);
                    return result == null && method.getReturnType() == boolean.class ? Boolean.FALSE : result;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private BackupInfo add(String id, DestinationType type, int backedUp) {
        BackupInfo info = new BackupInfo(id, "arch-" + id, 5L, "phone", "dev-1", 0, CONTACTS_AND_PHOTOS, false, 0L, "", "",
                true, 0L, 0L, 0L, FailureReason.UNKNOWN, 0L, false, backedUp, PauseType.NONE, LastOperationType.NONE, 0,
                null, false);
        infos.put(id, info);
        InfoProvider storage = fake(InfoProvider.class, (name, args) -> {
            switch (name) {
                case "requireInfo":
                case "find":
                    return info;
                case "getAsync":
                    ((Function1<BackupInfo, Unit>) args[0]).invoke(info);
                    return null;
                default:
                    return null;
            }
        });
        destinations.put(id, fake(Destination.class, (name, args) -> {
            switch (name) {
                case "getId": return id;
                case "getType": return type;
                case "getLocalStorage": return storage;
                default: return null;
            }
        }));
        return info;
    }

    @Test
    public void startedBackupTakesOnTheDesiredResourcesUnlessKeptAndSuccessClearsFailures() {
        BackupInfo cloud = add("cloud", DestinationType.CLOUD, CONTACTS);
        assertTrue(marker.hasIncompleteBackup());

        marker.markInitialJobStarted("cloud", true);
        assertEquals(CONTACTS, cloud.getBackedUpResources());
        assertFalse(cloud.getFirstBackupStarted());
        assertTrue(marker.hasIncompleteBackup());

        cloud.setStartAt(0L);
        cloud.setDisabled(true);
        marker.markInitialJobStarted("cloud", false);
        assertEquals(CONTACTS_AND_PHOTOS, cloud.getBackedUpResources());
        assertTrue(cloud.getFirstBackupStarted());
        assertNull(cloud.getStartAt());
        assertFalse(cloud.getDisabled());
        assertFalse(marker.hasIncompleteBackup());

        marker.markFailed("cloud", 1000L, true, false);
        assertEquals(LastOperationType.AFTER_MANUAL_OPERATION, cloud.getLastBackupFailureType());
        marker.markFailed("cloud", 2000L, false, true);
        assertEquals(LastOperationType.AFTER_AUTOMATIC_OPERATION, cloud.getLastBackupFailureType());
        assertEquals(2, cloud.getAttempts());
        assertFalse(marker.allBackupsFinishedSuccessfully());

        marker.markSuccessful("cloud");
        assertEquals(LastOperationType.NONE, cloud.getLastBackupFailureType());
        assertEquals(0, cloud.getAttempts());
        assertNull(cloud.getStartAt());
        assertTrue(marker.allBackupsFinishedSuccessfully());

        // a failed local backup does not count against the cloud ones
        add("local", DestinationType.LOCAL, CONTACTS);
        marker.markFailed("local", 3000L, false, false);
        assertTrue(marker.allBackupsFinishedSuccessfully());
        // a success with resources still missing schedules the next backup at once when continuous backup is on
        marker.markSuccessful("local");
        assertEquals(Long.valueOf(0L), infos.get("local").getStartAt());
        continuousBackup = false;
        marker.markSuccessful("local");
        assertNull(infos.get("local").getStartAt());
    }

    @Test
    public void pausesScheduleTheNextStartOrStopOnlyWhenContinuousBackupIsOn() {
        BackupInfo cloud = add("cloud", DestinationType.CLOUD, CONTACTS_AND_PHOTOS);
        BackupInfo other = add("other", DestinationType.CLOUD, CONTACTS);
        assertFalse(marker.isBackupPaused());

        long before = System.currentTimeMillis();
        marker.markPaused(PauseType.SHORT, "cloud");
        long start = cloud.getStartAt();
        assertTrue(start >= before + TimeUnit.HOURS.toMillis(1) && start <= System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
        assertEquals(PauseType.SHORT, cloud.getPauseType());
        assertEquals(Long.valueOf(start), marker.getNextScheduledTime("cloud"));

        marker.markPaused(PauseType.LONG, "other");
        assertEquals(other.getStartAt().longValue(), marker.getPauseEndTime());
        assertTrue(marker.isBackupPaused());

        marker.pauseAll(PauseType.STOP);
        assertTrue(cloud.getDisabled());
        assertNull(cloud.getStartAt());
        assertNull(marker.getNextScheduledTime("cloud"));
        assertFalse(marker.isBackupPaused());

        // resuming restarts a destination with resources still to back up at once
        marker.markPaused(PauseType.NONE, "other");
        assertEquals(Long.valueOf(0L), other.getStartAt());
        assertFalse(other.getDisabled());
        marker.markPaused(PauseType.NONE, "cloud");
        assertNull(cloud.getStartAt());

        continuousBackup = false;
        marker.markPaused(PauseType.STOP, "other");
        assertEquals(PauseType.NONE, other.getPauseType());
        assertFalse(other.getDisabled());
    }
}
