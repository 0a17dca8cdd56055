/*
 * Gathers the id, modification tag and link of resources in the device's last backup. It stores
 * them, grouped by resource type, against one destination item in the analysis repository.
 * refreshHashes fetches the archive and its last backup, then runs updateHashes under the archive
 * lock. updateHashes picks which collections to walk from a kind bitmask, and each collectHashes
 * call starts a recursive walkResources. walkResources pages through remote resources with
 * ResourceFetcher and follows named links until it reaches the leaf resources. One
 * OperationStatistics per update is shared by every walk and counts each collected resource. When
 * the archive, backup or device is missing, the stored entry for the destination item is removed
 * instead.
 */
package com.ralrorel.mobile.archive2;

import com.ralrorel.mobile.analysis.AnalysisRepository;
import com.ralrorel.mobile.analysis.ResourceType;
import com.ralrorel.mobile.analysis.TrackedResource;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.archive3.ArchiveItem;
import com.ralrorel.mobile.archive3.BackupResource;
import com.ralrorel.mobile.archive3.DeviceResource;
import com.ralrorel.mobile.desktop.RefreshPolicy;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.device.DeviceInfo;
import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.backupstate.ProcessController;
import com.ralrorel.mobile.backupstate.Statistic;
import com.ralrorel.mobile.backupstate.StatsListener;
import com.ralrorel.mobile.storage.CloudArchiveCache;
import com.ralrorel.mobile.wrm.backup.WrmBackupException;
import com.ralrorel.mobile.wrm.entity.BareTaggedResourceEntity;
import com.ralrorel.mobile.wrm.entity.EntityJsonKt;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;

import java.net.URI;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

public final class BackupHashCollector {

  /**
   * Key under which collected hashes are stored, and removed, in the analysis repository.
   */
  private final String destinationItemId;
  private final AnalysisRepository analyzerStorage;
  private final DeviceInfo androidDevice;
  private final BrowsingService browserApi;
  private final StatsListener progressDashboard;
  private final ProcessController dashboard;
  private final CloudArchiveCache archiveCache;
  /**
   * Resolved through dagger.Lazy, so the Destination is created only when a log line or
   * refreshHashes first needs it.
   */
  private final dagger.Lazy<Destination> destinationItem;

  public BackupHashCollector(String destinationItemId, AnalysisRepository analyzerStorage, DeviceInfo androidDevice,
                             BrowsingService browserApi, StatsListener progressDashboard, ProcessController dashboard,
                             CloudArchiveCache archiveCache, dagger.Lazy<Destination> destinationItem) {
    this.destinationItemId = destinationItemId;
    this.analyzerStorage = analyzerStorage;
    this.androidDevice = androidDevice;
    this.browserApi = browserApi;
    this.progressDashboard = progressDashboard;
    this.dashboard = dashboard;
    this.archiveCache = archiveCache;
    this.destinationItem = destinationItem;
  }

  /**
   * Static bridges to the private updateHashes, walkResources and browserApi, so code outside the
   * class can reach them.
   */
  public static final void callUpdateHashes(BackupHashCollector collector, BackupResource backup, int kindMask) {
    collector.updateHashes(backup, kindMask);
  }

  public static final void callWalkResources(BackupHashCollector collector, Map hashes, URI backupLink,
                                             Map resourceTypes, URI link, List linkPath,
                                             OperationStatistics rootItem) {
    collector.walkResources(hashes, backupLink, resourceTypes, link, linkPath, rootItem);
  }

  public static final BrowsingService getBrowserApi(BackupHashCollector collector) {
    return collector.browserApi;
  }

