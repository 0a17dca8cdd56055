/*
 * Lists videos from the external video media store as a batch resource provider. query returns
 * every video, queryByIds restricts the same query to given file paths, and isResourceValid checks
 * that one path still exists. MediaSaver builds the cursors and the IN clause.
 */
package com.ralrorel.mobile.provider.media

import android.content.Context
import android.provider.MediaStore
import com.ralrorel.mobile.analysis.ResourceType
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.provider.BatchResourceProvider
import com.ralrorel.mobile.provider.ResourceCursor
import com.ralrorel.mobile.provider.ResourceRetrievalException
import kotlin.jvm.Throws

object VideoMediaSource : BatchResourceProvider<String, MediaResource>() {
    private val mediaType: ResourceType = ResourceType.VIDEO
    /**
     * getCount reports this fixed value.
     */
    private var limit = 999
    private val projection = arrayOf(MediaStore.MediaColumns.DATA)
    /**
     * containsPath overwrites element 0 before each lookup.
     */
    private val pathArgs = arrayOf("")
    override fun getConfig(): ResourceType
        = mediaType

    /**
     * The id must be non-null, since the cast fails on null.
     */
    override fun isResourceValid(context: Context, id: String?) =
        context.containsPath(id as String)

    override fun getCount(): Int = limit

    @Throws(ResourceRetrievalException::class)
    override fun query(context: Context): ResourceCursor<MediaResource> =
        MediaSaver.queryMedia(context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaType.VIDEOS,
            MediaSaver.baseProjection,
            null
        )

    @Throws(ResourceRetrievalException::class)
    override fun queryByIds(context: Context, ids: Set<String>): ResourceCursor<MediaResource> {

        // A null or empty set gives no filter, so every video is returned. For two paths, inClause
        // builds two placeholders, and the two paths follow as arguments.
        val whereClause =
            if (ids.isNullOrEmpty()) null else MediaSaver.inClause(MediaStore.MediaColumns.DATA, ids.size)

        return MediaSaver.queryMedia(context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaType.VIDEOS,
            MediaSaver.projectionWithMimeType,
            whereClause,
            *(ids?.toTypedArray() ?: emptyArray())
        )
    }


    // Checks whether a video with the given file path exists in the media store.
    private fun Context.containsPath(id: String): Boolean {
        pathArgs[0] = id
        return this.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.MediaColumns.DATA} = ?",
            pathArgs,
            "${MediaStore.MediaColumns.DATA} DESC"
        ).use {
            // True when at least one row matches. A null cursor counts as absent.
            it?.moveToFirst() ?: false
        }
    }
}
