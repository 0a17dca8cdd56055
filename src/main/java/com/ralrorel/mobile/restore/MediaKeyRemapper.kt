/*
 * Rewrites the keys of a media-to-value map so each media item points at its restored location,
 * leaving the values untouched.
 */
package com.ralrorel.mobile.restore

import com.ralrorel.mobile.provider.media.MediaResource

internal class MediaKeyRemapper(
    private val restoreTask: RestoreTask,
    private val pathResolver: MediaPathResolver
) : Function1<Map<MediaResource, Any>, Map<MediaResource, Any>> {
    override fun invoke(
        mediaToResource: Map<MediaResource, Any>
    ): Map<MediaResource, Any> {
        // Folders are resolved once for the whole map, so every key is rewritten against the same
        // root-to-folder mapping.
        val rootToFolderMap = restoreTask.resolveFolders(mediaToResource)

        // If two rewritten keys are equal, mapKeys keeps the value of the later entry.
        return mediaToResource.mapKeys { (media, _) ->
            pathResolver(media, rootToFolderMap)
        }
    }
}
