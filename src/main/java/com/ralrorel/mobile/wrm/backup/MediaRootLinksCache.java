/*
 * Specialises the root cache for media storage: an item's parent path is reduced to its
 * StorageRoot key, that key becomes the root id for the fetch, and the fetched entity yields
 * assets and folders links.
 */
package com.ralrorel.mobile.wrm.backup;

import com.ralrorel.mobile.provider.media.StorageRoot;
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper;
import com.ralrorel.mobile.wrm.backup.api.BackupApi;
import com.ralrorel.mobile.wrm.entity.BareResourceEntity;

import java.net.URI;
import java.util.List;

final class MediaRootLinksCache extends ResourceRootCache<StorageRoot, MediaRootLinks> {
    @Override
    public MediaRootLinks buildRootInfo(BareResourceEntity entity) {
        // The entity's "assets" and "children" values are resolved against the resource type URI,
        // so relative references become absolute under it.
        URI assetsLink = this.getResourceTypeUri().resolve(entity.get("assets"));
        URI foldersLink = this.getResourceTypeUri().resolve(entity.get("children"));
        return new MediaRootLinks(assetsLink, foldersLink);
    }

    @Override
    public StorageRoot parseResourceTypeRoot(List<String> itemParentPath) {
        // Only the first component of the parsed root path result is kept as the cache key.
        return MediaResourceMapper.parseRootPath(itemParentPath).getFirst();
    }

    @Override
    public String serializeResourceTypeRoot(StorageRoot resourceTypeRoot) {
        return MediaResourceMapper.rootId(resourceTypeRoot);
    }

    public MediaRootLinksCache(BackupApi backupApi, URI resourceTypeUri) {
        super(backupApi, resourceTypeUri);
    }
}
