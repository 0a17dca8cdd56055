/*
 * Wraps one media-store row, held as ContentValues, as a sized resource tied to a storage root and
 * a URI. Each delegated property reads its column from the shared values on every access, so
 * nothing is cached except serializableValues. The delegates defined here turn a missing column
 * into "" or 0. withPath builds a new instance from a copy of the values with only the path column
 * replaced.
 */
package com.ralrorel.mobile.provider.media

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.provider.SizedResource
import com.ralrorel.mobile.provider.filterByExcludedKeys
import java.io.File
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class MediaResource(
    val values: ContentValues,
    val mediaItemType: MediaType,
    val root: StorageRoot,
    val uri: Uri
) : SizedResource<String> {

    // General Information
    val id: String by ContentStringDelegate(values, MediaStore.MediaColumns.DATA)
    /**
     * Reads the same DATE_MODIFIED column as modificationTime; gives 0 when the column is absent
     * or cannot be read as a number.
     */
    val hash: Long by ContentLongDelegate(values, MediaStore.MediaColumns.DATE_MODIFIED)
    // SizedResource data (the file path), and the modification tag that backups store as the hash
    override fun getData(): String = id
    /**
     * Always equal to hash.
     */
    val modificationTag: Long get() = hash

    // Data
    private val sizeInBytes: Long by ContentSizeDelegate(values, MediaStore.MediaColumns.SIZE)
    override fun getSize(): Long = sizeInBytes
    val displayName: String by NullableStringDelegate(values, MediaStore.MediaColumns.DISPLAY_NAME)
    val path: String by ContentPathDelegate(values, MediaStore.MediaColumns.DATA)

    // Metadata
    val creationTime: Long by DateAddedDelegate(values, MediaStore.MediaColumns.DATE_ADDED)
    val modificationTime: Long by LongValueDelegate(values, MediaStore.MediaColumns.DATE_MODIFIED)
    val mediaType: String by StringValueDelegate(values, MediaStore.MediaColumns.MIME_TYPE)
    val orientation: Int? by IntValueDelegate(values, MediaStore.MediaColumns.ORIENTATION)

    // Other
    val serializableValues: Map<String, Any?> by lazy {
        // Computed once on first access and then kept, unlike the delegated properties, which
        // re-read values each time.
        values.filterByExcludedKeys(ReservedColumns.reservedColumns)
    }

    /**
     * getAsString yields null for a missing key, so the result falls back to "".
     */
    private class ContentStringDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, String> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }

    private class ContentLongDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, Long> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getAsLong(key) ?: 0
        }
    }

    private class ContentSizeDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, Long> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getAsLong(key) ?: 0
        }
    }

    /**
     * Despite the name, this never returns null: a missing value becomes "".
     */
    private class NullableStringDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, String> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }

    private class ContentPathDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, String> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): String {
            return values.getAsString(key) ?: ""
        }
    }

    private class DateAddedDelegate(private val values: ContentValues, private val key: String) : ReadOnlyProperty<Any, Long> {
        override operator fun getValue(thisRef: Any, property: KProperty<*>): Long {
            return values.getAsLong(key) ?: 0
        }
    }

    fun withPath(path: String, root: StorageRoot): MediaResource {
        // File.startsWith compares whole path segments, so "/a/bc" does not count as under "/a/b";
        // a path outside the root throws IllegalArgumentException.
        require(File(path).startsWith(root.path)) { "Path $path doesn't start with the root path ${root.path}" }
        // Copying leaves this instance's values unchanged; all other columns, the media type and
        // the uri carry over to the new resource.
        val values = ContentValues(this.values)
        values.put(MediaStore.MediaColumns.DATA, path)
        return MediaResource(values, mediaItemType, root, uri)
    }

    override fun toString(): String {
        // id is the DATA column, the file path.
        return "Media resource $id (root: $root, hash: $hash)"
    }
}
