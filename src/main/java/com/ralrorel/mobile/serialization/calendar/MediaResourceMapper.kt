/*
 * Converts media resources and storage roots between MediaResource objects and JSON. On the way
 * out, toSerializedRecord builds a parent path of primary flag, root path and folders, then calls
 * toSerializedItem. toSerializedItem nests an android_specific block inside metadata and adds
 * content and thumbnail descriptors. On the way in, fromMetadata rebuilds the root from
 * rootMetadata and resolves the stored relative path inside it, or hands iOS metadata to
 * restoreIosMedia. The only shared state is a per-thread Calendar that toSerializedItem reuses.
 */
package com.ralrorel.mobile.serialization.calendar

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore.MediaColumns
import com.ralrorel.mobile.analysis.ResourceType
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.desktop.ReadableFile
import com.ralrorel.mobile.provider.computeFileHash
import com.ralrorel.mobile.provider.media.MediaResource
import com.ralrorel.mobile.provider.media.StorageRoot
import com.ralrorel.mobile.provider.media.ThumbnailLoader
import com.ralrorel.mobile.provider.CalendarKt.normalizeTimestamp
import com.ralrorel.mobile.serialization.AddedResource
import com.ralrorel.mobile.serialization.ItemKind
import com.ralrorel.mobile.serialization.*
import com.ralrorel.mobile.serialization.JsonDocument
import com.ralrorel.mobile.serialization.MissingKeyException
import com.ralrorel.mobile.serialization.ParseException
import com.ralrorel.mobile.serialization.UriItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.Calendar

// Serialization of media resources and their storage roots to and from JSON.

