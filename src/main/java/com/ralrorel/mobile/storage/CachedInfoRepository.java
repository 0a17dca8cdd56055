/*
 * Keeps per-item connection settings in the ServerEntity row found by the item id, with an
 * in-memory cache in front of three string columns. Cached getters check their map, fall back to
 * the DAO and cache any non-null result. Their setters fill the map and then save through
 * updateEntity, which inserts the row on first write. Address, port, the enabled flag and
 * discovery data are read from the DAO on every call.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.destinations.DiscoveryConfig;
import com.ralrorel.mobile.storage.dao.DiscoveryConfigData;
import com.ralrorel.mobile.storage.entity.ServerEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Repository that stores settings for a particular item identified by id.
 * Manages cache for quick access.
 */
public final class CachedInfoRepository implements ArchiveItemState {

    /**
     * Every DAO lookup and every cache key here uses this id.
     */
    private final String itemId;

    private final Database database;

    /**
     * Holds the user name column, filled by setOrigin and by getPassword. All three maps are keyed
     * only by itemId, so each holds at most one entry.
     */
    private Map<String, String> fromCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Holds the token column, filled by setPassword and by getOrigin.
     */
    private Map<String, String> originCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Holds the host name column, filled by setArchiveName and by getArchiveName.
     */
    private Map<String, String> platformCache = Collections.synchronizedMap(new HashMap<>());

    public CachedInfoRepository(String id, Database db) {
        super();
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(db, "database");

        itemId = id;
        database = db;
    }

    /**
     * Loads the stored entity (or creates a new one), applies the updater and saves it.
     */
    private ServerEntity updateEntity(Function1<? super ServerEntity, Unit> updater) {
        // A missing row is built fresh and flagged, so the updater runs the same way in both cases
        // and only the final DAO call differs: insert for a new row, update otherwise.
        ServerEntity entity = database.getServerDao().get(itemId);
        boolean isNew = false;
        if (entity == null) {
            entity = new ServerEntity(itemId);
            isNew = true;
        }
        updater.invoke(entity);
        if (isNew) {
            database.getServerDao().insert(entity);
        } else {
            database.getServerDao().update(entity);
        }
        return entity;
    }

    @Override
    public String getArchiveName() {
        String platform = platformCache.get(itemId);
        // Null is never cached, so a missing row or a null host name sends each later call back to
        // the DAO.
        if (platform == null) {
            ServerEntity entity = database.getServerDao().get(itemId);
            if (entity != null) {
                platform = entity.getHostName();
                if (platform != null) {
                    Intrinsics.checkExpressionValueIsNotNull(platformCache, "cachedPlatform");
                    platformCache.put(itemId, platform);
                }
            }
        }
        return platform;
    }

    @Override
    public void setArchiveName(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");

        Intrinsics.checkExpressionValueIsNotNull(platformCache, "cachedPlatform");
        // The cache is written first, so a later get on this instance returns the new value even
        // if the database write throws.
        platformCache.put(itemId, url);

        updateEntity(entity -> {
            Intrinsics.checkParameterIsNotNull(entity, "entity");
            entity.setHostName(url);
            return Unit.INSTANCE;
        });
    }

    @Override
    public String getPassword() {
        // Reads fromCache and the user name column, which setOrigin writes.
        String from = fromCache.get(itemId);
        if (from == null) {
            ServerEntity entity = database.getServerDao().get(itemId);
            if (entity != null) {
                from = entity.getUserName();
                if (from != null) {
                    Intrinsics.checkExpressionValueIsNotNull(fromCache, "cachedFrom");
                    fromCache.put(itemId, from);
                }
            }
        }
        return from;
    }

    @Override
    public void setPassword(String origin) {
        Intrinsics.checkParameterIsNotNull(origin, "origin");

        Intrinsics.checkExpressionValueIsNotNull(originCache, "cachedOrigin");
        // Writes originCache and the token column, which getOrigin reads.
        originCache.put(itemId, origin);

        updateEntity(entity -> {
            Intrinsics.checkParameterIsNotNull(entity, "entity");
            entity.setToken(origin);
            return Unit.INSTANCE;
        });
    }

    @Override
    public Pair<String, Integer> getCounter() {
        ServerEntity entity = database.getServerDao().get(itemId);
        // This value is not cached. A row lacking either field, such as an address with a null
        // port, yields null.
        if (entity == null || entity.getAddress() == null || entity.getPort() == null) {
            return null;
        }
        String address = entity.getAddress();
        // Address and port are read a second time, and a null on this second read throws
        // NullPointerException.
        if (address == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Integer port = entity.getPort();
        if (port == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return new Pair<>(address, port);
    }

    @Override
    public void setCounter(Pair<String, Integer> counter) {
        updateEntity(entity -> {
            Intrinsics.checkParameterIsNotNull(entity, "entity");

            // A null pair clears both fields, so getCounter then returns null.
            entity.setAddress(counter != null ? counter.getFirst() : null);
            entity.setPort(counter != null ? counter.getSecond() : null);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void setOrigin(String from) {
        Intrinsics.checkParameterIsNotNull(from, "from");

        Intrinsics.checkExpressionValueIsNotNull(fromCache, "cachedFrom");
        fromCache.put(itemId, from);

        updateEntity(entity -> {
            Intrinsics.checkParameterIsNotNull(entity, "entity");
            entity.setUserName(from);
            return Unit.INSTANCE;
        });
    }

    @Override
    public String getOrigin() {
        String origin = originCache.get(itemId);
        if (origin == null) {
            ServerEntity entity = database.getServerDao().get(itemId);
            if (entity != null) {
                origin = entity.getToken();
                if (origin != null) {
                    Intrinsics.checkExpressionValueIsNotNull(originCache, "cachedOrigin");
                    originCache.put(itemId, origin);
                }
            }
        }
        return origin;
    }

    @Override
    public boolean isEncrypted() {
        ServerEntity entity = database.getServerDao().get(itemId);
        // Defaults to true when no row exists yet.
        return entity != null ? entity.isEnabled() : true;
    }

    @Override
    public DiscoveryConfig getStorageType() {
        DiscoveryConfig discoveryConfig = null;

        // Discovery data comes from a separate DAO query.
        DiscoveryConfigData data = database.getServerDao().getDiscoveryConfig(itemId);
        if (null != data) {
            String origin = data.getOrigin();
            String name = data.getBonjourServiceName();
            String fingerprint = data.getFingerprint();
            List<String> ips = data.getIps();

            // A config needs a service name or at least one IP. A null name with empty ips returns
            // null, while a name with null ips gets an empty list.
            if (null != name || (null != ips && !ips.isEmpty())) {
                discoveryConfig = new DiscoveryConfig(origin, name, fingerprint, null == ips ? CollectionsKt.emptyList() : ips);
            }
        }
        return discoveryConfig;
    }
}
