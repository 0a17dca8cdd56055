/*
 * Relocates a media item under this resolver's storage root by taking its path relative to its
 * original root and placing it inside the folder mapped for that root.
 */
package com.ralrorel.mobile.restore

import com.ralrorel.mobile.provider.media.MediaResource
import com.ralrorel.mobile.provider.media.StorageRoot
import java.io.File

internal class MediaPathResolver(
    private val storageRoot: StorageRoot
) : Function2<MediaResource, Map<StorageRoot, File>, MediaResource> {
    override fun invoke(
        media: MediaResource,
        rootToFolderMap: Map<StorageRoot, File>
    ): MediaResource {
        // relativeTo throws IllegalArgumentException when the path and the root have different
        // roots.
        val file = File(media.path2).relativeTo(media.root.path)

        val adjustedFolder = storageRoot.path
            .resolve(rootToFolderMap.getValue(media.root))
            .resolve(file)
            .canonicalFile

        val absolutePath = adjustedFolder.absolutePath
        return media.withPath(absolutePath, storageRoot)
    }
}
