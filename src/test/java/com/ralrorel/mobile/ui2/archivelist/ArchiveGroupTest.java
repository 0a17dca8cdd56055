package com.ralrorel.mobile.ui2.archivelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.util.DateFormatter;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Map;

/** The archive list: which header an archive goes under, and what a group row shows. */
public class ArchiveGroupTest {

    @SuppressWarnings("unchecked")
    private static <T extends Item> T item(Class<T> type, Map<String, Object> values) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> values.get(method.getName()));
    }

    private static BackupTask task(BackupTask.BackupType type) {
        return item(BackupTask.class, Map.of("getType", type));
    }

    @Test
    public void archivesGoUnderTheHeaderOfTheirKind() {
        assertSame(ItemHeaderType.MOBILE, ArchiveHeaderMapper.headerTypeOf(item(Backup.class, Map.of())));
        assertSame(ItemHeaderType.DESKTOP_SYNC, ArchiveHeaderMapper.headerTypeOf(task(BackupTask.BackupType.SYNC)));
        assertSame(ItemHeaderType.DESKTOP_ARCHIVES, ArchiveHeaderMapper.headerTypeOf(task(BackupTask.BackupType.ARCHIVE)));
        assertSame(ItemHeaderType.DESKTOP_BACKUPS, ArchiveHeaderMapper.headerTypeOf(task(BackupTask.BackupType.ENTIRE_PC)));
    }

    @Test
    public void aGroupShowsTheNewestBackupOfItsArchives() {
        ArchiveGroup group = new ArchiveGroup(ItemHeaderType.MOBILE);
        group.addArchive("cloud", item(Backup.class, Map.of("getHostname", "phone-1", "getPath", "Pixel",
                "getId", "2021-10-27T09:38:36.555Z", "getSelected", Boolean.TRUE)), DeviceType.PHONE);
        group.addArchive("pc", item(Backup.class, Map.of("getHostname", "phone-1", "getPath", "Pixel",
                "getId", "2021-10-20T08:00:00Z", "getSelected", Boolean.FALSE)), DeviceType.PHONE);

        assertEquals(DateFormatter.INSTANCE.parseTimestamp("2021-10-27T09:38:36.555Z", -1L), group.getSize());
        assertEquals(2, group.getArchives().size());
        assertEquals("phone-1", group.getId());
        assertTrue(group.getDestinationIds().contains("pc"));
    }
}
