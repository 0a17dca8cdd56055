package com.ralrorel.mobile.wrm.backup

import android.content.ContentResolver
import android.provider.OpenableColumns
import com.ralrorel.mobile.analysis.ResourceType
import com.ralrorel.mobile.browsing.net.BrowsingService
import com.ralrorel.mobile.archive2.executeAndCheck
import com.ralrorel.mobile.archive2.executeAndGetBody
import com.ralrorel.mobile.archive2.forEachPage
import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.Statistic.TransferState
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.provider.media.ThumbnailLoader
import com.ralrorel.mobile.serialization.AddedResource
import com.ralrorel.mobile.serialization.ItemKind
import com.ralrorel.mobile.serialization.TextItem
import com.ralrorel.mobile.serialization.UriItem
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper
import com.ralrorel.mobile.sync.SyncClient
import com.ralrorel.mobile.wrm.backup.api.BackupApi
import com.ralrorel.mobile.wrm.entity.BareAttachment
import com.ralrorel.mobile.wrm.entity.BareResourceEntity
import com.ralrorel.mobile.wrm.entity.ResourceId
import com.ralrorel.mobile.wrm.entity.hasDataArray
import com.ralrorel.mobile.wrm.entity.relativeItemLink
import com.ralrorel.mobile.wrm.entity.resolveSliceItem
import com.ralrorel.mobile.wrm.entity.toJsonArray
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.Okio
import okio.Source
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URI
import kotlin.reflect.KClass

