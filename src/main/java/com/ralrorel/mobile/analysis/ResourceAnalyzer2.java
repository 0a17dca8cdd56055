package com.ralrorel.mobile.analysis;

import android.content.Context;

import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.ResourceRetrievalException;
import com.ralrorel.mobile.provider.calendar.CalendarEventsProvider;
import com.ralrorel.mobile.provider.calendar.CalendarsProvider;
import com.ralrorel.mobile.provider.contacts.ContactGroupsProvider;
import com.ralrorel.mobile.provider.contacts.ContactResource;
import com.ralrorel.mobile.provider.contact.ContactsProvider;
import com.ralrorel.mobile.provider.media.PhotosProvider;
import com.ralrorel.mobile.provider.media.VideosProvider;
import com.ralrorel.mobile.provider.messages.MessageThreadsProvider;
import com.ralrorel.mobile.provider.messages.MessagesProvider;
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

import kotlin.s.d0;
import kotlin.s.j0;
import kotlin.y.d.q;
import kotlin.y.d.v;

public final class ResourceAnalyzer2 {
  public ResourceAnalyzer2(Context context, AnalysisRepository analyzerStorage) {
    kotlin.y.d.k_2.f(context, "context");
    kotlin.y.d.k_2.f(analyzerStorage, "analyzerStorage");

    this.context = context;
    this.analyzerStorage = analyzerStorage;

    this.country = kotlin.g_2.a(() -> {
      String detected = LocaleManager.INSTANCE.findCountry(this.context);
      return detected == null ? LocaleManager.INSTANCE.getDefaultCountry(this.context) : detected;
    });
    this.trackers = new HashMap<>();
    this.lock = new Object();

    // Background loop: waits for unfinished trackers, then analyzes every resource type in turn
    kotlin.u.a.b(false, false, null, "AnalyzerThread", 0, () -> {
      try {
        while (true) {
          synchronized (lock) {
            while (!hasUnfinishedTracker()) {
              lock.wait();
            }
            k.a.a.h("Resuming analyzing resources");
            kotlin.s.l.y(trackers.values(), AnalysisProgress2::isFinished);
          }

          for (ResourceType type : ResourceType.values()) {
            synchronized (lock) {
              for (AnalysisProgress2 tracker : trackers.values()) {
                tracker.prepareForNextType();
              }
            }

            Map<DestinationWithProviders, kotlin.k_2<AnalysisProgress2, Set<String>>> pending = collectPending(type);
            if (pending.isEmpty()) {
              continue;
            }

            Map<DestinationWithProviders, AnalysisProgress2> trackersByItem = new LinkedHashMap<>(d0.c(pending.size()));
            for (Map.Entry<DestinationWithProviders, kotlin.k_2<AnalysisProgress2, Set<String>>> entry : pending.entrySet()) {
              trackersByItem.put(entry.getKey(), entry.getValue().c());
            }

            Map<DestinationWithProviders, Set<Long>> idsByItem = new LinkedHashMap<>(d0.c(pending.size()));
            for (Map.Entry<DestinationWithProviders, kotlin.k_2<AnalysisProgress2, Set<String>>> entry : pending.entrySet()) {
              Set<Long> ids = new LinkedHashSet<>();
              for (String id : entry.getValue().d()) {
                ids.add(Long.parseLong(id));
              }
              idsByItem.put(entry.getKey(), ids);
            }

            k.a.a.h("Analysis for " + type + " started");

            ResourceTypeAnalyzer analysis;
            switch (type) {
              case CONTACT:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem, ContactsProvider.INSTANCE,
                  (DestinationWithProviders item, ContactResource contact) -> {
                    kotlin.y.d.k_2.f(item, "item");
                    kotlin.y.d.k_2.f(contact, "contact");
                    if (!ResourceFilters.isContactAnalyzed(contact, d0.g(idsByItem, item))) {
                      return null;
                    }
                    return (AddedResource) item.getContactSelector().m(contact, getCountryName());
                  });
                break;
              case CONTACT_GROUP:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  ContactGroupsProvider.INSTANCE, ContactGroupSelector.instance);
                break;
              case MESSAGE:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  MessagesProvider.INSTANCE, new MessageSelector(idsByItem));
                break;
              case MESSAGE_THREAD:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  MessageThreadsProvider.INSTANCE, MessageThreadSelector.instance);
                break;
              case CALENDAR:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  CalendarsProvider.INSTANCE, CalendarSelector.instance);
                break;
              case CALENDAR_EVENT:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  CalendarEventsProvider.INSTANCE, new CalendarEventSelector(idsByItem));
                break;
              case PHOTO:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  PhotosProvider.INSTANCE, PhotoSelector.instance);
                break;
              case VIDEO:
                analysis = new ResourceTypeAnalyzer<>(context, analyzerStorage, trackersByItem,
                  VideosProvider.INSTANCE, VideoSelector.instance);
                break;
              default:
                throw new AssertionError("Resource type " + type + " was not handled");
            }

            try {
              analysis.run();
              k.a.a.h("Analysis for " + type + " finished");
              synchronized (lock) {
                for (AnalysisProgress2 tracker : trackersByItem.values()) {
                  AnalysisProgress2.markTypeAnalyzed$default(tracker, type, null, 2, null);
                }
              }
            }
            catch (DeletedResourceException e) {
              k.a.a.k(e, "Detected a deleted resource, analysis for " + type + " will be attempted again");
            }
            catch (ResourceRetrievalException e) {
              synchronized (lock) {
                for (AnalysisProgress2 tracker : trackersByItem.values()) {
                  tracker.failWith(e);
                }
              }
            }
          }

          k.a.a.h("Everything has been analyzed, pausing analyzing resources");
        }
      }
      catch (Throwable thrown) {
        throw rethrow(thrown);
      }
    }, 23, null);
  }

  public Map<String, f.a.o<AnalysisProgress>> analyze(Iterable<? extends DestinationWithProviders> destinationSet, Set<? extends ResourceType> resourceTypes) {
    kotlin.y.d.k_2.f(destinationSet, "destinationSet");
    kotlin.y.d.k_2.f(resourceTypes, "resourceTypes");

    k.a.a.e("Analyze called for " + destinationSet + ", types to analyze: " + resourceTypes);

    synchronized (lock) {
      for (DestinationWithProviders destination : destinationSet) {
        AnalysisProgress2 tracker = trackers.get(destination.getId());

        if (kotlin.y.d.k_2.a(tracker != null ? tracker.getResourcesToAnalyze() : null, resourceTypes) && !tracker.isFinished()) {
          k.a.a.h("Destination item " + destination + " is already analyzing these resources and isn't done yet. Skipping.");
          continue;
        }

        if (tracker != null) {
          tracker.cancel();
        }

        AnalysisProgress2 newTracker = new AnalysisProgress2(destination, resourceTypes);
        trackers.put(destination.getId(), newTracker);

        k.a.a.h("Created a new tracker for " + destination);

        newTracker.getResourceSubject()
          .r(new TrackerCompletionAction(newTracker, destination, this, destinationSet, resourceTypes))
          .L();

        this.analyzerStorage.saveAnalyzedTypes(destination, resourceTypes);
      }

      if (hasUnfinishedTracker()) {
        lock.notifyAll();
      }

      Map<String, AnalysisProgress2> currentTrackers = trackers;
      Map<String, f.a.o<AnalysisProgress>> map = new LinkedHashMap<>(d0.c(currentTrackers.size()));
      for (Object entry : currentTrackers.entrySet()) {
        map.put(((Map.Entry) entry).getKey(), ((AnalysisProgress2) ((Map.Entry) entry).getValue()).getResourceSubject());
      }

      return map;
    }
  }

  public void cancel(String destinationItemId) {
    kotlin.y.d.k_2.f(destinationItemId, "destinationItemId");

    synchronized (lock) {
      AnalysisProgress2 tracker = trackers.get(destinationItemId);
      if (tracker != null) {
        tracker.cancel();
      }
    }
  }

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
  
  private Map<DestinationWithProviders, kotlin.k_2<AnalysisProgress2, Set<String>>> collectPending(ResourceType type) {
    synchronized (this.lock) {
      List list = new ArrayList();

      Iterator iterator = trackers.values().iterator();
      while (iterator.hasNext()) {
        AnalysisProgress2 tracker = (AnalysisProgress2) iterator.next();

        boolean matches;

        if (tracker.getAllResources().contains(type)) {
          ResourceType resourceType = ResourceTypePairs.getResourcePairs().get(type);

          matches = resourceType != null ? tracker.getAnalyzedResources().contains(resourceType) : true;
        }
        else {
          matches = false;
        }

        if (matches) {
          list.add(tracker);
        }
      }

      Map map = new LinkedHashMap(kotlin.c0.d_2.a(d0.c(kotlin.s.l.l(list, 10)), 16));
      for (AnalysisProgress2 tracker : (Iterable<AnalysisProgress2>) list) {
        Set set;

        ResourceType repository = ResourceTypePairs.getResourcePairs().get(type);

        if (repository != null) {
          try {
            set = analyzerStorage.getResourceIds(tracker.getItem(), repository);
          }
          catch (NoDestinationItemException e) {
            tracker.failWith((Throwable) e);
            set = j0.b();
          }

          if (set == null) {
            set = j0.b();
          }
        }
        else {
          set = j0.b();
        }

        kotlin.k_2 pair = kotlin.p.a(tracker.getItem(), new kotlin.k_2(tracker, set));
        map.put(pair.c(), pair.d());
      }

      LinkedHashMap localMap = new LinkedHashMap();
      for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
        if (!((AnalysisProgress2) ((kotlin.k_2) entry.getValue()).a()).hasFailed()) {
          localMap.put(entry.getKey(), entry.getValue());
        }
      }
      return localMap;
    }
  }

  private String getCountryName() {
    kotlin.f_2 countryValue = this.country;
    kotlin.d0.g_2 property = properties[0];

    return (String) countryValue.getValue();
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private final Context context;
  private final AnalysisRepository analyzerStorage;
  final Map<String, AnalysisProgress2> trackers;
  final Object lock;

  static final kotlin.d0.g_2[] properties;

  static {
    q countryProperty = new q(v.b(ResourceAnalyzer2.class), "country", "getCountry()Ljava/lang/String;");
    v.f(countryProperty);
    properties = new kotlin.d0.g_2[]{countryProperty};
  }

  private final kotlin.f_2 country;
}
