package com.ralrorel.mobile.wrm.backup

import com.ralrorel.mobile.entity.ResourceKind
import okhttp3.RequestBody as b0
import okhttp3.MediaType as v
import okio.BufferedSink as d_2
import okio.Okio as l
import okio.Source as s
import java.io.ByteArrayInputStream

internal class BufferedRequestBody(
    private val length: Int,
    private val bytes: ByteArray,
    private val uploader: ResourceUploader,
    private val trackProgress: Boolean,
    private val kind: ResourceKind
) : b0() {
    // ResourceUploader also hands over the chunks link, which the body itself does not need
    constructor(length: Int, bytes: ByteArray, uploader: ResourceUploader, chunksLink: java.net.URI, trackProgress: Boolean,
                kind: ResourceKind) : this(length, bytes, uploader, trackProgress, kind)

    override fun contentLength() = length.toLong()

    override fun contentType(): v? = requestMediaType()

    override fun writeTo(sink: d_2) {
        val byteStream = ByteArrayInputStream(bytes, 0, length)
        var source: s = l.source(byteStream)
        if (trackProgress) {
            source = uploader.ProgressSource(kind, source)
        }
        sink.writeAll(source)
    }
}