internal class ResourceUploader(
    private val contentResolver: ContentResolver,
    private val browsingApi: BrowsingService,
    private val backupApi: BackupApi,
    private val normalizedSliceUrl: URI,
    private val analyzeResultStorage: SyncClient,
    private val progress: OperationStatistics
) {
    private fun addUploadedBytes(resourceKind: ResourceKind, bytes: Long) {
        progress.getStatistic(resourceKind)!!.sentBytes += bytes
        progress.getStatistic(resourceKind)!!.rate += bytes
        progress.report()
    }

    private fun addProgressItems(resourceKind: ResourceKind, itemsCount: Int = 1, dataSize: Long = 0) {
        with(progress.getStatistic(resourceKind)!!) {
            transferredBytes += itemsCount
            rate += dataSize
        }
        progress.endTime += itemsCount
        progress.report()
    }

    private fun resetUploadState(resourceKind: ResourceKind) {
        with(progress.getStatistic(resourceKind)!!) {
            state = TransferState.IDLE
            message = ""
            sentBytes = 0
            progress = 0
        }
        progress.report()
    }

    private fun startUpload(resourceKind: ResourceKind, message: String, size: Long?) {
        with(progress.getStatistic(resourceKind)!!) {
            state = TransferState.UPLOAD
            this.message = message
            sentBytes = 0
            progress = size ?: 0
        }
        progress.report()
    }

    private fun uploadChunks(
        resourceKind: ResourceKind,
        chunksLink: URI,
        trackProgress: Boolean,
        openStream: () -> InputStream
    ) {
        openStream().use { input ->
            val buffer = ByteArray(1 * 1024 * 1024)
            var offset: Long = 0
            while (true) {
                checkpoint()
                val amount = input.read(buffer)
                if (amount < 0) break

                val response =
                    backupApi
                        .fetchResource(
                            chunksLink.toString(),
                            MediaResourceMapper.toChunkJson(offset, amount)
                        )
                        .executeAndGetBody()
                val chunkLink = chunksLink.resolve(response["body"])

                backupApi
                    .putBody(
                        chunkLink.toString(),
                        BufferedRequestBody(
                            amount,
                            buffer,
                            this,
                            chunksLink,
                            trackProgress,
                            resourceKind
                        )
                    )
                    .executeAndCheck()

                offset += amount
            }
        }
    }

    inner class ProgressSource(private val resourceKind: ResourceKind, private val source: Source) :
        Source by source {
        override fun read(sink: Buffer, byteCount: Long): Long {
            val amount = source.read(sink, byteCount)
            // End of stream is reported as -1 and is not a transferred byte
            if (amount > 0) {
                addUploadedBytes(resourceKind, amount)
            }
            return amount
        }
    }

    private fun uploadResource(
        resourceKind: ResourceKind,
        uri: UriItem,
        parentLink: URI,
        resourceData: BareResourceEntity
    ) {
        var name = uri.uri.lastPathSegment ?: throw IllegalArgumentException("Resource URI is empty")
        var size: Long? = null
        val cursor = contentResolver.query(
            uri.uri,
            arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
            null,
            null,
            null
        )
        cursor?.use { it ->
            if (it.moveToFirst()) {
                if (!it.isNull(0)) {
                    name = it.getString(0)
                }

                if (!it.isNull(1)) {
                    size = it.getLong(1)
                }
            }
        }

        startUpload(resourceKind, name, size)

        fun openStream() = contentResolver.openInputStream(uri.uri) ?: throw FileNotFoundException()

        try {
            if (uri.isFlag) {
                val chunksLink = parentLink.resolve(resourceData["chunks"])
                uploadChunks(resourceKind, chunksLink, true, ::openStream)
            } else {
                uploadAttachment(
                    resourceKind,
                    parentLink,
                    resourceData.content!!,
                    true,
                    ::openStream
                )
            }
        } catch (t: Throwable) {
            timber.log.Timber.e(t, "Error on write content of $name with size=$size")
            throw (if (t.cause is FileNotFoundException) t.cause!! else t)
        }

        resetUploadState(resourceKind)
        resourceData.thumbnail?.let { attachment ->
            try {
                val thumbnailContent = when (uri.type) {
                    ItemKind.MEDIA_PHOTO ->
                        ThumbnailLoader.getImageThumbnailBytes(contentResolver, uri.uri)
                    ItemKind.MEDIA_VIDEO ->
                        ThumbnailLoader.getVideoThumbnailBytes(contentResolver, uri.uri)
                    else -> throw AssertionError("${uri.type} doesn't have thumbnails")
                }
                uploadAttachment(
                    resourceKind,
                    parentLink,
                    attachment,
                    false,
                    ByteArrayStreamProvider(thumbnailContent)
                )
            } catch (t: Exception) {
                timber.log.Timber.e(t, "Get and Put Thumbnail Exception name=$name, size=$size")
            }
        }
    }

    private fun uploadAttachment(
        resourceKind: ResourceKind,
        parentLink: URI,
        attachment: BareAttachment,
        uploadProgress: Boolean,
        openStream: () -> InputStream
    ) {
        val bodyLink = parentLink.resolve(attachment.bodyLink).toString()
        backupApi
            .putBody(
                bodyLink,
                object : RequestBody() {
                    override fun contentType() = octetStreamType

                    override fun writeTo(sink: BufferedSink) {
                        openStream().use { stream ->
                            val source = Okio.source(stream)
                            sink.writeAll(
                                if (uploadProgress) {
                                    ProgressSource(resourceKind, source)
                                } else {
                                    source
                                }
                            )
                        }
                    }
                }
            )
            .executeAndCheck()
    }

    fun <P, T : Any> uploadAndLinkEntities(
        resourceKind: ResourceKind,
        resourceType: ResourceType,
        idClass: KClass<T>,
        parentInfoProviderFn: (List<String>) -> P,
        parentLinkProviderFn: P.() -> URI,
        onItems: ((List<AddedResource<*>>) -> Unit)? = null
    ): Map<String, Map<String, URI>> {
        val newItems = analyzeResultStorage.fetchItems(idClass, resourceType)
        val links = mutableMapOf<String, MutableMap<String, URI>>()
        val newCalendarEvents = newItems.groupBy { parentInfoProviderFn(it.parentPath) }

        for ((parentInfo, calendarItems) in newCalendarEvents) {
            for (items in calendarItems.asIterable().chunked(128)) {
                // Total requested item data size
                val totalSize = items.sumOf { it.dataSize }
                // Limit each HTTP request to perform with at most 16 MB
                val maxRequestSize = 16L * 1024L * 1024L
                // We need to calculate requests amount in order to split items
                // It's equivalent to totalSize / maxRequestSize but rounded up
                val maxTotalRequests = maxOf((totalSize + maxRequestSize - 1) / maxRequestSize, 1)
                val itemsPerRequest = ((items.size + maxTotalRequests - 1) / maxTotalRequests).toInt()

                for (requestItems in items.asIterable().chunked(itemsPerRequest)) {
                    checkpoint()
                    val data = requestItems.map { it.resourceData }.toJsonArray()
                    val link = parentInfo.parentLinkProviderFn()
                    val serverResponse = backupApi
                        .listResources(link.toString(), data)
                        .executeAndGetBody()
                    for (resource in serverResponse) {
                        for ((relation, relativeChildLink) in resource.links) {
                            links.getOrPut(relation) { mutableMapOf() }[resource.id] =
                                link.resolve(relativeChildLink)
                        }
                    }

                    val (light, heavy) = requestItems.partition { it.unstructuredData.isEmpty() }

                    if (light.isNotEmpty()) {
                        // Items without unstructured data are complete once created on the server
                        val lightDataSize = light.sumOf { it.dataSize }
                        addProgressItems(resourceKind, light.size, lightDataSize)
                    }

                    val resourcesById = serverResponse.associateBy { it.id }
                    val unuploadedEvents = mutableSetOf<String>()

                    for (item in heavy) {
                        checkpoint()
                        val resourceData = resourcesById[item.id.toString()]!!
                        item.unstructuredData.forEach { data ->
                            when (data) {
                                is TextItem -> {
                                    val vcardLink = link.resolve(resourceData.vcard!!.bodyLink).toString()
                                    backupApi.submitRequest(vcardLink, data.text).executeAndCheck()
                                    addProgressItems(resourceKind, dataSize = item.dataSize)
                                }
                                is UriItem -> {
                                    try {
                                        when (data.type) {
                                            ItemKind.CONTACT_PHOTO -> {
                                                uploadAttachment(
                                                    resourceKind,
                                                    link,
                                                    resourceData.image!!,
                                                    uploadProgress = false
                                                ) {
                                                    contentResolver.openInputStream(data.uri)
                                                        ?: throw FileNotFoundException(
                                                            "Input stream couldn't be opened"
                                                        )
                                                }
                                            }
                                            ItemKind.MEDIA_PHOTO,
                                            ItemKind.MEDIA_VIDEO -> {
                                                uploadResource(
                                                    resourceKind,
                                                    data,
                                                    link,
                                                    resourceData
                                                )
                                                addProgressItems(resourceKind)
                                            }
                                            else -> { /* nothing to do */
                                            }
                                        }
                                    } catch (e: FileNotFoundException) {
                                        timber.log.Timber.w(e, "Data is missing for $item")
                                        unuploadedEvents.add(resourceData.id)
                                        link
                                            .resolve(resourceData.link)
                                            .resolve("?action=delete")
                                            .toString()
                                            .let { deleteLink ->
                                                backupApi.deleteEntry(deleteLink, com.google.gson.JsonObject())
                                            }
                                            .executeAndCheck()
                                    }
                                }
                            }
                        }
                    }

                    val serverItemsMetadata = serverResponse.associate { resource ->
                        resource.id to if (resource.id in unuploadedEvents) {
                            // Skip failed items
                            null
                        } else {
                            normalizedSliceUrl.relativeItemLink(link, resource.link)
                        }
                    }

                    (serverItemsMetadata.keys - unuploadedEvents)
                        .map { ResourceId(it) }
                        .let { body ->
                            if (body.isNotEmpty()) {
                                backupApi
                                    .performAction(link.toString(), "complete", body)
                                    .executeAndCheck()
                            }
                        }

                    var syncedBytes = 0L
                    for (item in requestItems) {
                        if (item.id is String && (item.id as String) in unuploadedEvents) continue
                        syncedBytes += item.dataSize
                    }

                    analyzeResultStorage.saveSyncState(
                        resourceType,
                        serverItemsMetadata.filterValues { it != null },
                        syncedBytes
                    )

                    onItems?.invoke(requestItems)
                }
            }
        }

        return links
    }

    fun <T : Any> deleteMissingItems(
        resourceKind: ResourceKind,
        resourceType: ResourceType,
        idClass: KClass<T>
    ) {
        val deletedItems = analyzeResultStorage.fetchDeletedItems(idClass, resourceType)
        for (item in deletedItems) {
            checkpoint()
            backupApi
                .deleteEntry(
                    normalizedSliceUrl.resolveSliceItem(item.serverItemId).resolve("?action=delete")
                        .toString(),
                    com.google.gson.JsonObject()
                )
                .executeAndCheck()
            addProgressItems(resourceKind)
        }

        // Remove state of deleted items
        val linksToDelete = deletedItems.associate { it.id to null }
        analyzeResultStorage.saveSyncState(resourceType, linksToDelete, 0)
    }

    fun <P, T : Any> syncResources(
        resourceKind: ResourceKind,
        resourceType: ResourceType,
        idClass: KClass<T>,
        parentInfoProvider: (List<String>) -> P,
        parentLinkProvider: P.() -> URI,
        onItems: ((List<AddedResource<*>>) -> Unit)? = null
    ) {
        uploadAndLinkEntities(
            resourceKind,
            resourceType,
            idClass,
            parentInfoProvider,
            parentLinkProvider,
            onItems
        )
        deleteMissingItems(resourceKind, resourceType, idClass)
    }

    fun deleteUnlistedEntities(normalizedDeviceUrl: URI, resourceLinks: List<String>) {
        val emptyResources = mutableListOf<BareResourceEntity>()
        forEachPage(
            normalizedDeviceUrl,
            { devicePage -> browsingApi.getBareResources(devicePage.toString(), false).executeAndGetBody() },
            { accountList ->
                // Collect accounts whose every listed resource link passes the data check
                accountList.filterTo(emptyResources) { account ->
                    resourceLinks.all { link ->
                        normalizedDeviceUrl.resolve(account[link])
                            .toString()
                            .let { resourceLink ->
                                browsingApi.getRawResponse(resourceLink, false).executeAndGetBody()
                            }
                            .hasDataArray()
                    }
                }
            }
        )
        emptyResources.forEach { resource ->
            normalizedDeviceUrl
                .resolve(resource.link)
                .resolve("?action=delete")
                .toString()
                .let { link -> backupApi.deleteEntry(link, com.google.gson.JsonObject()) }
                .executeAndCheck()
        }
    }
}
