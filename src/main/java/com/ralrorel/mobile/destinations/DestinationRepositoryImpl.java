package com.ralrorel.mobile.destinations;

import com.ralrorel.mobile.network.task.TaskRepository;
import com.ralrorel.mobile.exception.NoDiFoundException;

import f.a.s;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.s.d0;
import kotlin.y.d.k_2;

public final class DestinationRepositoryImpl implements DestinationRepository {
    private final TaskRepository storage;
    private volatile f.a.e0.a<List<Destination>> changesSubject;
    private final s scheduler;
    private boolean initialized;
    private long lastUpdated;
    private final Map<String, Destination> items;
    private final AtomicInteger lockCount;

    public DestinationRepositoryImpl(TaskRepository storage) {
        super();
        k_2.f(storage, "storage");
        this.storage = storage;
        this.scheduler = storage.getScheduler();
        this.lastUpdated = System.currentTimeMillis();
        this.items = new LinkedHashMap<>();
        this.lockCount = new AtomicInteger(0);
    }

    private final void notifyChanged() {
        f.a.e0.a<List<Destination>> subject = this.changesSubject;
        if (subject != null) {
            subject.e(this.getItems());
        }
    }

    private final synchronized void putItem(final Destination item) {
        this.items.put(item.getId(), item);
        this.refresh();
    }

    private final synchronized void putAllItems(List<? extends Destination> list) {
        Map<String, Destination> items = this.items;
        int capacity = kotlin.c0.d_2.a(d0.c(kotlin.s.l.l(list, 10)), 16);
        Map<String, Destination> itemsById = new LinkedHashMap<>(capacity);
        Iterator<? extends Destination> iterator = list.iterator();

        while (iterator.hasNext()) {
            Destination item = iterator.next();
            itemsById.put(item.getId(), item);
        }

        items.putAll(itemsById);
        this.initialized = true;
        this.refresh();
    }

    private final synchronized void touch(boolean notify) {
        this.lastUpdated = System.currentTimeMillis();
        if (notify) {
            this.notifyChanged();
        }
    }

    @Override
    public s getScheduler() {
        return this.scheduler;
    }

    @Override
    public synchronized void save(Destination destinationItem) {
        k_2.f(destinationItem, "destinationItem");
        this.storage.save(destinationItem);
        this.putItem(destinationItem);
    }

    @Override
    public synchronized Destination create(String id, DestinationType type, String origin, Map<String, String> metaData, DiscoveryConfig discoveryConfig, boolean nightModeOn) {
        k_2.f(id, "id");
        k_2.f(type, "type");
        k_2.f(origin, "origin");
        k_2.f(metaData, "metaData");
        Destination destinationItem = this.storage.create(id, type, origin, metaData, discoveryConfig, nightModeOn);
        this.putItem(destinationItem);
        return destinationItem;
    }

    @Override
    public synchronized List<Destination> getItems() {
        if (!this.initialized && this.items.isEmpty()) {
            this.putAllItems(this.storage.getAll());
        }

        return kotlin.s.l.l0(this.items.values());
    }

    @Override
    public synchronized void remove(String id) {
        k_2.f(id, "id");
        this.storage.delete(id);
        this.items.remove(id);
        this.refresh();
    }

    @Override
    public synchronized Destination findItem(String id) {
        k_2.f(id, "id");
        Iterator<Destination> iterator = this.getItems().iterator();

        Destination item;
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }

            item = iterator.next();
        } while (!k_2.a(item.getId(), id));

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
    public f.a.h_2<List<Destination>> observeItems() {
        synchronized (this) {
            if (this.changesSubject == null) {
                this.changesSubject = f.a.e0.a.Y(this.getItems());
            }

            f.a.e0.a<List<Destination>> subject = this.changesSubject;
            if (subject == null) {
                k_2.l();
            }

            f.a.h_2<List<Destination>> flowable = subject.T(f.a.a.LATEST);
            k_2.b(flowable, "subject!!.toFlowable(BackpressureStrategy.LATEST)");
            return flowable;
        }
    }

    @Override
    public void unlockChanges(String locker, boolean unlockAll) {
        k_2.f(locker, "locker");
        if (unlockAll) {
            this.lockCount.getAndSet(0);
        } else if (this.lockCount.get() > 0) {
            this.lockCount.decrementAndGet();
        }

        k.a.a.h("unlockDestinationsChanges. locker=" + locker + ", unlockAll=" + unlockAll + ", count of lockers: " + this.lockCount.get());
    }

    @Override
    public void lockChanges(String locker) {
        k_2.f(locker, "locker");
        this.lockCount.incrementAndGet();
        k.a.a.h("lockDestinationsChanges. locker=" + locker + ", count of lockers: " + this.lockCount.get());
    }

    @Override
    public boolean isLocked() {
        return this.lockCount.get() > 0;
    }

    @Override
    public List<Destination> getItemsByType(DestinationType type) {
        k_2.f(type, "type");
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
        k_2.f(id, "id");
        Iterator<Destination> iterator = this.items.values().iterator();

        Destination item;
        do {
            if (!iterator.hasNext()) {
                item = null;
                break;
            }

            item = iterator.next();
        } while (!k_2.a(item.getId(), id));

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
