/*
 * Runs resource analysis for destination items on one background thread and tracks each
 * destination's progress in a map of trackers keyed by destination id. analyze() registers or
 * replaces trackers and wakes the thread. The thread then walks every resource type, gathers the
 * trackers that still need that type through collectPending, builds an analyzer from the type's
 * provider and selector, and records success or failure on each tracker. All map and tracker
 * updates happen under one shared lock object, whose wait and notifyAll also pause and resume the
 * thread. Completed trackers leave the map through TrackerCompletionAction.
 */
package com.ralrorel.mobile.analysis;

import android.content.Context;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.provider.calendar.EventRepository;
import com.ralrorel.mobile.provider.calendar.CalendarRepository;
import com.ralrorel.mobile.provider.contact.ContactGroupProvider;
import com.ralrorel.mobile.provider.contact.ContactResource;
import com.ralrorel.mobile.provider.contact.ContactsProvider;
import com.ralrorel.mobile.provider.media.PhotoMediaSource;
import com.ralrorel.mobile.provider.media.VideoMediaSource;
import com.ralrorel.mobile.provider.sms.MessageThreads;
import com.ralrorel.mobile.provider.sms.SmsProvider;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.storage.NoDestinationItemException;
import com.ralrorel.mobile.util.LocaleManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class ResourceAnalyzer2 {
  public ResourceAnalyzer2(Context context, AnalysisRepository analyzerStorage) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(analyzerStorage, "analyzerStorage");

    this.context = context;
    this.analyzerStorage = analyzerStorage;

    // The country is resolved once, on first use: the detected country if one is found, otherwise
    // the locale's country.
    this.country = kotlin.LazyKt.lazy(() -> {
      String detected = LocaleManager.INSTANCE.detectCountry(this.context);
      return detected == null ? LocaleManager.INSTANCE.getLocaleCountry(this.context) : detected;
    });
    // This is a HashMap, so trackers, and the maps built from them, iterate in hash order rather
    // than insertion order.
    this.trackers = new HashMap<>();
    this.lock = new Object();

    // Background loop: waits for unfinished trackers, then analyzes every resource type in turn
    kotlin.concurrent.ThreadsKt.thread(true, false, null, "AnalyzerThread", -1, () -> {
      // The thread created here is non-daemon, is named AnalyzerThread and starts at once; this
      // loop never exits normally, so only an uncaught throwable ends it.
      try {
        while (true) {
          synchronized (lock) {
            // Sleeps until analyze() calls notifyAll with at least one unfinished tracker;
            // checking the condition in a loop also covers spurious wakeups.
            while (!hasUnfinishedTracker()) {
              lock.wait();
            }
            timber.log.Timber.v("Resuming analyzing resources");
            // Finished trackers are pruned before each pass so they are not scanned again.
            kotlin.collections.CollectionsKt.removeAll(trackers.values(), AnalysisProgress2::isFinished);
          }

          // One pass covers every type in declaration order; for a given tracker, a type whose
          // paired type is not yet analyzed is skipped and picked up in a later pass.
          for (ResourceType type : ResourceType.values()) {
            synchronized (lock) {
              for (AnalysisProgress2 tracker : trackers.values()) {
                // Runs on every tracker under the lock before each type is collected, not only on
                // the trackers that need this type.
                tracker.finishEmpty();
              }
            }

            // The map is empty when no unfinished tracker requested this type with its
            // prerequisite met.
            Map<DestinationWithProviders, kotlin.Pair<AnalysisProgress2, Set<String>>> pending = collectPending(type);
            if (pending.isEmpty()) {
              continue;
            }

            // Splits the collected pairs into trackers and parsed ids per destination; the
            // analyzer receives the trackers, and the filtering selectors receive the ids.
            Map<DestinationWithProviders, AnalysisProgress2> trackersByItem = new LinkedHashMap<>(MapsKt.mapCapacity(pending.size()));
            for (Map.Entry<DestinationWithProviders, kotlin.Pair<AnalysisProgress2, Set<String>>> entry : pending.entrySet()) {
              trackersByItem.put(entry.getKey(), entry.getValue().getFirst());
            }

            Map<DestinationWithProviders, Set<Long>> idsByItem = new LinkedHashMap<>(MapsKt.mapCapacity(pending.size()));
            for (Map.Entry<DestinationWithProviders, kotlin.Pair<AnalysisProgress2, Set<String>>> entry : pending.entrySet()) {
              Set<Long> ids = new LinkedHashSet<>();
              for (String id : entry.getValue().getSecond()) {
                // Stored ids are strings, so 3 and 7 become 3L and 7L; a non-numeric id throws
                // NumberFormatException, which no per-type catch handles, so it reaches the outer
                // catch.
                ids.add(Long.parseLong(id));
              }
              idsByItem.put(entry.getKey(), ids);
            }

            timber.log.Timber.v("Analysis for " + type + " started");

            ResourceTypeAnalyzer analysis;
            // Each type pairs a resource provider with a selector; the CONTACT, MESSAGE and
            // CALENDAR_EVENT selectors also filter by the parsed ids, while the others map every
            // resource through a destination selector.
            switch (type) {
              case CONTACT:
                analysis = new ResourceTypeAnalyzer<Long, ContactResource>(context, analyzerStorage, trackersByItem, ContactsProvider.INSTANCE,
                  (DestinationWithProviders item, ContactResource contact) -> {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contact, "contact");
                    // Contacts that the id filter rejects yield null; the rest are mapped by the
                    // destination's path selector together with the lazily resolved country.
                    if (!AnalyzedFilters.isContactAnalyzed(contact, MapsKt.getValue(idsByItem, item))) {
                      return null;
                    }
                    return (AddedResource) item.getPathSelector().invoke(contact, getCountryName());
                  });
                break;
              case CONTACT_GROUP:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  ContactGroupProvider.instance, ContactGroupSelector.instance);
                break;
              case MESSAGE:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  SmsProvider.INSTANCE, new MessageSelector(idsByItem));
                break;
              case MESSAGE_THREAD:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  MessageThreads.INSTANCE, MessageThreadSelector.instance);
                break;
              case CALENDAR:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  CalendarRepository.INSTANCE, CalendarSelector.instance);
                break;
              case CALENDAR_EVENT:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  EventRepository.INSTANCE, new CalendarEventSelector(idsByItem));
                break;
              case PHOTO:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  PhotoMediaSource.INSTANCE, PhotoSelector.instance);
                break;
              case VIDEO:
                analysis = new ResourceTypeAnalyzer(context, analyzerStorage, trackersByItem,
                  VideoMediaSource.INSTANCE, VideoSelector.instance);
                break;
              default:
                // Reached only if a ResourceType value exists that has no branch above.
                throw new AssertionError("Resource type " + type + " was not handled");
            }

            try {
              // This loop marks a type as analyzed only after analyze() returns normally.
              analysis.analyze();
              timber.log.Timber.v("Analysis for " + type + " finished");
              synchronized (lock) {
                for (AnalysisProgress2 tracker : trackersByItem.values()) {
                  // Kotlin default-argument bridge: the mask 2 leaves the second parameter of
                  // markTypeAnalyzed at its default value.
                  AnalysisProgress2.markTypeAnalyzed$default(tracker, type, null, 2, null);
                }
              }
            }
            catch (ResourceRemovedException e) {
              // The trackers are neither marked nor failed, so this type is collected again on the
              // next pass for as long as they stay unfinished.
              timber.log.Timber.w(e, "Detected a deleted resource, analysis for " + type + " will be attempted again");
            }
            catch (ResourceRetrievalException e) {
              synchronized (lock) {
                for (AnalysisProgress2 tracker : trackersByItem.values()) {
                  // A retrieval failure is passed to every tracker that took part in this type's
                  // run.
                  tracker.failWith(e);
                }
              }
            }
          }

          // The loop then returns to the wait check, which blocks only if every tracker is
          // finished; otherwise another pass starts at once.
          timber.log.Timber.v("Everything has been analyzed, pausing analyzing resources");
        }
      }
      catch (Throwable thrown) {
        // Rethrows the original throwable unwrapped, which ends the thread.
        throw rethrow(thrown);
      }
    });
  }

  /**
   * Registers a tracker for each destination and returns a map from destination id to progress
   * stream that covers every tracker currently held, not only those in destinationSet.
   */
  public Map<String, io.reactivex.Observable<AnalysisProgress>> analyze(Iterable<? extends DestinationWithProviders> destinationSet, Set<? extends ResourceType> resourceTypes) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationSet, "destinationSet");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resourceTypes, "resourceTypes");

    timber.log.Timber.i("Analyze called for " + destinationSet + ", types to analyze: " + resourceTypes);

    synchronized (lock) {
      for (DestinationWithProviders destination : destinationSet) {
        AnalysisProgress2 tracker = trackers.get(destination.getId());

        // The same requested types on a tracker that is still running means there is nothing to
        // do; with no tracker the equality check fails first, because resourceTypes is non-null,
        // so isFinished() is not reached on null.
        if (kotlin.jvm.internal.Intrinsics.areEqual(tracker != null ? tracker.getResourcesToAnalyze() : null, resourceTypes) && !tracker.isFinished()) {
          timber.log.Timber.v("Destination item " + destination + " is already analyzing these resources and isn't done yet. Skipping.");
          continue;
        }

        if (tracker != null) {
          // A replaced tracker is cancelled before the new one takes its id slot.
          tracker.cancel();
        }

        AnalysisProgress2 newTracker = new AnalysisProgress2(destination, resourceTypes);
        trackers.put(destination.getId(), newTracker);

        timber.log.Timber.v("Created a new tracker for " + destination);

        // On completion the tracker removes itself from the map, unless a newer tracker has
        // replaced it by then.
        newTracker.getResourceSubject()
          .doOnComplete(new TrackerCompletionAction(newTracker, destination, this, destinationSet, resourceTypes))
          .subscribe();

        // Requested types are saved only for destinations that get a new tracker; destinations
        // skipped above are not saved again.
        this.analyzerStorage.saveAnalyzedTypes(destination, resourceTypes);
      }

      // Wakes the background thread that is waiting on the lock.
      if (hasUnfinishedTracker()) {
        lock.notifyAll();
      }

      // The returned map is a new map built under the lock, so later changes to trackers do not
      // alter it.
      Map<String, AnalysisProgress2> currentTrackers = trackers;
      Map<String, io.reactivex.Observable<AnalysisProgress>> map = new LinkedHashMap<>(MapsKt.mapCapacity(currentTrackers.size()));
      for (Object entry : currentTrackers.entrySet()) {
        map.put((String) ((Map.Entry) entry).getKey(), ((AnalysisProgress2) ((Map.Entry) entry).getValue()).getResourceSubject());
      }

      return map;
    }
  }

  /**
   * Does nothing when no tracker is registered for the id; the map entry itself is not removed
   * here.
   */
  public void cancel(String destinationItemId) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destinationItemId, "destinationItemId");

    synchronized (lock) {
      AnalysisProgress2 tracker = trackers.get(destinationItemId);
      if (tracker != null) {
        tracker.cancel();
      }
    }
  }

  /**
   * The lock is re-entrant, so the worker can call this while it already holds the lock. Returns
   * true as soon as one tracker is unfinished; an empty map yields false.
   */
  private boolean hasUnfinishedTracker() {
    synchronized (lock) {
      Collection collection = trackers.values();
      boolean empty = collection instanceof Collection && collection.isEmpty();

      if (empty) {
        return false;
      }

      Iterator iterator = collection.iterator();

      while (iterator.hasNext()) {
        if (!((AnalysisProgress2) iterator.next()).isFinished()) {
          return true;
        }
      }

      return false;
    }
  }
  
  /**
   * For one type, builds a map from each destination to its tracker and the stored ids of the
   * paired type. A tracker qualifies when it requested the type and, if the type has a pair,
   * already has that pair analyzed; trackers found finished once the ids are loaded are left out.
   */
  private Map<DestinationWithProviders, kotlin.Pair<AnalysisProgress2, Set<String>>> collectPending(ResourceType type) {
    synchronized (this.lock) {
      List list = new ArrayList();

      Iterator iterator = trackers.values().iterator();
      while (iterator.hasNext()) {
        AnalysisProgress2 tracker = (AnalysisProgress2) iterator.next();

        boolean matches;

        if (tracker.getAllResources().contains(type)) {
          ResourceType resourceType = ResourceTypePairs.getResourcePairs().get(type);

          // No pair means no prerequisite, so the tracker qualifies.
          matches = resourceType != null ? tracker.getAnalyzedResources().contains(resourceType) : true;
        }
        else {
          matches = false;
        }

        if (matches) {
          list.add(tracker);
        }
      }

      // Capacity is sized for the candidate list and is never below 16.
      Map map = new LinkedHashMap(kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10)), 16));
      for (AnalysisProgress2 tracker : (Iterable<AnalysisProgress2>) list) {
        Set set;

        ResourceType repository = ResourceTypePairs.getResourcePairs().get(type);

        if (repository != null) {
          try {
            // The ids come from the stored results of the paired type for this destination.
            set = analyzerStorage.getResourceIds(tracker.getItem(), repository);
          }
          catch (NoDestinationItemException e) {
            // A missing destination item fails that tracker, which continues with no ids; the
            // final filter drops it if the failure left it finished.
            tracker.failWith(e);
            set = SetsKt.emptySet();
          }

          if (set == null) {
            // A null result from storage is treated the same as no ids.
            set = SetsKt.emptySet();
          }
        }
        else {
          // Without a paired type there are no ids to filter by.
          set = SetsKt.emptySet();
        }

        kotlin.Pair pair = kotlin.TuplesKt.to(tracker.getItem(), new kotlin.Pair(tracker, set));
        map.put(pair.getFirst(), pair.getSecond());
      }

      LinkedHashMap localMap = new LinkedHashMap();
      for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
        // Filtering after the ids are loaded also catches trackers that failWith above has
        // finished.
        if (!((AnalysisProgress2) ((kotlin.Pair) entry.getValue()).component1()).isFinished()) {
          localMap.put(entry.getKey(), entry.getValue());
        }
      }
      return localMap;
    }
  }

  /**
   * Forces the lazy country on the first call; later calls return the cached value.
   */
  private String getCountryName() {
    kotlin.Lazy countryValue = this.country;
    kotlin.reflect.KProperty property = properties[0];

    return (String) countryValue.getValue();
  }

  /**
   * Generic erasure makes this cast unchecked, so any Throwable, checked or not, leaves unwrapped
   * even though the signature declares no checked exception.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private final Context context;
  private final AnalysisRepository analyzerStorage;
  /**
   * Guarded by lock; package-visible so that TrackerCompletionAction can remove entries.
   */
  final Map<String, AnalysisProgress2> trackers;
  /**
   * Monitor for trackers and for tracker state changes; it is also what the worker waits on and
   * what analyze() notifies.
   */
  final Object lock;

  /**
   * Reflection metadata for the delegated country property, read by getCountryName at index 0.
   */
  static final kotlin.reflect.KProperty[] properties;

  static {
    PropertyReference1Impl countryProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceAnalyzer2.class), "country", "getCountry()Ljava/lang/String;");
    Reflection.property1(countryProperty);
    properties = new kotlin.reflect.KProperty[]{countryProperty};
  }

  private final kotlin.Lazy country;
}
