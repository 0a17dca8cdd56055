package com.ralrorel.mobile.storage.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.service.backup.LastOperationType;
import com.ralrorel.mobile.service.backup.PauseType;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.storage.FailureReason;
import com.ralrorel.mobile.storage.ResourcesToBackupInfo;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import java.util.Set;

import org.junit.Test;

public class EntityMapperTest {
    @Test
    public void backupInfoSurvivesTheDatabaseEntityFieldByField() {
        // every field has its own value, so a swapped pair of fields shows
        BackupInfo info = new BackupInfo("dest1", "archive1", 11L, "Pixel", "dev-1", 3, 5, true, 13L, "2021-01-01",
                "2021-01-02", false, 17L, 19L, 23L, FailureReason.NO_CONNECTION, 29L, true, 31, PauseType.LONG,
                LastOperationType.AFTER_MANUAL_OPERATION, 37, 41L, false);

        BackupEntity2 entity = EntityMapper.instance.toBackupEntity(info);
        assertEquals("dest1", entity.getId());
        BackupInfo back = EntityMapper.instance.toBackupInfo(entity);

        assertEquals(info.toString(), back.toString());
        assertTrue(info.equalsAllFields(back));
    }

    @Test
    public void resourcesToBackUpAreReadFromTheirBitMask() {
        int mask = ResourceKind.toInt(Set.of(ResourceKind.Contacts, ResourceKind.Videos));
        assertEquals(new ResourcesToBackupInfo("dest1", Set.of(ResourceKind.Contacts, ResourceKind.Videos)),
                EntityMapper.instance.toDestinationItem(new ScheduledJobDao.ResourcesToBackup("dest1", mask)));
    }
}
