package com.ralrorel.mobile.wrm.backup

import com.ralrorel.mobile.entity.ResourceKind
import h.b0
import h.v
import i.d_2
import i.l
import i.s
import java.io.ByteArrayInputStream

class BufferedRequestBody(
    private val length: Int,
    private val bytes: ByteArray,
    private val uploader: ResourceUploader,
    private val trackProgress: Boolean,
    private val kind: ResourceKind
) : b0() {
    override fun a() = length.toLong()

    override fun b(): v? = requestMediaType()

    override fun g(sink: d_2) {
        val byteStream = ByteArrayInputStream(bytes, 0, length)
        var source: s = l.f(byteStream)
        if (trackProgress) {
            source = uploader.ProgressSource(kind, source)
        }
        sink.H(source)
    }
}
