/*
 * Wraps a calendar entity as a browsable remote resource whose children are its events. Events are
 * fetched page by page through the browsing service while the password resolver's lock is held.
 * Each resulting list is cached in listCache under its show-deleted flag, so later calls reuse it
 * unless refresh is set. listChildren, eventsFlow and openSession all end in loadEvents.
 * listChildren passes the calendar's own deleted flag as showDeleted, while openSession hands
 * findResource a loader that takes the flag as its argument. Name, path and metadata are fixed at
 * construction from the entity.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.FileRef;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.wrm.entity.CalendarEntity;
import com.ralrorel.mobile.wrm.entity.EventEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.reflect.KClass;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class CalendarResource extends RemoteResource implements FileRef, ResourceWithChildren {
    private final BrowsingService browsingApi;
    private final boolean deleted;
    private final String displayName;
    /**
     * Holds event lists keyed first by item class and then by ResourceRetrievalParameters; in this
     * class only loadEvents reads or writes it, always under its monitor.
     */
    private final ResourceCache<ResourceRetrievalParameters> listCache;
    private final Map<String, Object> metadata;
    private final SafeRunner passwordResolver;
    private final String accountName;
    /**
     * Nothing in this class assigns size, so getSize reports 0.
     */
    private long size;

    public CalendarResource(CalendarEntity calendarEntity, URI parentUrl, EntityPath parentObjectId, BrowsingService browsingApi, SafeRunner passwordResolver) {
        super(calendarEntity, parentUrl, parentObjectId, ItemType.CALENDAR);
        Intrinsics.checkParameterIsNotNull(calendarEntity, "remoteResource");
        Intrinsics.checkParameterIsNotNull(parentUrl, "parentUrl");
        Intrinsics.checkParameterIsNotNull(parentObjectId, "parentObjectId");
        Intrinsics.checkParameterIsNotNull(browsingApi, "browsingApi");
        Intrinsics.checkParameterIsNotNull(passwordResolver, "passwordResolver");
        this.browsingApi = browsingApi;
        this.passwordResolver = passwordResolver;
        this.deleted = calendarEntity.getDeleted();
        Map<String, Object> metadata = calendarEntity.getMetadata();
        Object accountNameValue;
        // Takes the string form of the metadata "account_name" entry; it stays null when the
        // metadata or the entry is missing, and getPath then returns null.
        this.accountName = metadata != null && (accountNameValue = metadata.get("account_name")) != null
                ? accountNameValue.toString() : null;
        this.displayName = calendarEntity.getDisplayName();
        calendarEntity.getSourceId();
        Map<String, Object> metadata2 = calendarEntity.getMetadata();
        // Null metadata is replaced by an empty map, so getMetadata never returns null.
        if (metadata2 == null) {
            metadata2 = MapsKt.emptyMap();
        }
        this.metadata = metadata2;
        this.listCache = new ResourceCache<>();
    }

    public static final BrowsingService getBrowsingApi(CalendarResource calendarResource) {
        return calendarResource.browsingApi;
    }

    /**
     * Static bridge that lets code outside this class reach the private loadEvents.
     */
    public static final List callLoadEvents(CalendarResource calendarResource, boolean refresh, boolean showDeleted) {
        return calendarResource.loadEvents(refresh, showDeleted);
    }

    /**
     * Takes the cache monitor to look for a list, loads outside that monitor on a miss or on
     * refresh, and then stores the result under the monitor again. Example: a first call with
     * showDeleted=false fetches and stores under key(false). A repeat with refresh=false returns
     * that same list with no network call. A call with showDeleted=true misses, because its key
     * differs, and fetches separately.
     */
    private final synchronized List<EventResource> loadEvents(boolean refresh, boolean showDeleted) {
        ResourceRetrievalParameters key = new ResourceRetrievalParameters(showDeleted);
        ResourceCache<ResourceRetrievalParameters> resourceCache = this.listCache;
        // Cached lists are grouped by item class, then by retrieval parameters
        KClass type = Reflection.getOrCreateKotlinClass(EventResource.class);
        List list;
        synchronized (resourceCache) {
            Map map = (Map) ResourceCache.getCache(resourceCache).get(type);
            list = null;
            List cachedItem;
            if (map != null) {
                cachedItem = (List) map.get(key);
            } else {
                cachedItem = null;
            }
            // Only a mutable list counts as a hit; a missing entry or any other value leaves list
            // null, which forces a fetch.
            if (TypeIntrinsics.isMutableList(cachedItem)) {
                list = cachedItem;
            }
        }
        if (list == null || refresh) {
            final class EventsLoader extends Lambda<List<? extends EventResource>>
                    implements Function0<List<? extends EventResource>> {
                @Override
                public final List<EventResource> invoke() {
                    final class EventPageFetcher extends Lambda<RemoteEntityPage<? extends EventEntity>>
                            implements Function1<URI, RemoteEntityPage<? extends EventEntity>> {
                        @Override
                        public final RemoteEntityPage<EventEntity> invoke(URI uri) {
                            Intrinsics.checkParameterIsNotNull(uri, "uri");
                            BrowsingService browsingApi = CalendarResource.this.browsingApi;
                            String uri2 = uri.toString();
                            Intrinsics.checkExpressionValueIsNotNull(uri2, "uri.toString()");
                            return WrmCallsKt.executeAndGetBody(browsingApi.getEvents(uri2, showDeleted));
                        }

                        EventPageFetcher() {
                            super(1);
                        }
                    }
                    final class EventFactory extends Lambda<EventResource>
                            implements Function2<EventEntity, URI, EventResource> {
                        @Override
                        public final EventResource invoke(EventEntity eventEntity, URI uri) {
                            Intrinsics.checkParameterIsNotNull(eventEntity, "entity");
                            Intrinsics.checkParameterIsNotNull(uri, "uri");
                            return new EventResource(eventEntity, uri, CalendarResource.this.getObjectId());
                        }

                        EventFactory() {
                            super(2);
                        }
                    }
                    // Paging starts at the calendar's "events" link with an empty starting list,
                    // and uses the two lambdas above to fetch pages and wrap entities.
                    return LinkPathCollector.collectLeaves(CalendarResource.this.browsingApi,
                            CalendarResource.this.getLink("events"), key, CollectionsKt.emptyList(),
                            new EventPageFetcher(), new EventFactory());
                }

                EventsLoader() {
                    super(0);
                }
            }
            // The whole multi-page load runs inside executeWithLock, and its returned list becomes
            // the result that is cached.
            list = (List) this.passwordResolver.executeWithLock(false, new EventsLoader());
            synchronized (resourceCache) {
                Map cache = ResourceCache.getCache(resourceCache);
                Object byKey = cache.get(type);
                // The per-class map is created on first store; put then replaces any earlier list
                // under the same key, which is how a refresh overwrites the stale list.
                if (byKey == null) {
                    byKey = new HashMap<>();
                    cache.put(type, byKey);
                }
                ((Map) byKey).put(key, list);
                Unit unit = Unit.INSTANCE;
            }
        }
        return list;
    }

    @Override
    public String getPath() {
        return this.accountName;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    /**
     * The full list is loaded eagerly before the one-element sequence is built, so no fetching
     * happens while the sequence is iterated.
     */
    public Sequence<List<EventResource>> eventsFlow(boolean refresh, boolean showDeleted) {
        return SequencesKt.sequenceOf(loadEvents(refresh, showDeleted));
    }

    @Override
    public Sequence<List<DownloadableItem>> listChildren(boolean refresh) {
        // The cast is sound for reading because EventResource implements DownloadableItem.
        return (Sequence<List<DownloadableItem>>) (Sequence) eventsFlow(refresh, this.deleted);
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public Session openSession(Credentials id, boolean refresh) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // Adapts loadEvents to a Function1 over the show-deleted flag, capturing openSession's
        // refresh argument.
        final class EventListLoader extends Lambda implements Function1 {
            public final List<EventResource> load(boolean showDeleted) {
                return CalendarResource.this.loadEvents(refresh, showDeleted);
            }

            @Override
            public Object invoke(Object o1) {
                return load((Boolean) o1);
            }

            EventListLoader() {
                super(1);
            }
        }
        // Finding an event by id is delegated to findResource, which gets event lists on demand
        // through the loader.
        return EntityPathUtils.findResource(id, ItemType.EVENT, refresh, Boolean.FALSE, new Boolean[]{Boolean.TRUE},
                new EventListLoader());
    }

    @Override
    public InputStream openStream() {
        // A calendar has no content stream of its own, so this delegates to the
        // ResourceWithChildren default.
        return ResourceWithChildren.DefaultImpls.openStream(this);
    }
}
