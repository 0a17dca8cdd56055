/*
 * Produces small image and video thumbnails from MediaStore content URIs, either as Bitmaps or as
 * JPEG bytes. Image decoding reads the bounds first, picks a sample size from a 320-pixel minimum
 * side and a 196608-pixel budget, then decodes again at that size. Files whose MIME type or path
 * extension is in the listed sets take an EXIF-aware path that may use the embedded thumbnail and
 * rotates by the EXIF orientation. The byte getters first look for a stored MediaStore mini
 * thumbnail and decode only when none can be read.
 */
package com.ralrorel.mobile.provider.media

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sqrt
import androidx.exifinterface.media.ExifInterface
import timber.log.Timber

object ThumbnailLoader {
/**
 * Picks a raw sample factor from decoded bounds, where -1 disables either limit. lowerBound is the
 * smallest factor that keeps the pixel count under maxNumOfPixels, and upperBound is the largest
 * that keeps both sides at least minSideLength; the pixel limit wins when they conflict. For
 * 4000x3000 with 320 and 196608: lowerBound = ceil(sqrt(61.03)) = 8 and upperBound = min(12, 9) =
 * 9, so 9 is returned.
 */
private fun computeSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
    val w: Double = options.outWidth.toDouble()
    val h: Double = options.outHeight.toDouble()
    val lowerBound = if (maxNumOfPixels == -1) 1 else ceil(sqrt(w * h / maxNumOfPixels)).toInt()
    val upperBound = if (minSideLength == -1) 128 else min(floor(w / minSideLength), floor(h / minSideLength)).toInt()
    if (upperBound < lowerBound) {
        return lowerBound
    }
    return if (maxNumOfPixels == -1 && minSideLength == -1) 1 else if (minSideLength == -1) lowerBound else upperBound
}

/**
 * Rounds the raw factor up to a power of two when it is at most 8, otherwise up to a multiple of
 * 8, so 5 becomes 8 and 9 becomes 16.
 */
private fun computePowerOfTwoSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
    val inital = computeSampleSize(options, minSideLength, maxNumOfPixels)
    return if (inital <= 8) {
        var roundedSize = 1
        while (roundedSize < inital) {
            roundedSize = roundedSize shl 1
        }
        roundedSize
    } else {
        (inital + 7) / 8 * 8
    }
}

/**
 * Returns null when the bounds can't be read, when no stream is returned, or on IOException or
 * OutOfMemoryError, which are logged.
 */
fun decodeSampledBitmap(resolver: ContentResolver, uri: Uri): Bitmap? {
    // Holds the first row's MIME type and DATA path, or null when the query gives no cursor or no
    // row.
    val mimeType = resolver.query(uri, arrayOf(MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.DATA), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(0) to it.getString(1) else null
    }
    try {
    if (mimeType != null) {
        val (mime, path) = mimeType
        // A matching MIME type or extension routes to the EXIF-aware path with the same size
        // limits.
        if (mime != null && mime in rawMimeTypes) {
            return decodeRotatedBitmap(resolver, uri, 320, 196608)
        }
        // The extension is uppercased before the lookup, so "a.dng" matches "DNG".
        getExtension(path)?.uppercase(Locale.getDefault())?.let { ext ->
            if (ext in rawExtensions) {
                return decodeRotatedBitmap(resolver, uri, 320, 196608)
            }
        }
    }
        var input: InputStream? = null
        // This first pass only fills outWidth and outHeight and consumes the stream, so a new
        // stream is opened for the real decode.
        val options = BitmapFactory.Options().apply {
            inSampleSize = 1
            inJustDecodeBounds = true
        }
        input = resolver.openInputStream(uri)
        input?.use { BitmapFactory.decodeStream(it, null, options) }

        // BitmapFactory reports a failed bounds decode as -1 sizes.
        if (options.outWidth == -1 || options.outHeight == -1)
            return null

        options.inSampleSize = computePowerOfTwoSampleSize(options, 320, 196608)
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        input = resolver.openInputStream(uri)
        return input?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
    } catch (e: IOException) {
        Timber.e(e)
    } catch (e: OutOfMemoryError) {
        Timber.e("Unable to decode file $uri due to OutOfMemoryError", e)
    }
    return null
}

/**
 * Opens the content up to three times: once for EXIF, once for the original's bounds, and once for
 * the chosen decode. Both sample sizes use the same limits, so the thumbnail width and the
 * original width are compared at their decoded scale.
 */
