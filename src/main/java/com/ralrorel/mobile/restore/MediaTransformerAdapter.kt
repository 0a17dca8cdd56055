/*
 * Exposes a MediaKeyRemapper behind the same map-to-map function type and passes each call
 * straight through to it.
 */
package com.ralrorel.mobile.restore

import com.ralrorel.mobile.provider.media.MediaResource

internal class MediaTransformerAdapter(
    private val remapper: MediaKeyRemapper
) : Function1<Map<MediaResource, Any>, Map<MediaResource, Any>> {
    override fun invoke(mediaToResource: Map<MediaResource, Any>)
            = remapper(mediaToResource)
}
