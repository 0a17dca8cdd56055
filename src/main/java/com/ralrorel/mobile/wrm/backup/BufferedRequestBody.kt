/*
 * Supplies an OkHttp request body from the first length bytes of an in-memory array and can route
 * them through the uploader's progress tracking while they are written.
 */
package com.ralrorel.mobile.wrm.backup

import com.ralrorel.mobile.entity.ResourceKind
import okhttp3.RequestBody
import okhttp3.MediaType
import okio.BufferedSink
import okio.Okio
import okio.Source
import java.io.ByteArrayInputStream

internal class BufferedRequestBody(
    private val length: Int,
    private val bytes: ByteArray,
    private val uploader: ResourceUploader,
    private val trackProgress: Boolean,
    private val kind: ResourceKind
) : RequestBody() {
    // ResourceUploader also hands over the chunks link, which the body itself does not need
    constructor(length: Int, bytes: ByteArray, uploader: ResourceUploader, chunksLink: java.net.URI, trackProgress: Boolean,
                kind: ResourceKind) : this(length, bytes, uploader, trackProgress, kind)

    /**
     * Reports length rather than bytes.size, so the declared size matches the slice that writeTo
     * sends.
     */
    override fun contentLength() = length.toLong()

    override fun contentType(): MediaType? = requestMediaType()

    /**
     * Each call builds a fresh stream over the array, so writing the body again starts from the
     * first byte.
     */
    override fun writeTo(sink: BufferedSink) {
        val byteStream = ByteArrayInputStream(bytes, 0, length)
        var source: Source = Okio.source(byteStream)
        if (trackProgress) {
            // ProgressSource is an inner class of ResourceUploader, so each wrapper is created
            // against this specific uploader instance.
            source = uploader.ProgressSource(kind, source)
        }
        // writeAll drains the source into the sink until the stream is exhausted.
        sink.writeAll(source)
    }
}
