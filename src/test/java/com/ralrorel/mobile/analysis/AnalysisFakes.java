package com.ralrorel.mobile.analysis;

import android.content.Context;

import com.ralrorel.mobile.backupstate.IdleProcessController;
import com.ralrorel.mobile.backupstate.OperationStatistics;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.destinations.DestinationWithProviders;
import com.ralrorel.mobile.provider.ResourceCursor;
import com.ralrorel.mobile.provider.ResourceQueryProvider;
import com.ralrorel.mobile.provider.SizedResource;
import com.ralrorel.mobile.serialization.AddedResource;
import com.ralrorel.mobile.serialization.AnalyzedResource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-ins for what the analysis talks to: destinations, their dashboard, the phone's resources, the stored analysis. */
final class AnalysisFakes {
    private AnalysisFakes() {
    }

    /** A destination with the given id whose selectors all make an AddedResource of the resource id. */
    static DestinationWithProviders destination(String id, Dashboard dashboard) {
        return (DestinationWithProviders) Proxy.newProxyInstance(DestinationWithProviders.class.getClassLoader(),
                new Class<?>[]{DestinationWithProviders.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getId": return id;
                        case "getProvider": return dashboard;
                        case "getIdSelector":
                        case "getCountSelector":
                        case "getTimestampSelector":
                            return (kotlin.jvm.functions.Function1<SizedResource<Long>, AddedResource<Long>>)
                                    r -> added(r.getData(), ResourceType.CALENDAR, r.getSize());
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        case "toString": return "dest " + id;
                        default: return null;
                    }
                });
    }

    static <T> AddedResource<T> added(T id, ResourceType type, long hash) {
        return new AddedResource<>(id, type, Collections.emptyList(), hash, "data", Collections.emptyList());
    }

    /** A phone resource: an id and a hash ("size"). */
    static final class Res implements SizedResource<Long> {
        final long id;
        final long hash;

        Res(long id, long hash) {
            this.id = id;
            this.hash = hash;
        }

        @Override public long getSize() { return hash; }
        @Override public Long getData() { return id; }
    }

    static ResourceCursor<Res> cursor(List<Res> items) {
        Iterator<Res> it = new ArrayList<>(items).iterator();
        return new ResourceCursor<Res>() {
            @Override public int getCount() { return items.size(); }
            @Override public void close() { }
            @Override public boolean hasNext() { return it.hasNext(); }
            @Override public Res next() { return it.next(); }
        };
    }

    /** The phone's resources of one type, listed by a query. */
    static final class Phone extends ResourceQueryProvider<Long, Res> {
        final List<Res> resources = new ArrayList<>();

        @Override public ResourceType getConfig() { return ResourceType.CALENDAR; }
        @Override public boolean isResourceValid(Context context, Long id) {
            for (Res r : resources) if (r.id == id) return true;
            return false;
        }
        @Override public ResourceCursor<Res> query(Context context) { return cursor(resources); }
    }

    /** One saveResources call. */
    static final class Save {
        final Destination dest;
        final List<AnalyzedResource<?>> changes;
        final Set<Object> presentIds;
        final boolean complete;

        Save(Destination dest, Collection<? extends AnalyzedResource<?>> changes, Set<?> presentIds, boolean complete) {
            this.dest = dest;
            this.changes = new ArrayList<>(changes);
            this.presentIds = new LinkedHashSet<>(presentIds);
            this.complete = complete;
        }

        Set<Object> ids(Class<?> kind) {
            Set<Object> ids = new LinkedHashSet<>();
            for (AnalyzedResource<?> r : changes) if (kind.isInstance(r)) ids.add(r.getValue());
            return ids;
        }
    }

    /** The stored analysis of the last backup, per destination id. */
    static final class Repository implements AnalysisRepository {
        final Map<String, Map<Object, TrackedResource<Object>>> stored = new HashMap<>();
        final Map<String, Set<String>> resourceIds = new HashMap<>();
        final List<Save> saves = new CopyOnWriteArrayList<>();
        final Set<String> goneDestinations = new LinkedHashSet<>();

        void store(String destId, Object id, long hash, String serverId) {
            stored.computeIfAbsent(destId, k -> new LinkedHashMap<>()).put(id, new TrackedResource<>(id, hash, serverId));
        }

        /** Changes and present ids kept for a destination, as the database keeps them (complete = replace). */
        Save state(String destId) {
            List<AnalyzedResource<?>> changes = new ArrayList<>();
            Set<Object> present = new LinkedHashSet<>();
            for (Save s : savesFor(destId)) {
                if (s.complete) {
                    changes.clear();
                    present.clear();
                }
                changes.addAll(s.changes);
                present.addAll(s.presentIds);
            }
            return new Save(null, changes, present, true);
        }

        List<Save> savesFor(String destId) {
            List<Save> result = new ArrayList<>();
            for (Save s : saves) if (s.dest.getId().equals(destId)) result.add(s);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override public <T> Map<T, TrackedResource<T>> loadResourceMap(Destination destination, ResourceType resourceType) {
            Map<Object, TrackedResource<Object>> map = stored.get(destination.getId());
            return map == null ? new HashMap<>() : (Map<T, TrackedResource<T>>) (Map<?, ?>) new LinkedHashMap<>(map);
        }

        @Override public <T> void saveResources(Destination destination, ResourceType resourceType,
                Collection<? extends AnalyzedResource<? extends T>> resources, Set<? extends T> ids, boolean complete) {
            if (goneDestinations.contains(destination.getId())) {
                throw AnalysisFakes.<RuntimeException>sneaky(
                        new com.ralrorel.mobile.storage.NoDestinationItemException(destination.getId()));
            }
            saves.add(new Save(destination, resources, ids, complete));
        }

        @Override public Set<String> getResourceIds(Destination destination, ResourceType resourceType) {
            return resourceIds.getOrDefault(destination.getId(), Collections.emptySet());
        }

        @Override public void deleteItem(String itemId) { }
        @Override public String getItemId(Destination destination) { return destination.getId(); }
        @Override public boolean hasAnalysis(Destination destination) { return false; }
        @Override public void removeResource(String resourceId) { }
        @Override public void saveAnalyzedTypes(Destination destination, Set<? extends ResourceType> resourceTypes) { }
        @Override public void updateResourceLinks(String s, String t, Map<ResourceType, ? extends Collection<? extends TrackedResource<?>>> r) { }
    }

    @SuppressWarnings("unchecked")
    static <E extends Throwable> E sneaky(Throwable t) throws E {
        throw (E) t;
    }

    /** A destination's dashboard that records the lifecycle calls the analysis makes. */
    static final class Dashboard extends IdleProcessController {
        final List<Throwable> errors = new CopyOnWriteArrayList<>();
        volatile int finished;

        @Override public OperationStatistics createProgress(OperationStatistics.OperationType type) {
            return new OperationStatistics(type, this);
        }
        @Override public void onError(Throwable throwable) { errors.add(throwable); }
        @Override public void onFinish() { finished++; }
    }
}
