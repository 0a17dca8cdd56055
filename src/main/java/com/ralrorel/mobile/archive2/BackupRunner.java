/*
 * Runs a backup for one destination item from secure input callbacks. setPinChars checks
 * permissions, refreshes hashes and analysis unless results are already pending, and then hands
 * the resources and optional password to the backuper. setPinLength runs only the hash and
 * analysis step. Both methods share one AtomicBoolean, so while a run is active on this instance
 * any further call returns at once and does nothing. An InterruptedException clears the item's
 * stored analysis before it propagates.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.exception.ArchiveSessionExpiredException;
import com.ralrorel.mobile.exception.OutOfDevicesException;
import com.ralrorel.mobile.destinations.SecureInputListener;
import com.ralrorel.mobile.desktop.Backup;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.util.FeatureFlags;
import com.ralrorel.mobile.util.RxUtilsKt;
import com.ralrorel.mobile.wrm.backup.WrmBackupException;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BackupRunner implements SecureInputListener {
  private final DestinationItem destinationItem;
  /**
   * Set by compareAndSet on entry and cleared in finally, so a run that throws does not block
   * later calls.
   */
  private final AtomicBoolean running;

  public BackupRunner(DestinationItem destinationItem) {
    Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");
    this.destinationItem = destinationItem;
    this.running = new AtomicBoolean();
  }

  /**
   * @throws InterruptedException если поток прерван
   */
  private final void prepareAndBackUp(int resources) {
    BackupResource backupResource;
    DestinationItem item = this.destinationItem;
    ArchiveItem archiveItem = item.getArchiveRepository().fetchArchive(item.getDevice().getOsVersion(), true);
    String backupHash = null;
    if (archiveItem != null && (backupResource = archiveItem.getLastBackup(com.ralrorel.mobile.desktop.RefreshPolicy.CACHED_REFRESH_IF_NULL)) != null) {
      backupHash = backupResource.getOwner();
    }
    // Hashes are refreshed when the last backup's owner differs from the id in analyzer storage,
    // or when no analysis is stored. With no archive or no last backup the owner is null, which
    // matches only a null stored id.
    if (!Intrinsics.areEqual(backupHash, item.getAnalyzerStorage().getItemId(this.destinationItem)) || !item.getAnalyzerStorage().hasAnalysis(this.destinationItem)) {
      timber.log.Timber.d("Updating hashes for %s", this.destinationItem);
      item.getWrmHashCollector().refreshHashes(resources);
    }
    timber.log.Timber.d("Analyzing resources for %s", this.destinationItem);
    Iterable<ResourceKind> kinds = ResourceKind.Companion.fromInt(resources);
    ArrayList arrayList = new ArrayList();
    Iterator<ResourceKind> it = kinds.iterator();
    while (it.hasNext()) {
      ResourceKind type = it.next();
      CollectionsKt.addAll(arrayList, type.getResourceTypes());
    }
    // Gathers the resource types of every kind derived from the resources value into a set, so a
    // type shared by two kinds appears once.
    Set<com.ralrorel.mobile.analysis.ResourceType> types = CollectionsKt.toSet(arrayList);
    try {
      // Analyzes only this item, takes the first observable from the result map and hands it to
      // the blocking subscribe helper; an empty map makes first throw.
      RxUtilsKt.blockingSubscribeWithCheckedExceptions((Observable) CollectionsKt.first(item.getAnalyzer().analyze(SetsKt.setOf(this.destinationItem), types).values()));
    } catch (Exception ex) {
      // InterruptedException приходит из Kotlin-кода без объявления
      if (ex instanceof InterruptedException) {
        // Cancels the analyzer's work for this item id, so an interrupted wait does not leave that
        // work running.
        item.getAnalyzer().cancel(this.destinationItem.getId());
      }
      throw ex;
    }
  }

  @Override
  public void setPinChars(int resources, char[] chars) {
    if (this.running.compareAndSet(false, true)) {
      try {
        DestinationItem item = this.destinationItem;
        timber.log.Timber.i("Starting the backup operation for %s (resources %s) with%s a password", item, Integer.valueOf(resources), chars == null ? "out" : "");
        checkPermissions();
        int attempt = 1;
        while (attempt <= 3) {
          try {
            // When analyzer changes are pending, the backup resumes directly and skips the hash
            // and analysis step.
            if (!item.getAnalyzerResultStorage().hasPendingChanges()) {
              prepareAndBackUp(resources);
              timber.log.Timber.d("Backing up resources for %s", this.destinationItem);
              item.getBackuper().backUp(resources, chars);
              return;
            }
            timber.log.Timber.d("There are resources not backed up yet for %s, resuming backup", this.destinationItem);
            item.getBackuper().backUp(resources, chars);
            return;
          } catch (Exception ex) {
            // ArchiveSessionExpiredException приходит из Kotlin-кода без объявления
            if (!(ex instanceof ArchiveSessionExpiredException)) {
              throw ex;
            }
            // An expired session discards the stored analysis item and restarts the attempt from
            // scratch. Expiries on attempts 1 and 2 retry, a third is wrapped in
            // WrmBackupException, and any other exception leaves at once.
            item.getAnalyzerStorage().deleteItem(item.getId());
            if (attempt < 3) {
              timber.log.Timber.w(ex, "Archive session has expired during attempt " + attempt + ", trying to run the backup operation again from the clean state", new Object[0]);
              attempt++;
            } else {
              throw new WrmBackupException("Archive session has expired, backup still didn't complete after 3 attempt(s)", ex);
            }
          }
        }
        return;
      } catch (Throwable ex) {
        if (ex instanceof InterruptedException) {
          this.destinationItem.getAnalyzerStorage().deleteItem(this.destinationItem.getId());
        }
        // Rethrows the original throwable, checked or not, even though setPinChars declares none.
        throw sneakyThrow(ex);
      } finally {
        this.running.set(false);
      }
    }
  }

  @Override
  public void setPinLength(int resources) {
    if (this.running.compareAndSet(false, true)) {
      try {
        prepareAndBackUp(resources);
      } catch (Exception ex) {
        if (ex instanceof InterruptedException) {
          this.destinationItem.getAnalyzerStorage().deleteItem(this.destinationItem.getId());
        }
        throw ex;
      } finally {
        this.running.set(false);
      }
    }
  }

  private final void checkPermissions() throws WrmBackupException {
    if (FeatureFlags.INSTANCE.isDeviceAllowed() && !this.destinationItem.getPermissions().isUserAllowed(true)) {
      throw new WrmBackupException("No backup permissions", new OutOfDevicesException());
    }
  }

  /** Пробрасывает проверяемое исключение без объявления в сигнатуре. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
