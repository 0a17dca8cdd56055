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

import f.a.o;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.s.j0;
import kotlin.s.l;
import kotlin.y.d.k_2;

public final class BackupRunner implements SecureInputListener {
  private final DestinationItem destinationItem;
  private final AtomicBoolean running;

  public BackupRunner(DestinationItem destinationItem) {
    k_2.f(destinationItem, "destinationItem");
    this.destinationItem = destinationItem;
    this.running = new AtomicBoolean();
  }

  /**
   * @throws InterruptedException если поток прерван
   */
  private final void prepareAndBackUp(int resources) {
    BackupResource backupResource;
    DestinationItem item = this.destinationItem;
    ArchiveItem archiveItem = item.getArchiveRepository().findArchive(item.getDevice().getId(), true);
    String backupHash = null;
    if (archiveItem != null && (backupResource = (BackupResource) Backup.BackupDefaults.getLatest(archiveItem, null, 1, null)) != null) {
      backupHash = backupResource.getHash();
    }
    if (!k_2.a(backupHash, item.getAnalyzerStorage().getSavedHash(this.destinationItem)) || !item.getAnalyzerStorage().hasHashes(this.destinationItem)) {
      k.a.a.a("Updating hashes for %s", this.destinationItem);
      item.getWrmHashCollector().refreshHashes(resources);
    }
    k.a.a.a("Analyzing resources for %s", this.destinationItem);
    Iterable<ResourceKind> kinds = ResourceKind.Companion.fromMask(resources);
    ArrayList arrayList = new ArrayList();
    Iterator<ResourceKind> it = kinds.iterator();
    while (it.hasNext()) {
      ResourceKind type = it.next();
      l.u(arrayList, type.getResourceTypes());
    }
    Set<String> types = l.p0(arrayList);
    try {
      RxUtilsKt.blockingSubscribeUnchecked((o) l.L(item.getAnalyzer().getResourceIds(j0.a(this.destinationItem), types).values()));
    } catch (Exception ex) {
      // InterruptedException приходит из Kotlin-кода без объявления
      if (ex instanceof InterruptedException) {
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
        k.a.a.e("Starting the backup operation for %s (resources %s) with%s a password", item, Integer.valueOf(resources), chars == null ? "out" : "");
        checkPermissions();
        int attempt = 1;
        while (attempt <= 3) {
          try {
            if (!item.getAnalyzerResultStorage().hasUnfinishedResources()) {
              prepareAndBackUp(resources);
              k.a.a.a("Backing up resources for %s", this.destinationItem);
              item.getBackuper().backUp(resources, chars);
              return;
            }
            k.a.a.a("There are resources not backed up yet for %s, resuming backup", this.destinationItem);
            item.getBackuper().backUp(resources, chars);
            return;
          } catch (Exception ex) {
            // ArchiveSessionExpiredException приходит из Kotlin-кода без объявления
            if (!(ex instanceof ArchiveSessionExpiredException)) {
              throw ex;
            }
            item.getAnalyzerStorage().clear(item.getId());
            if (attempt < 3) {
              k.a.a.k(ex, "Archive session has expired during attempt " + attempt + ", trying to run the backup operation again from the clean state", new Object[0]);
              attempt++;
            } else {
              throw new WrmBackupException("Archive session has expired, backup still didn't complete after 3 attempt(s)", ex);
            }
          }
        }
        return;
      } catch (Throwable ex) {
        if (ex instanceof InterruptedException) {
          this.destinationItem.getAnalyzerStorage().clear(this.destinationItem.getId());
        }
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
          this.destinationItem.getAnalyzerStorage().clear(this.destinationItem.getId());
        }
        throw ex;
      } finally {
        this.running.set(false);
      }
    }
  }

  private final void checkPermissions() throws WrmBackupException {
    if (FeatureFlags.INSTANCE.isDeviceAllowed() && !this.destinationItem.getPermissions().canBackUp(true)) {
      throw new WrmBackupException("No backup permissions", new OutOfDevicesException());
    }
  }

  /** Пробрасывает проверяемое исключение без объявления в сигнатуре. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