object MediaResourceMapper {
/**
 * Holds one Calendar per thread, so toSerializedItem reuses an instance without sharing a mutable
 * Calendar across threads.
 */
private val calendarCache = ThreadLocal<Calendar>()

/**
 * Assumes resource.path starts with the root's absolute path and cuts off that many characters,
 * e.g. root "/storage/emulated/0" and path "/storage/emulated/0/DCIM/a.jpg" give "/DCIM/a.jpg"; a
 * path shorter than the root makes substring throw.
 */
private fun splitRootPath(resource: MediaResource): Pair<String, String> {
    val sourceId = resource.root.path.absolutePath

    val resourcePath = resource.path.substring(sourceId.length)
    return Pair(sourceId, resourcePath)
}

/**
 * Rejects children that normalize to a place outside root, e.g. root "/sdcard" with "a/../../etc"
 * gives "/etc" and a ParseException; File.startsWith compares whole path components, so "/sdcard2"
 * is not under "/sdcard". The returned file is the un-normalized resolution.
 */
private fun resolveInsideRoot(root: File, child: String): File {
    val base = root.absoluteFile.normalize()
    val resolved = root.resolve(child)
    if (!resolved.absoluteFile.normalize().startsWith(base)) {
        throw ParseException("Path is outside of the storage root: $child")
    }
    return resolved
}

/**
 * creationTime is always 0, and a hash is computed, by reading the file, only when a file is
 * passed.
 */
private fun buildFileMetadata(modificationTime: Long, size: Long, file: File?) = JsonObject().apply {
    addProperty("creationTime", 0)
    addProperty("modificationTime", modificationTime)
    addProperty("size", size)
    file?.also {
        addProperty("hash", computeFileHash(file))
    }
}

/**
 * Always typed as PHOTOS with an empty Uri, and DATA holds the desktop file name as given rather
 * than a path under root.
 */
fun fromDesktopFile(root: StorageRoot, desktopFile: ReadableFile): MediaResource {
    val contentValues = ContentValues().apply {
        put(MediaColumns.DATA, desktopFile.name)
        put(MediaColumns.DATE_MODIFIED, desktopFile.modifiedTime)
        put(MediaColumns.SIZE, desktopFile.size)
    }

    return MediaResource(contentValues, MediaType.PHOTOS, root, Uri.EMPTY)
}

private fun restoreIosMedia(metadata: Map<String, Any>, type: MediaType, displayName: String?, root: StorageRoot): MediaResource {
    if (displayName == null) throw ParseException("Display name can't be null when restoring iOS media")
    // ModificationDate is scaled down by 1,000,000 before it is stored as date_modified
    val modificationDate = (metadata["ModificationDate"] as? Number)?.toLong()?.let { it / 1_000_000 } ?: 0L
    val contentValues = ContentValues().apply {
        // The file lives under the default root, and the display name must resolve inside it or a
        // ParseException is thrown; size is unknown and stored as 0.
        put(MediaColumns.DATA, resolveInsideRoot(root.path, displayName).absolutePath)
        put(MediaColumns.DATE_MODIFIED, modificationDate)
        put(MediaColumns.SIZE, 0)
    }
    return MediaResource(contentValues, type, root, Uri.EMPTY)
}

/**
 * iOS metadata uses only defaultRoot and displayName. Otherwise rootMetadata must hold an
 * android_specific map with a String path and a Boolean is_primary. An absent or null value throws
 * MissingKeyException, and a value of the wrong type throws ParseException.
 */
fun fromMetadata(metadata: Map<String, Any>, rootMetadata: Map<String, Any>, type: MediaType, displayName: String?, dateModified: Long?, defaultRoot: StorageRoot): MediaResource {
    if (isIosMetadata(metadata)) return restoreIosMedia(metadata, type, displayName, defaultRoot)
    val androidSpecific = rootMetadata["android_specific"] as? Map<*, *> ?: throw ParseException("Value is not a map: ${rootMetadata["android_specific"]}")
    // A non-String key fails require and throws IllegalArgumentException rather than
    // ParseException.
    require(androidSpecific.keys.all { it is String } && androidSpecific.values.all { it is Any? }) {
        "One or more keys or values have invalid type"
    }
    val path = androidSpecific["path"]
    val path2 = path?.run {
        this as? String ?: throw ParseException("path" + " is not a ${String::class.java}, was ${this::class.java}")
    } ?: throw MissingKeyException("path")
    val isPrimary = androidSpecific["is_primary"]
    val isPrimary2 =
        isPrimary?.run {
            this as? Boolean ?: throw ParseException("is_primary" + " is not a ${Boolean::class.java}, was ${this::class.java}")
        } ?: throw MissingKeyException("is_primary")
    val storageRoot = StorageRoot(File(path2), isPrimary2)
    val contentValues = getRequiredContentValues(metadata, "android_specific")
    // This is the relative "path" key that toSerializedItem writes, and it is required even when
    // DATA is already present.
    val relativePath = contentValues.getAsString("path") ?: throw MissingKeyException("path")
    if (!contentValues.keySet().contains(MediaColumns.DATA)) {
        // The stored relative path starts with a slash, strip it before resolving against the root
        val absolutePath = resolveInsideRoot(storageRoot.path, relativePath.removePrefix("/")).absolutePath
        contentValues.put(MediaColumns.DATA, absolutePath)
    }
    // A date_modified value already in the metadata takes precedence over the dateModified
    // argument.
    if (!contentValues.keySet().contains(MediaColumns.DATE_MODIFIED) && dateModified != null) {
        contentValues.put(MediaColumns.DATE_MODIFIED, dateModified)
    }
    // Drops the export-only keys resource_kind, exif_orientation and path; the size and time keys
    // that toSerializedItem also writes stay in the values.
    contentValues.keySet().removeAll(listOf("resource_kind", "exif_orientation", "path"))
    return MediaResource(contentValues, type, storageRoot, Uri.EMPTY)
}

fun isIosMetadata(metadata: Map<String, Any>): Boolean {
    // Only the exact string "iOS" counts; other values and a missing key mean Android metadata.
    return metadata["Platform"] == "iOS"
}

@JvmStatic
fun parseRootPath(parentPath: List<String>): Pair<StorageRoot, List<String>> {
    val primary = parentPath[0].toBoolean()
    val rootDir = File(parentPath[1])
    return StorageRoot(rootDir, primary) to parentPath.drop(2)
}

fun toSerializedItem(resource: MediaResource): JsonDocument {
    val (sourceId, resourcePath) = splitRootPath(resource)

    val metadata = JsonObject().apply {
        addProperty(DefaultMetadata.platformPair.first, DefaultMetadata.platformPair.second)
        addProperty(DefaultMetadata.versionPair.first, DefaultMetadata.versionPair.second)
        val androidSpecificMetadata = resource.serializableValues.toJson()
        val resourceKindString = when (resource.mediaItemType) {
            MediaType.PHOTOS -> "PHOTOS"
            MediaType.VIDEOS -> "VIDEOS"
        }
        androidSpecificMetadata.addProperty("resource_kind", resourceKindString)
        androidSpecificMetadata.addProperty("exif_orientation", resource.exifOrientation())
        androidSpecificMetadata.addProperty("path", resourcePath)
        androidSpecificMetadata.addProperty("size", resource.size)
        androidSpecificMetadata.addProperty("creation_time", resource.creationTime)
        androidSpecificMetadata.addProperty("modification_time", resource.modificationTime)
        add("android_specific", androidSpecificMetadata)
    }

    val jsonObject = JsonObject().apply {
        addProperty("id", resource.path)
        // A null or empty display name falls back to the last segment of the absolute path.
        val displayName = resource.displayName?.takeIf { it.isNotEmpty() } ?: File(resource.path).name
        addProperty("displayName", displayName)
        addProperty("modificationTag", resource.modificationTag)
        add("metadata", metadata)
        addProperty("sourceID", sourceId)

        val timestampCalendar = calendarCache.get() ?: Calendar.getInstance().also {
            calendarCache.set(it)
        }

        normalizeTimestamp(timestampCalendar, resource.creationTime)

        addProperty("creationTime", formatDate(timestampCalendar.timeInMillis))

        // On the same thread this is the instance from above, so the creation time must be
        // formatted before this second normalizeTimestamp call.
        val modifiedCalendar = calendarCache.get() ?: Calendar.getInstance().also {
            calendarCache.set(it)
        }

        normalizeTimestamp(modifiedCalendar, resource.modificationTime)

        addProperty("modificationTime", formatDate(modifiedCalendar.timeInMillis))
        // Numeric kind is 1 for photos and 2 for videos, alongside the resource_kind string in the
        // metadata.
        val kindNumber = when (resource.mediaItemType) {
            MediaType.PHOTOS -> 1
            MediaType.VIDEOS -> 2
        }
        addProperty("kind", kindNumber)
        addProperty("mediaType", resource.mediaType)
        addProperty("hasChunks", needsChunks(resource))
        // The time is multiplied by 1_000_000, e.g. 5 becomes 5_000_000; content hashes the file
        // at resource.path, while thumbnail has the same time and size but no hash.
        add("content", buildFileMetadata(resource.modificationTime * 1_000_000, resource.size, File(resource.path)))
        add("thumbnail", buildFileMetadata(resource.modificationTime * 1_000_000, resource.size, null))
    }

    return JsonDocument(resource.data, jsonObject, metadata)
}

/**
 * The JSON id and the document key use path.toString(), while android_specific stores the absolute
 * path that fromMetadata later reads back.
 */
fun rootToSerializedItem(root: StorageRoot): JsonDocument {
    val metadata = JsonObject().apply {
        addProperty(DefaultMetadata.platformPair.first, DefaultMetadata.platformPair.second)
        addProperty(DefaultMetadata.versionPair.first, DefaultMetadata.versionPair.second)
        val androidSpecificMetadata = JsonObject().apply {
            addProperty("is_primary", root.isPrimary)
            addProperty("path", root.path.absolutePath)
        }
        add("android_specific", androidSpecificMetadata)
    }

    val jsonObject = JsonObject().apply {
        addProperty("displayName", root.path.name)
        addProperty("id", root.path.toString())
        add("metadata", metadata)
        val rootObject = JsonObject()
        rootObject.addProperty("id", "root")
        add("root", rootObject)
    }

    return JsonDocument(root.path.toString(), jsonObject, metadata)
}

/**
 * Maps rotation degrees to EXIF orientation codes only for raw mime types: 0→1, 90→6, 180→3,
 * 270→8; any other angle, and every non-raw type, gives 0.
 */
private fun MediaResource.exifOrientation(): Int {
    return if (mediaType in ThumbnailLoader.rawMimeTypes) {
        when (orientation) {
            0 -> 1
            90 -> 6
            180 -> 3
            270 -> 8
            else -> 0
        }
    } else {
        0
    }
}

fun toChunkJson(offset: Long, size: Int): String {
    return Gson().toJson(ChunkEntity(offset, size))
}

fun toSerializedRecord(resource: MediaResource): AddedResource<String> {
    val resourceType = when (resource.mediaItemType) {
        MediaType.PHOTOS -> ResourceType.PHOTO
        MediaType.VIDEOS -> ResourceType.VIDEO
    }

    val (sourceId, resourcePath) = splitRootPath(resource)
    // Builds [primary flag, root path, folder segments], e.g. "/DCIM/Camera/a.jpg" gives ["DCIM",
    // "Camera"] once the file name is dropped; parseRootPath splits the same shape apart.
    val parentPath = (listOf(
        resource.root.isPrimary.toString(),
        sourceId
    ) + Uri.parse(resourcePath).pathSegments.dropLast(1))

    val item = toSerializedItem(resource)
    val itemKind = when (resource.mediaItemType) {
        MediaType.PHOTOS -> ItemKind.MEDIA_PHOTO
        MediaType.VIDEOS -> ItemKind.MEDIA_VIDEO
    }
    // The single UriItem carries the same chunk flag as the item's hasChunks field.
    val uriItem = UriItem(itemKind, resource.uri, resource.size, needsChunks(resource))
    return AddedResource(
        resource.data,
        resourceType,
        parentPath,
        resource.modificationTag,
        item.toJsonString(),
        listOf(uriItem)
    )
}

@JvmStatic
fun buildEntryJson(id: String, parentId: String, sourceId: String): String {
    val jsonObject = JsonObject().apply {
        addProperty("displayName", id)
        addProperty("id", id)
        addProperty("parentID", parentId)
        addProperty("sourceID", sourceId)
    }
    return jsonObject.toString()
}

@JvmStatic
fun rootId(root: StorageRoot): String {
    return rootToSerializedItem(root).toJsonString()
}

/**
 * 4 MiB is 4_194_304 bytes; the check is strictly greater, so a file of exactly that size is not
 * chunked.
 */
private const val CHUNK_THRESHOLD = 4 * 1024 * 1024

private fun needsChunks(resource: MediaResource): Boolean {
    return resource.size > CHUNK_THRESHOLD
}
}
