/*
 * Keeps an insertion-ordered map of destinations keyed by id in front of a TaskRepository. The
 * stored list is loaded on the first read, and each create, save and delete is written to storage
 * before the map changes. Every change ends in refresh, which stamps lastUpdated and, once
 * observeItems has been called, pushes a fresh copy of the list to the BehaviorSubject behind that
 * Flowable. Map access and emission happen under the instance lock. A separate counter tracks lock
 * and unlock calls; it blocks none of these methods and only feeds isLocked.
 */
package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.network.task.TaskRepository;
import com.ralrorel.mobile.exception.NoDiFoundException;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DestinationRepositoryImpl implements DestinationRepository {
    private final TaskRepository storage;
    /**
     * Null until the first observeItems call; until then notifyChanged emits nothing.
     */
    private volatile io.reactivex.subjects.BehaviorSubject<List<Destination>> changesSubject;
    private final Scheduler scheduler;
    /**
     * Set once the stored list has been merged; getItems reads storage only while this is false.
     */
    private boolean initialized;
    private long lastUpdated;
    /**
     * LinkedHashMap keeps first-insertion order, and putting an existing id replaces the value
     * without moving its position.
     */
    private final Map<String, Destination> items;
    /**
     * unlockChanges decrements only when it reads a value above zero.
     */
    private final AtomicInteger lockCount;

    public DestinationRepositoryImpl(TaskRepository storage) {
        super();
        Intrinsics.checkNotNullParameter(storage, "storage");
        this.storage = storage;
        this.scheduler = storage.getScheduler();
        this.lastUpdated = System.currentTimeMillis();
        this.items = new LinkedHashMap<>();
        this.lockCount = new AtomicInteger(0);
    }

    /**
     * Emits a copy from getItems, not the live map; it runs only from touch, which already holds
     * the lock.
     */
    private final void notifyChanged() {
        io.reactivex.subjects.BehaviorSubject<List<Destination>> subject = this.changesSubject;
        if (subject != null) {
            subject.onNext(this.getItems());
        }
    }

    /**
     * A save or create for an id already held replaces that entry; the map is updated before
     * refresh, so the emitted list includes the item.
     */
    private final synchronized void putItem(final Destination item) {
        this.items.put(item.getId(), item);
        this.refresh();
    }

    /**
     * Adds stored items without replacing any already held. Example: if create put D1 in before
     * the first read and storage returns [D1', D2], the map ends as the in-memory D1, then D2.
     */
    private final synchronized void putAllItems(List<? extends Destination> list) {
        Map<String, Destination> items = this.items;
        // Presizes the map with a floor of 16, so even a 3-item list gets capacity 16.
        int capacity = kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10)), 16);
        Map<String, Destination> itemsById = new LinkedHashMap<>(capacity);
        Iterator<? extends Destination> iterator = list.iterator();

        while (iterator.hasNext()) {
            Destination item = iterator.next();
            itemsById.put(item.getId(), item);
        }

        itemsById.keySet().removeAll(items.keySet()); // the items already held stay the same objects
        items.putAll(itemsById);
        // Set even when storage returns an empty list, so an empty store is read only once.
        this.initialized = true;
        this.refresh();
    }

    /**
     * refresh always passes true; false would stamp the time without emitting.
     */
    private final synchronized void touch(boolean notify) {
        this.lastUpdated = System.currentTimeMillis();
        if (notify) {
            this.notifyChanged();
        }
    }

    @Override
    public Scheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public synchronized void save(Destination destinationItem) {
        Intrinsics.checkNotNullParameter(destinationItem, "destinationItem");
        this.storage.save(destinationItem);
        this.putItem(destinationItem);
    }

    @Override
    public synchronized Destination create(String id, DestinationType type, String origin, Map<String, String> metaData, DiscoveryConfig discoveryConfig, boolean nightModeOn) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(metaData, "metaData");
        Destination destinationItem = this.storage.create(id, type, origin, metaData, discoveryConfig, nightModeOn);
        this.putItem(destinationItem);
        return destinationItem;
    }

    @Override
    public synchronized List<Destination> getItems() {
        // Only the first read goes to storage; later reads use the map.
        if (!this.initialized) {
            this.putAllItems(this.storage.getAll());
        }

        // Returns a copy, so callers can iterate while other threads change the map.
        return kotlin.collections.CollectionsKt.toList(this.items.values());
    }

    @Override
    public synchronized void remove(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        // Removing an id that is not held still triggers a refresh and an emission.
        this.storage.delete(id);
        this.items.remove(id);
        this.refresh();
    }

    @Override
    public synchronized Destination findItem(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Iterator<Destination> iterator = this.getItems().iterator();

        Destination item;
        // The loop ends either with item set to the match or with item null after the last
        // element, and the check below turns null into NoDiFoundException.
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }

            item = iterator.next();
        } while (!Intrinsics.areEqual(item.getId(), id));

        if (item == null) {
            throw sneakyThrow(new NoDiFoundException(id));
        } else {
            return item;
        }
    }

    /**
     * Lazily creates the subject that emits the item list on every change.
     */
    @Override
    public io.reactivex.Flowable<List<Destination>> observeItems() {
        synchronized (this) {
            if (this.changesSubject == null) {
                // Seeded with the current list, so a new subscriber gets it at once; later
                // subscribers get the latest list because BehaviorSubject replays its last value.
                this.changesSubject = io.reactivex.subjects.BehaviorSubject.createDefault(this.getItems());
            }

            io.reactivex.subjects.BehaviorSubject<List<Destination>> subject = this.changesSubject;
            if (subject == null) {
                throw new NullPointerException();
            }

            // LATEST keeps only the newest list for a slow subscriber and drops the ones in
            // between.
            io.reactivex.Flowable<List<Destination>> flowable = subject.toFlowable(io.reactivex.BackpressureStrategy.LATEST);
            Intrinsics.checkNotNullExpressionValue(flowable, "subject!!.toFlowable(BackpressureStrategy.LATEST)");
            return flowable;
        }
    }

    @Override
    public void unlockChanges(String locker, boolean unlockAll) {
        Intrinsics.checkNotNullParameter(locker, "locker");
        if (unlockAll) {
            this.lockCount.getAndSet(0);
        } else if (this.lockCount.get() > 0) {
            this.lockCount.decrementAndGet();
        }

        timber.log.Timber.v("unlockDestinationsChanges. locker=" + locker + ", unlockAll=" + unlockAll + ", count of lockers: " + this.lockCount.get());
    }

    @Override
    public void lockChanges(String locker) {
        Intrinsics.checkNotNullParameter(locker, "locker");
        this.lockCount.incrementAndGet();
        timber.log.Timber.v("lockDestinationsChanges. locker=" + locker + ", count of lockers: " + this.lockCount.get());
    }

    @Override
    public boolean isLocked() {
        return this.lockCount.get() > 0;
    }

    @Override
    public List<Destination> getItemsByType(DestinationType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        Iterable<Destination> items = this.getItems();
        List<Destination> result = new ArrayList<>();

        for (Destination item : items) {
            if (item.getType() == type) {
                result.add(item);
            }
        }

        return result;
    }

    @Override
    public long getLastUpdated() {
        return this.lastUpdated;
    }

    @Override
    public synchronized void refresh() {
        this.touch(true);
    }

    @Override
    public synchronized Destination getItemById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Iterator<Destination> iterator = this.getItems().iterator();

        Destination item;
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }

            item = iterator.next();
        } while (!Intrinsics.areEqual(item.getId(), id));

        if (item == null) {
            throw sneakyThrow(new NoDiFoundException(id));
        } else {
            return item;
        }
    }

    // Rethrows the given exception without a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