  private void updateHashes(BackupResource backup, int kindMask) {
    timber.log.Timber.v("Collecting hashes from backup %s in destination item %s", backup.getDisplayName(), destinationItem.get());
    // The device is fetched with a refresh. A null result means the backup holds no device, and
    // then the stored entry for this destination item is removed.
    DeviceResource device = backup.getDevice(RefreshPolicy.REFRESH, false);
    if (device == null) {
      analyzerStorage.removeResource(destinationItemId);
    } else {
      URI backupLink = backup.getAbsoluteLink();
      OperationStatistics rootItem = this.dashboard.createProgress(OperationStatistics.OperationType.HASHES);
      // EnumMap keyed by ResourceType. Each collectHashes call below returns lists only for the
      // types in its own type map, so putAll never overwrites a list from an earlier call.
      Map hashes = new EnumMap(ResourceType.class);
      if (ResourceKind.Messages.containsInto(kindMask)) {
        // Threads are walked twice. The path ["threads"] records the threads themselves as
        // MESSAGE_THREAD. The path ["threads", "messages"] descends through each thread and
        // records its messages as MESSAGE.
        Map messageTypes = MapsKt.mapOf(TuplesKt.to(ResourceKind.Messages.getId(), ResourceType.MESSAGE_THREAD));
        hashes.putAll(this.collectHashes(backupLink, messageTypes, device.getMessagesUri(), CollectionsKt.listOf("threads"), rootItem));
        messageTypes = MapsKt.mapOf(TuplesKt.to(ResourceKind.Messages.getId(), ResourceType.MESSAGE));
        hashes.putAll(this.collectHashes(backupLink, messageTypes, device.getMessagesUri(), CollectionsKt.listOf(new String[]{"threads", "messages"}), rootItem));
      }

      if (ResourceKind.Contacts.containsInto(kindMask)) {
        // Contacts and groups are separate links under the same contacts URI, so each gets its own
        // one-step walk and its own type.
        Map contactTypes = MapsKt.mapOf(TuplesKt.to(ResourceKind.Contacts.getId(), ResourceType.CONTACT));
        hashes.putAll(this.collectHashes(backupLink, contactTypes, device.getContactsUri(), CollectionsKt.listOf("contacts"), rootItem));
        contactTypes = MapsKt.mapOf(TuplesKt.to(ResourceKind.Contacts.getId(), ResourceType.CONTACT_GROUP));
        hashes.putAll(this.collectHashes(backupLink, contactTypes, device.getContactsUri(), CollectionsKt.listOf("groups"), rootItem));
      }

      if (ResourceKind.Calendars.containsInto(kindMask)) {
        Map calendarTypes = MapsKt.mapOf(TuplesKt.to(ResourceKind.Calendars.getId(), ResourceType.CALENDAR));
        hashes.putAll(this.collectHashes(backupLink, calendarTypes, device.getCalendarsUri(), CollectionsKt.listOf("calendars"), rootItem));
        calendarTypes = MapsKt.mapOf(TuplesKt.to(ResourceKind.Calendars.getId(), ResourceType.CALENDAR_EVENT));
        // As with messages, events are reached through each calendar's "events" link.
        hashes.putAll(this.collectHashes(backupLink, calendarTypes, device.getCalendarsUri(), CollectionsKt.listOf(new String[]{"calendars", "events"}), rootItem));
      }

      // Photos and videos share one walk over "assets". The LinkedHashMap keeps Photos first, so
      // when both kinds are selected, an asset whose kind is missing or not in the map is recorded
      // as PHOTO. When only one kind is selected, such an asset falls back to that kind.
      Map assetTypes = new LinkedHashMap();
      if (ResourceKind.Photos.containsInto(kindMask)) {
        assetTypes.put(ResourceKind.Photos.getId(), ResourceType.PHOTO);
      }

      if (ResourceKind.Videos.containsInto(kindMask)) {
        assetTypes.put(ResourceKind.Videos.getId(), ResourceType.VIDEO);
      }

      // Skips the asset walk when neither Photos nor Videos is in the mask. Without this, picking
      // a fallback type for the first asset would take first() of an empty map.
      if (!assetTypes.isEmpty()) {
        hashes.putAll(this.collectHashes(backupLink, assetTypes, device.getPhotosUri(), CollectionsKt.listOf("assets"), rootItem));
      }

      String backupId = backup.getOwner();
      // Offline backups are stored without a backup id.
      this.analyzerStorage.updateResourceLinks(this.destinationItemId, !backup.getOnline() ? null : backupId, hashes);
      timber.log.Timber.v("Updated hashes from backup %s in destination item %s", backup.getDisplayName(), this.destinationItemId);
    }
  }

