/*
 * Caches per-root information for one resource type, fetching a root's entity from the backup API
 * only when the map has no non-null value for that root. Subclasses supply three steps: turning an
 * item's parent path into a root key, turning the key into the id sent to the API, and building
 * info from the fetched entity. getRootInfo runs them in that order and stores each result in a
 * plain HashMap with no locking.
 */
package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.archive2.WrmCallsKt;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class ResourceRootCache<ResourceTypeRootT, RootInfoT> {
    private final BackupApi backupApi;
    private final URI resourceTypeUri;
    /**
     * Keyed by the parsed root, so root types need consistent equals and hashCode; getCache hands
     * out this same mutable map.
     */
    private final Map<ResourceTypeRootT, RootInfoT> rootInfos;

    public abstract RootInfoT buildRootInfo(BareResourceEntity entity);

    public abstract ResourceTypeRootT parseResourceTypeRoot(List<String> itemParentPath);

    public abstract String serializeResourceTypeRoot(ResourceTypeRootT resourceTypeRoot);

    // Returns the cached root info, fetching and caching it from the backup API on first access
    public final RootInfoT getRootInfo(List<String> itemParentPath) {
        ResourceTypeRootT resourceTypeRoot = this.parseResourceTypeRoot(itemParentPath);
        RootInfoT rootInfo = this.rootInfos.get(resourceTypeRoot);
        // A null stored value counts as a miss, so that root is fetched again.
        if (rootInfo != null) return rootInfo;

        String rootId = this.serializeResourceTypeRoot(resourceTypeRoot);
        BackupApi api = this.backupApi;
        String typeUri = this.resourceTypeUri.toString();
        BareResourceEntity bareResourceEntity = WrmCallsKt.executeAndGetBody(api.fetchResource(typeUri, rootId));
        // Nothing is stored until buildRootInfo returns, so an exception from the fetch or the
        // build leaves the map unchanged.
        rootInfo = this.buildRootInfo(bareResourceEntity);
        this.rootInfos.put(resourceTypeRoot, rootInfo);

        return rootInfo;
    }

    public final Map<ResourceTypeRootT, RootInfoT> getCache() {
        return this.rootInfos;
    }

    protected final URI getResourceTypeUri() {
        return this.resourceTypeUri;
    }

    public ResourceRootCache(BackupApi backupApi, URI resourceTypeUri) {
        this.backupApi = backupApi;
        this.resourceTypeUri = resourceTypeUri;
        this.rootInfos = new HashMap<>();
    }
}
