package com.ralrorel.mobile.desktopapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrorel.mobile.desktop.BackupTask;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.desktop.entity.DesktopArchiveEntity;
import com.ralrorel.mobile.desktop.model.ArchiveItem;
import com.ralrorel.mobile.desktop.model.BackupItem;
import com.ralrorel.mobile.desktop.model.FileItem;
import com.ralrorel.mobile.exception.NotFoundException;
import com.ralrorel.mobile.storage.DesktopWebRestoreRepository;

import io.reactivex.Completable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.Sequence;

import org.junit.Test;

public class ArchivePasswordStoreTest {
    @Test
    public void unlockingRunsOnSubscriptionAndReportsAnUnreachableArchive() {
        List<String> unlocked = new ArrayList<>();
        boolean[] reachable = {true};
        DesktopWebRestoreRepository repo = new DesktopWebRestoreRepository() {
            @Override public void unlockArchive(BackupTask archive, String password) throws NotFoundException {
                if (!reachable[0]) {
                    throw new NotFoundException("Couldn't access web restore");
                }
                unlocked.add(archive.getHostname() + ":" + password);
            }
            @Override public Sequence<List<BackupItem>> listBackups(String a, String m, RefreshPolicy p) { throw new UnsupportedOperationException(); }
            @Override public Sequence<List<FileItem>> listFiles(String a, String b, String p, RefreshPolicy r) { throw new UnsupportedOperationException(); }
            @Override public InputStream openFile(String a, String b, String o) { throw new UnsupportedOperationException(); }
            @Override public Sequence<List<BackupTask>> getBackupTasks(RefreshPolicy refresh) { throw new UnsupportedOperationException(); }
            @Override public Session openSession(Credentials credentials, boolean refresh) { throw new UnsupportedOperationException(); }
        };
        ArchiveItem archive = new ArchiveItem(new Gson().fromJson("{\"id\":\"arc1\",\"type\":\"FILE\",\"protectedByPassword\":true}",
                DesktopArchiveEntity.class), repo);
        ArchivePasswordStore store = new ArchivePasswordStore(repo);

        Completable unlock = store.createSession(archive, "secret");
        assertTrue(unlocked.isEmpty());
        assertNull(unlock.blockingGet());
        assertEquals(List.of("arc1:secret"), unlocked);

        reachable[0] = false;
        Throwable error = store.createSession(archive, "secret").blockingGet();
        assertTrue(String.valueOf(error), error instanceof NotFoundException);
        assertEquals(1, unlocked.size());
    }
}