  /**
   * Walks into a fresh map, so the total logged below counts only this call's resources; for
   * example, lists of 3 and 5 entries log 8.
   */
  private Map<ResourceType, List<TrackedResource<String>>> collectHashes(URI backupLink, Map<Integer, ? extends ResourceType> resourceTypes, URI deviceLink, List<String> linkPath, OperationStatistics rootItem) {
    timber.log.Timber.v("Collecting hashes for %s", resourceTypes.values());
    Map hashes = new EnumMap(ResourceType.class);
    walkResources(hashes, backupLink, resourceTypes, deviceLink, linkPath, rootItem);
    int hashCount = 0;
    Iterator iterator = hashes.values().iterator();

    while (iterator.hasNext()) {
      List hashList = (List) iterator.next();
      hashCount += hashList.size();
    }

    timber.log.Timber.v("Collected %d hashes for %s", hashCount, resourceTypes.values());
    return hashes;
  }

  /**
   * Recursive walker. forEachPage loads link page by page with ResourceFetcher and hands each
   * page's entity list to the callback. With a non-empty linkPath, each entity's link named by the
   * first segment is walked with the rest of the path; with an empty path, the entities themselves
   * are recorded. For ["threads", "messages"], the device page yields each thread link, each
   * thread yields its messages link, and the messages found there become leaves.
   */
  private void walkResources(final Map<ResourceType, List<TrackedResource<String>>> hashes, final URI backupLink, final Map<Integer, ? extends ResourceType> resourceTypes, final URI link, final List<String> linkPath, final OperationStatistics rootItem) {
    WrmCallsKt.forEachPage(link, new ResourceFetcher(), new Function1() {
      public final void handle(List<BareTaggedResourceEntity> resourceList) throws Exception {
        // Thread.interrupted() clears the interrupt flag. A cancelled walk therefore stops at the
        // next page and surfaces as an InterruptedException, which invoke rethrows unwrapped.
        if (Thread.interrupted()) {
          throw new InterruptedException();
        } else {
          if (linkPath.isEmpty()) {
            Iterator iterator = resourceList.iterator();

            while (iterator.hasNext()) {
              BareTaggedResourceEntity item = (BareTaggedResourceEntity) iterator.next();
              String tag = item.getModificationTag();
              Long parsedTag;
              long eTag;
              // A missing or non-numeric modification tag becomes 0: "42" gives 42, while null or
              // "v2" gives 0.
              if (tag != null && (parsedTag = kotlin.text.StringsKt.toLongOrNull(tag)) != null) {
                eTag = parsedTag;
              } else {
                eTag = 0L;
              }

              // Each leaf keeps its id, its parsed tag and a link that relativeItemLink computes
              // from the backup link, the current page link and the item's own link.
              TrackedResource trackedResource = new TrackedResource(item.getId(), eTag, EntityJsonKt.relativeItemLink(backupLink, link, item.getLink()));
              ResourceType resourceType;
              // The kind id picks the type from resourceTypes. A missing or unknown kind falls
              // back to the map's first value, so every leaf is recorded under some type from this
              // call's map.
              if (item.getKind() != null) {
                item.getKind().intValue();
                resourceType = (ResourceType) resourceTypes.get(item.getKind());
                if (resourceType == null) {
                  resourceType = (ResourceType) CollectionsKt.first(resourceTypes.values());
                }
              } else {
                resourceType = (ResourceType) CollectionsKt.first(resourceTypes.values());
              }

              List typeHashes = hashes.get(resourceType);
              if (typeHashes == null) {
                typeHashes = new ArrayList();
                hashes.put(resourceType, typeHashes);
              }

              // Lists are created lazily per type, so a type with no resources never gets a key in
              // the map.
              typeHashes.add(trackedResource);
              // Each recorded resource adds one to these counters, on the shared rootItem and on
              // the per-kind Statistic, which is created on first use.
              rootItem.setEndTime(rootItem.getEndTime() + 1L);
              rootItem.setDuration(rootItem.getDuration() + 1L);
              final ResourceType statisticType = resourceType;
              Statistic msgProgress = rootItem.getOrCreateStatistic(resourceType.getResourceKind(), new Function0<Statistic>() {
                public final Statistic invoke() {
                  return new Statistic(statisticType.getResourceKind(), rootItem);
                }
              });
              msgProgress.setTransferredBytes(msgProgress.getTransferredBytes() + 1L);
              msgProgress.setTotalSize(msgProgress.getTotalSize() + 1L);
            }

            // Progress is reported once per page, not once per item.
            rootItem.report();
          } else {
            // Descends into the linked resources until the link path is used up.
            List linkPathleft = linkPath.subList(1, linkPath.size());
            // Each item must expose the link named by the first path segment, resolved against the
            // current page link. A missing link aborts the whole walk with WrmBackupException.
            Iterator iterator = resourceList.iterator();

            while (iterator.hasNext()) {
              BareTaggedResourceEntity item = (BareTaggedResourceEntity) iterator.next();
              URI itemLink = item.resolveLinks(link).get(CollectionsKt.first(linkPath));
              if (itemLink == null) {
                throw new WrmBackupException("Resource doesn't contain a link '" + CollectionsKt.first(linkPath) + '\'', (Throwable) null, 2, null);
              }

              // Recursion depth equals the path length, and every level adds into the same hashes
              // map and rootItem.
              BackupHashCollector.this.walkResources(hashes, backupLink, resourceTypes, itemLink, linkPathleft, rootItem);
            }
          }

        }
      }

      // Function1 entry point passed to forEachPage. Checked exceptions from handle go through
      // sneakyThrow, so callers see the original exception type.
      public Object invoke(Object resourceList) {
        try {
          this.handle((List) resourceList);
        } catch (Exception exception) {
          throw sneakyThrow(exception);
        }
        return Unit.INSTANCE;
      }
    });
  }

