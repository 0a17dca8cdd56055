/*
 * Presents a remote message thread as an album whose children are its messages. Messages are
 * fetched through LinkPathCollector with an empty key path, so the thread's "messages" link is the
 * leaf collection. MessagePageLoader loads each page, MessageFactory turns each entity into a
 * MessageResource, and the whole fetch runs under the SafeRunner lock. Results are kept in a
 * ResourceCache keyed by item class and then by retrieval parameters, and reused unless a refresh
 * is forced. Title, tags and creation time come from a thread object built lazily from the
 * metadata map.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.browsing.net.BrowsingService;
import com.ralrorel.mobile.desktop.Album;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.desktop.Session;
import com.ralrorel.mobile.serialization.calendar.MessageMapper;
import com.ralrorel.mobile.session.SafeRunner;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.MessageEntity;
import com.ralrorel.mobile.wrm.entity.MessageThreadEntity;
import com.ralrorel.mobile.wrm.entity.RemoteEntityPage;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KProperty;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.internal.TypeIntrinsics;

public final class MessageThreadResource extends RemoteResource implements Album, ResourceWithChildren {
    static final KProperty[] delegatedProperties;

    /**
     * The entity's deleted flag, which listChildren passes on as showHidden.
     */
    private final boolean deleted;
    private final Lazy thread;
    private final Map<String, Object> metadata;
    private final ResourceCache<ResourceRetrievalParameters> resultCache;
    private final BrowsingService browsingApi;
    private final SafeRunner passwordResolver;
    private long size;

    public MessageThreadResource(MessageThreadEntity remoteResource, URI parentUrl, EntityPath parentObjectId, BackupApi backupApi, BrowsingService browsingApi, SafeRunner passwordResolver) {
        super(remoteResource, parentUrl, parentObjectId, ItemType.MESSAGE_THREAD);
        Map<String, Object> metadata;
        this.browsingApi = browsingApi;
        this.passwordResolver = passwordResolver;
        this.deleted = remoteResource.getDeleted();
        // The thread object is built from metadata on first access. Metadata is assigned below,
        // which works only because the lazy value is not read during construction.
        this.thread = LazyKt.lazy(new ThreadLoader());
        remoteResource.getLastMessageDate();
        metadata = remoteResource.getMetadata();
        this.metadata = metadata != null ? metadata : MapsKt.emptyMap();
        this.resultCache = new ResourceCache<>();
    }

    public static final BrowsingService getBrowsingApi(MessageThreadResource resource) {
        return resource.browsingApi;
    }

    public static final List fetchMessages(MessageThreadResource resource, boolean forceRefresh, boolean showHidden) {
        return resource.fetchMessages(forceRefresh, showHidden);
    }

    /**
     * Synchronized on this, and it also locks the cache around each read and write. Example: with
     * showHidden=true and an empty cache, the lookup yields null, the loader runs, and the list is
     * stored under MessageResource's class and the true parameters. A later call with the same
     * flag returns that list without a request.
     */
    private final synchronized List<MessageResource> fetchMessages(boolean forceRefresh, boolean showHidden) {
        ResourceRetrievalParameters retrievalParameters = new ResourceRetrievalParameters(showHidden);
        ResourceCache<ResourceRetrievalParameters> cache = this.resultCache;
        KClass messageClass = Reflection.getOrCreateKotlinClass(MessageResource.class);
        List messages;
        // Cached results are grouped by item class, then by retrieval parameters.
        synchronized (cache) {
            Map byParameters = (Map) ResourceCache.getCache(cache).get(messageClass);
            messages = null;
            List cachedMessages;
            if (byParameters != null) {
                cachedMessages = (List) byParameters.get(retrievalParameters);
            } else {
                cachedMessages = null;
            }
            // A cached value counts as a hit only if it is a mutable list; anything else is
            // treated as a miss.
            if (TypeIntrinsics.isMutableList(cachedMessages)) {
                messages = cachedMessages;
            }
        }
        // forceRefresh ignores a hit, reloads, and overwrites the cached entry.
        if (messages == null || forceRefresh) {
            messages = (List) this.passwordResolver.executeWithLock(false, new MessageLoader(retrievalParameters));
            synchronized (cache) {
                Map store = ResourceCache.getCache(cache);
                Object byParameters = store.get(messageClass);
                // The per-class map is created on the first store.
                if (byParameters == null) {
                    byParameters = new HashMap<>();
                    store.put(messageClass, byParameters);
                }
                ((Map) byParameters).put(retrievalParameters, messages);
            }
        }
        return messages;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return this.metadata;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public Sequence<List<DownloadableItem>> listChildren(boolean forceRefresh) {
        // listChildren uses the thread's own deleted flag as showHidden.
        return getItems(forceRefresh, this.deleted);
    }

    @Override
    public Sequence getItems(boolean forceRefresh, boolean showHidden) {
        // All messages come back in one batch: a sequence holding a single list.
        return SequencesKt.sequenceOf(fetchMessages(forceRefresh, showHidden));
    }

    @Override
    public Session openSession(Credentials id, boolean forceRefresh) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // Looks up a message among this thread's children by the given path. It passes a single
        // true flag and a loader that fetches messages with the caller's forceRefresh.
        return EntityPathUtils.findResource(id, ItemType.MESSAGE, forceRefresh, false, new Boolean[]{true}, new ChildrenLoader(forceRefresh));
    }

    @Override
    public List<String> getTags() {
        List<String> recipients = getThread().getAddresses();
        // Missing addresses give an empty tag list.
        return recipients != null ? recipients : CollectionsKt.emptyList();
    }

    @Override
    public String getTitle() {
        return getThread().getSnippet();
    }

    @Override
    public InputStream openStream() {
        return ResourceWithChildren.StreamDefaults.openStream(this);
    }

    @Override
    public long getCreatedTime() {
        return getThread().getDate();
    }

    private final com.ralrorel.mobile.provider.sms.MessageThreadResource getThread() {
        Lazy lazy = this.thread;
        KProperty kProperty = delegatedProperties[0];
        return (com.ralrorel.mobile.provider.sms.MessageThreadResource) lazy.getValue();
    }

    /**
     * Builds the thread object from this resource's metadata through MessageMapper.
     */
    private final class ThreadLoader extends Lambda<com.ralrorel.mobile.provider.sms.MessageThreadResource> implements Function0<com.ralrorel.mobile.provider.sms.MessageThreadResource> {
        @Override
        public final com.ralrorel.mobile.provider.sms.MessageThreadResource invoke() {
            return MessageMapper.threadFromMetadata(MessageThreadResource.this.getMetadata());
        }

        ThreadLoader() {
            super(0);
        }
    }

    private final class MessageLoader extends Lambda<List<? extends MessageResource>> implements Function0<List<? extends MessageResource>> {
        private final ResourceRetrievalParameters retrievalParameters;

        @Override
        public final List<MessageResource> invoke() {
            // With an empty key path no intermediate pages are read. getLink throws
            // MissingRemoteEntityLinkException if the entity has no "messages" link.
            return LinkPathCollector.collectLeaves(getBrowsingApi(MessageThreadResource.this), MessageThreadResource.this.getLink("messages"), retrievalParameters, CollectionsKt.emptyList(), new MessagePageLoader(retrievalParameters.getShowDeleted()), new MessageFactory());
        }

        MessageLoader(ResourceRetrievalParameters retrievalParameters) {
            super(0);
            this.retrievalParameters = retrievalParameters;
        }
    }

    private final class MessagePageLoader extends Lambda<RemoteEntityPage<? extends MessageEntity>> implements Function1<URI, RemoteEntityPage<? extends MessageEntity>> {
        private final boolean showHidden;

        @Override
        public final RemoteEntityPage<MessageEntity> invoke(URI uri) {
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            BrowsingService api = getBrowsingApi(MessageThreadResource.this);
            String link = uri.toString();
            Intrinsics.checkExpressionValueIsNotNull(link, "uri.toString()");
            // The show-hidden flag is sent with each page request.
            return WrmCallsKt.executeAndGetBody(api.getMessages(link, showHidden));
        }

        MessagePageLoader(boolean showHidden) {
            super(1);
            this.showHidden = showHidden;
        }
    }

    private final class MessageFactory extends Lambda<MessageResource> implements Function2<MessageEntity, URI, MessageResource> {
        @Override
        public final MessageResource invoke(MessageEntity entity, URI uri) {
            Intrinsics.checkParameterIsNotNull(entity, "entity");
            Intrinsics.checkParameterIsNotNull(uri, "uri");
            // Each message gets the page URI as its parent URL and this thread's entity path as
            // its parent path.
            return new MessageResource(entity, uri, MessageThreadResource.this.getCredentials());
        }

        MessageFactory() {
            super(2);
        }
    }

    /**
     * Adapts fetchMessages to a one-argument function of the show-hidden flag, with forceRefresh
     * fixed when the loader is created.
     */
    private final class ChildrenLoader extends Lambda implements Function1 {
        private final boolean forceRefresh;

        public final List<MessageResource> load(boolean showHidden) {
            return fetchMessages(MessageThreadResource.this, forceRefresh, showHidden);
        }

        @Override
        public Object invoke(Object showHidden) {
            return load((Boolean) showHidden);
        }

        ChildrenLoader(boolean forceRefresh) {
            super(1);
            this.forceRefresh = forceRefresh;
        }
    }

    static {
        // Property reference for the lazy thread value, stored at slot 0 and read by getThread.
        PropertyReference1Impl threadProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MessageThreadResource.class), "thread", "getThread()Lcom/ralrorel/mobile/provider/message/MmsSmsThread;");
        Reflection.property1(threadProperty);
        KProperty[] properties = new KProperty[1];
        properties[0] = threadProperty;
        delegatedProperties = properties;
    }
}
