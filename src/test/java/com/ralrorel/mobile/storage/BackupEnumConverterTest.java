package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.serialization.ItemKind;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.sync.ChangeType;

import org.junit.Test;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Stored enum ids must be distinct and read back as the value written. */
public class BackupEnumConverterTest {
    private final BackupEnumConverter c = new BackupEnumConverter();

    @Test
    public void everyStoredEnumReadsBackAsWritten() {
        Set<Integer> ids = new HashSet<>();
        for (ResourceType t : ResourceType.values()) {
            assertTrue(ids.add(c.resourceTypeToId(t)));
            assertEquals(t, c.idToResourceType(c.resourceTypeToId(t)));
        }
        ids.clear();
        for (ChangeType t : ChangeType.values()) {
            assertTrue(ids.add(c.resourceStateToId(t)));
            assertEquals(t, c.idToResourceState(c.resourceStateToId(t)));
        }
        ids.clear();
        for (PauseType t : PauseType.values()) {
            assertTrue(ids.add(c.pauseTypeToId(t)));
            assertEquals(t, c.idToPauseType(c.pauseTypeToId(t)));
        }
        ids.clear();
        for (LastOperationType t : LastOperationType.values()) {
            assertTrue(ids.add(c.failureTypeToId(t)));
            assertEquals(t, c.idToFailureType(c.failureTypeToId(t)));
        }
        ids.clear();
        for (DestinationType t : DestinationType.values()) {
            assertTrue(ids.add(c.destinationTypeToId(t)));
            assertEquals(t, c.idToDestinationType(c.destinationTypeToId(t)));
        }
        ids.clear();
        assertEquals(null, c.idToMediaType(c.mediaTypeToId(null)));
        ids.add(c.mediaTypeToId(null));
        for (ItemKind t : ItemKind.values()) {
            assertTrue(ids.add(c.mediaTypeToId(t)));
            assertEquals(t, c.idToMediaType(c.mediaTypeToId(t)));
        }
        for (FailureReason r : FailureReason.values()) {
            assertEquals(r, c.parseBackupInfoError(c.backupInfoErrorToString(r)));
        }
    }

    @Test
    public void resourceTypeSetsPackIntoOneBitEach() {
        Set<Integer> bits = new HashSet<>();
        for (ResourceType t : ResourceType.values()) {
            int mask = c.resourceTypesToBitmask(EnumSet.of(t));
            assertEquals("one bit for " + t, 1, Integer.bitCount(mask));
            assertTrue(bits.add(mask));
            assertEquals(EnumSet.of(t), c.bitmaskToResourceTypes(mask));
        }
        Set<ResourceType> some = EnumSet.of(ResourceType.CONTACT, ResourceType.VIDEO, ResourceType.CALENDAR_EVENT);
        assertEquals(some, c.bitmaskToResourceTypes(c.resourceTypesToBitmask(some)));
        assertEquals(EnumSet.allOf(ResourceType.class), c.bitmaskToResourceTypes(c.resourceTypesToBitmask(EnumSet.allOf(ResourceType.class))));
        assertTrue(c.bitmaskToResourceTypes(0).isEmpty());
    }
}