  /**
   * Reports start to progressDashboard, then finish or error. On any exception, the error is
   * reported and the same exception is rethrown.
   */
  public final void refreshHashes(final int kindMask) {
    try {
      this.progressDashboard.onStarted2();
      // Fetches the archive for the device's OS version. A null archive, or an archive with no
      // last backup, leads to the else branch, which clears the stored entry.
      ArchiveItem archive = this.archiveCache.fetchArchive(this.androidDevice.getOsVersion(), true);
      final BackupResource backup = archive != null ? archive.getLastBackup(RefreshPolicy.REFRESH) : null;
      if (archive != null && backup != null) {
        Destination destination = this.destinationItem.get();
        // updateHashes runs inside executeWithLock, so onFinished2 is reported only after the
        // whole walk returns.
        new WrmArchiveRetrier(destination, archive, archive.getCredentials()).executeWithLock(false, new Function0<Unit>() {
          public final void collect() {
            BackupHashCollector.this.updateHashes(backup, kindMask);
          }

          public Unit invoke() {
            this.collect();
            return Unit.INSTANCE;
          }
        });
        this.progressDashboard.onFinished2();
      } else {
        this.analyzerStorage.removeResource(this.destinationItemId);
        this.progressDashboard.onFinished2();
      }
    } catch (Exception exception) {
      this.progressDashboard.onError2(exception);
      throw exception;
    }
  }

  // Rethrows a checked exception from a callback without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so no cast happens at runtime and the original
    // Throwable is thrown. The RuntimeException return type only lets callers write throw
    // sneakyThrow(e).
    throw (T) thrown;
  }

  /**
   * Page loader passed to forEachPage. It requests tagged resources for a URI through browserApi
   * and returns the response body via executeAndGetBody.
   */
  private final class ResourceFetcher implements Function1<URI, RemoteEntityPage<? extends BareTaggedResourceEntity>> {

    public final RemoteEntityPage<BareTaggedResourceEntity> invoke(URI uri) {
      return WrmCallsKt.executeAndGetBody(browserApi.getTaggedResources(uri.toString(), false));
    }
  }
}
