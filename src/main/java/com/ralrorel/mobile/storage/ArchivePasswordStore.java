/*
 * Declares how archive passwords are kept by archive id: stored, read, deleted, consumed, cleared
 * through a Completable and counted, plus a one-time slot that holds a password with a reboot
 * flag.
 */
package com.ralrorel.mobile.storage;

public interface ArchivePasswordStore {
    void storeArchivePassword(String archiveId, String password);

    void deleteArchivePassword(String archiveId);

    String getArchivePassword(String archiveId);

    String consumeArchivePassword(String archiveId);

    io.reactivex.Completable clearArchivePasswords();

    void putOneTimeUsageArchivePassword(String archiveId, String password, boolean reboot);

    kotlin.Pair<String, Boolean> takeOneTimeUsageArchivePassword(String archiveId);

    int countArchivePasswords();

    final class DefaultImpls {
        public static void putOneTimeUsageArchivePassword(ArchivePasswordStore store, String archiveId, String password, boolean reboot, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putOneTimeUsageArchivePassword");
            }
            // Bit 4 of mask marks reboot as not supplied, so it becomes false: mask 4 with reboot
            // true passes false, mask 0 passes reboot as given.
            store.putOneTimeUsageArchivePassword(archiveId, password, (mask & 4) != 0 ? false : reboot);
        }
    }
}
