package com.ralrorel.mobile.destinations;

import io.reactivex.Scheduler;

import java.util.List;
import java.util.Map;

/**
 * Cache of destinations over storage. Lookups by id throw rather than return null.
 */
public interface DestinationRepository {
    Scheduler getScheduler();
    void save(final Destination item);
    Destination create(String id, DestinationType type, String address, Map<String, String> metaData, DiscoveryConfig discoveryConfig, boolean forceDiscovery);
    List<Destination> getItems();
    void remove(String id);
    Destination findItem(String id);
    io.reactivex.Flowable<List<Destination>> observeItems();
    /**
     * Lockers nest: each lockChanges needs its own unlockChanges, unless unlockAll is passed.
     */
    void unlockChanges(String locker, boolean unlockAll);
    void lockChanges(String locker);
    boolean isLocked();
    List<Destination> getItemsByType(DestinationType type);
    long getLastUpdated();
    void refresh();
    Destination getItemById(final String id);

    /** {@link #observeItems()} under the name the settings screen calls it by. */
    default io.reactivex.Flowable<List<Destination>> watchDestinations() {
        return observeItems();
    }

    /** {@link #getLastUpdated()} under the name the list presenters call it by. */
    default long getLastUpdateTime() {
        return getLastUpdated();
    }
}
