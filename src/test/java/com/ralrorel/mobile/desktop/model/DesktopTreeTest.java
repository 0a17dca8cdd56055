package com.ralrorel.mobile.desktop.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.BackupTask.BackupType;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.FileEntry.FileEntryType;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.desktop.entity.DesktopArchiveEntity;
import com.ralrorel.mobile.desktop.entity.DesktopBackupEntity;
import com.ralrorel.mobile.desktop.entity.DesktopFileEntity;
import com.ralrorel.mobile.exception.NotFoundException;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import org.junit.Test;

/** The archive -> backup -> folder -> file tree asks the web-restore repository with the ids of its own level. */
public class DesktopTreeTest {
    private static final Gson GSON = new Gson();

    /** Records the calls and answers with the configured pages / stream. */
    static final class FakeRepository implements DesktopWebRestoreRepository {
        final List<String> calls = new ArrayList<>();
        Sequence<List<BackupItem>> backups = SequencesKt.emptySequence();
        Sequence<List<FileItem>> files = SequencesKt.emptySequence();
        InputStream stream;

        @Override public Sequence<List<BackupItem>> listBackups(String archiveId, String machineId, RefreshPolicy policy) {
            calls.add("backups " + archiveId + " " + machineId + " " + policy);
            return backups;
        }
        @Override public Sequence<List<FileItem>> listFiles(String archiveId, String backupId, String parentId, RefreshPolicy policy) {
            calls.add("files " + archiveId + " " + backupId + " [" + parentId + "] " + policy);
            return files;
        }
        @Override public InputStream openFile(String archiveId, String backupId, String objectId) {
            calls.add("open " + archiveId + " " + backupId + " " + objectId);
            return stream;
        }
        @Override public void unlockArchive(BackupTask archive, String password) { throw new UnsupportedOperationException(); }
        @Override public Sequence<List<BackupTask>> getBackupTasks(RefreshPolicy refresh) { throw new UnsupportedOperationException(); }
        @Override public Session openSession(Credentials credentials, boolean refresh) { throw new UnsupportedOperationException(); }
    }

    private static ArchiveItem archive(String type, FakeRepository repo) {
        return new ArchiveItem(GSON.fromJson("{\"id\":\"arc1\",\"name\":\"My PC\",\"type\":\"" + type + "\",\"size\":10,"
                + "\"lastBackup\":\"2021-03-04T05:06:07Z\",\"protectedByPassword\":true,\"machineId\":\"m1\"}",
                DesktopArchiveEntity.class), repo);
    }

    private static DesktopFileEntity file(String id, String type, String lastChange) {
        return GSON.fromJson("{\"id\":\"" + id + "\",\"name\":\"n-" + id + "\",\"type\":\"" + type + "\",\"size\":42,"
                + "\"lastChange\":" + (lastChange == null ? "null" : "\"" + lastChange + "\"") + "}", DesktopFileEntity.class);
    }

    @Test
    public void agentArchiveTypesMapToBackupTypes() {
        FakeRepository repo = new FakeRepository();
        assertEquals(BackupType.ENTIRE_PC, archive("ENTIRE_PC", repo).getType());
        assertEquals(BackupType.DISK_BACKUP, archive("DISK_BACKUP", repo).getType());
        assertEquals(BackupType.ARCHIVE, archive("ARCHIVING", repo).getType());
        assertEquals(BackupType.SYS_STATE, archive("SYS_STATE", repo).getType());
        assertEquals(BackupType.FILES_AND_FOLDERS, archive("NEW_KIND", repo).getType());
    }

    @Test
    public void archiveRootIsTheFirstBackupOfTheFirstPage() {
        FakeRepository repo = new FakeRepository();
        ArchiveItem archive = archive("FILE", repo);
        assertEquals(new ArchiveId("arc1"), archive.getCredentials());
        assertNull(archive.getRoot(RefreshPolicy.REFRESH));

        BackupItem first = new BackupItem(GSON.fromJson("{\"id\":\"b2\",\"name\":\"latest\"}", DesktopBackupEntity.class), "arc1", repo);
        BackupItem second = new BackupItem(GSON.fromJson("{\"id\":\"b1\",\"name\":\"older\"}", DesktopBackupEntity.class), "arc1", repo);
        repo.backups = SequencesKt.sequenceOf(List.of(first, second), List.of());
        assertSame(first, archive.getRoot(RefreshPolicy.CACHED_REFRESH_IF_NULL));
        assertEquals(List.of("backups arc1 m1 REFRESH", "backups arc1 m1 CACHED_REFRESH_IF_NULL"), repo.calls);
    }

    @Test
    public void backupListsItsTopLevelAndAFolderItsOwnChildren() {
        FakeRepository repo = new FakeRepository();
        BackupItem backup = new BackupItem(GSON.fromJson("{\"id\":\"b1\",\"name\":\"v1\",\"creationTime\":\"2021-03-04T05:06:07Z\"}",
                DesktopBackupEntity.class), "arc1", repo);
        assertEquals(new BackupId("arc1", "b1"), backup.getCredentials());
        assertSame(repo.files, backup.getChildren(RefreshPolicy.REFRESH));

        FolderItem folder = new FolderItem(file("/C:/docs", "dir", null), "arc1", "b1", "/C:", repo);
        assertEquals(new ObjectId("arc1", "b1", "/C:", "/C:/docs"), folder.getCredentials());
        folder.getChildren(RefreshPolicy.ONLY_CACHED_WITH_NULL);

        assertEquals(List.of("files arc1 b1 [] REFRESH", "files arc1 b1 [/C:/docs] ONLY_CACHED_WITH_NULL"), repo.calls);
    }

    @Test
    public void agentFileTypesAndChangeTimesAreRead() {
        FileItem item = new FileItem(file("/C:/a.txt", "file", "2021-03-04T05:06:07.089Z"), "arc1", "b1", "/C:");
        assertEquals(FileEntryType.REGULAR, item.getType());
        assertEquals(1614834367089L, item.getModifiedTime());
        assertEquals(42L, item.getSize());

        assertEquals(FileEntryType.MOUNT_POINT, FileTypeMapper.mapType(file("v", "volume", null)));
        assertEquals(FileEntryType.DIRECTORY, FileTypeMapper.mapType(file("d", "dir", null)));
        assertEquals(FileEntryType.DRIVE, FileTypeMapper.mapType(file("c", "drive", null)));
        assertEquals(FileEntryType.VERSION, FileTypeMapper.mapType(file("v1", "version", null)));
        assertEquals(FileEntryType.UNKNOWN, FileTypeMapper.mapType(file("l", "symlink", null)));
    }

    @Test
    public void webRestoreFileOpensItsObjectOrFailsWhenUnavailable() throws Exception {
        FakeRepository repo = new FakeRepository();
        WebRestoreFile file = new WebRestoreFile(file("/C:/a.txt", "file", null), "arc1", "b1", "/C:", repo);
        assertThrows(NotFoundException.class, file::openStream);

        repo.stream = new ByteArrayInputStream(new byte[]{1});
        assertSame(repo.stream, file.openStream());
        assertEquals(List.of("open arc1 b1 /C:/a.txt", "open arc1 b1 /C:/a.txt"), repo.calls);
    }
}