private fun decodeRotatedBitmap(resolver: ContentResolver, uri: Uri, size: Int, maxPixels: Int): Bitmap? {
    // EXIF data of the file
    resolver.openInputStream(uri)?.use {
        ExifInterface(it)
    }.let {
        var thumbnailData: ByteArray? = null
        val options = BitmapFactory.Options()
        var thumbnailWidth = 0
        // Thumbnail bytes exist only when the EXIF data embeds one, and they are kept in
        // thumbnailData for both decodes.
        if (it != null && it.thumbnail.also { tb -> thumbnailData = tb } != null) {
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData!!.size, options)

            options.inSampleSize = computePowerOfTwoSampleSize(options, size, maxPixels)
            // Without a thumbnail this stays 0, so the comparison below falls back to the
            // original.
            thumbnailWidth = options.outWidth / options.inSampleSize
        }

        // Missing EXIF data gives null and a missing tag gives 1, and both map to no rotation.
        val orientation = it?.getAttributeInt("Orientation", 1)
        // Only orientation codes 3, 6 and 8 rotate; all other codes, including mirrored ones, get
        // 0.
        val rotation = when (orientation) {
            3 -> 180
            6 -> 90
            8 -> 270
            else -> 0
        }

        val originalOptions = BitmapFactory.Options()
        originalOptions.inJustDecodeBounds = true
        resolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, originalOptions)
        }

        originalOptions.inSampleSize = computePowerOfTwoSampleSize(originalOptions, size, maxPixels)
        val originalWidth = originalOptions.outWidth / originalOptions.inSampleSize

        // The embedded thumbnail is used when it is at least as wide as the sampled image
        if (thumbnailData != null && thumbnailWidth >= originalWidth) {
            // Decodes with options still holding the thumbnail's own sample size.
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData!!.size, options)?.let { bitmap ->
                if (rotation != 0) {
                    val matrix = Matrix().apply { setRotate(rotation.toFloat()) }
                    // Filtering is on, and for 90 and 270 degrees the result swaps width and
                    // height.
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                } else {
                    bitmap
                }
            }
        } else {
            // Decodes from a fresh stream at originalOptions' sample size.
            originalOptions.inJustDecodeBounds = false
            return resolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, originalOptions)
            }?.let { bitmap ->
                if (rotation != 0) {
                    val matrix = Matrix().apply { setRotate(rotation.toFloat()) }
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                } else {
                    bitmap
                }
            }
        }

    }
}

/**
 * Compared against the uppercased text after the first dot of the DATA path.
 */
private val rawExtensions = setOf("JPG", "JPEG", "DNG", "CR2", "NEF", "NRW", "ARW", "RW2", "ORF", "RAF", "PEF", "SRW")

val rawMimeTypes = setOf("image/jpeg", "image/x-adobe-dng", "image/x-canon-cr2", "image/x-nikon-nef",
    "image/x-nikon-nrw", "image/x-sony-arw", "image/x-panasonic-rw2", "image/x-olympus-orf",
    "image/x-fuji-raf", "image/x-pentax-pef", "image/x-samsung-srw")

/**
 * Returns everything after the first dot, so "a.b.nef" gives "b.nef", and returns null when there
 * is no name or no dot.
 */
private fun getExtension(filename: String?): String? {
    var result: String? = null
    if (filename != null) {
        val i = filename.indexOf('.')
        if (i >= 0) {
            return filename.substring(i + 1)
        }
    }
    return result
}

fun getImageThumbnailBytes(resolver: ContentResolver, uri: Uri): ByteArray {
    // The last path segment must be a numeric image id, because a null or non-numeric segment
    // throws before any query.
    var thumbnailCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, uri.lastPathSegment!!.toLong(),
            MediaStore.Images.Thumbnails.MINI_KIND, arrayOf(MediaStore.Images.Thumbnails._ID))
    return readThumbnailBytes(resolver, thumbnailCursor, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI) {
        decodeSampledBitmap(resolver, uri)
    }
}

/**
 * Reads the stored thumbnail through the first row's id appended to baseUri. Otherwise it runs
 * fallbackLazy and compresses the result as JPEG at quality 80. Any failure reading the stored
 * thumbnail is logged and falls through, and a null fallback bitmap gives an empty array.
 */
private fun readThumbnailBytes(resolver: ContentResolver, cursor: Cursor?, baseUri: Uri, fallbackLazy: () -> Bitmap?): ByteArray {
    cursor?.use {
        if (it.moveToFirst()) {
            var contentUri: Uri? = null
            try {
                contentUri = ContentUris.withAppendedId(baseUri, it.getLong(0))
                // This return leaves the whole function from inside both use blocks, which closes
                // the stream and the cursor.
                resolver.openInputStream(contentUri)?.use { input ->
                    return input.readBytes()
                }
            } catch (e: FileNotFoundException) {
                Timber.w(e, "Didn't find the thumbnail at $contentUri")
            } catch (th: Throwable) {
                Timber.e(th, "Can't get the thumbnail at $contentUri")
            }
        }
    }
    val bufferedStream = ByteArrayOutputStream()
    fallbackLazy()?.compress(Bitmap.CompressFormat.JPEG, 80, bufferedStream)
    return bufferedStream.toByteArray()
}

/**
 * Selects the mini-kind row whose VIDEO_ID equals the URI's last segment, passed as a bind
 * argument.
 */
fun getVideoThumbnailBytes(resolver: ContentResolver, uri: Uri): ByteArray =
        resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Thumbnails._ID),
                "${MediaStore.Video.Thumbnails.KIND} = ${MediaStore.Video.Thumbnails.MINI_KIND} AND " +
                        "${MediaStore.Video.Thumbnails.VIDEO_ID} = ?", arrayOf(uri.lastPathSegment), null).let { thumbnailCursor ->

            readThumbnailBytes(resolver, thumbnailCursor, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI) {
                // The fallback parses the segment as Long, so a non-numeric id throws here,
                // outside the catches in readThumbnailBytes.
                MediaStore.Video.Thumbnails.getThumbnail(resolver, uri.lastPathSegment!!.toLong(),
                        MediaStore.Video.Thumbnails.MINI_KIND, null)
            }
        }
}
