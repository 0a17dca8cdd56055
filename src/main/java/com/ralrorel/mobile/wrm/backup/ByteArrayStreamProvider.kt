/*
 * Hands out a new stream over the same byte array on each call, so every reader starts at position
 * zero.
 */
package com.ralrorel.mobile.wrm.backup

import java.io.ByteArrayInputStream

internal class ByteArrayStreamProvider(private val bytes: ByteArray) : () -> ByteArrayInputStream {
    override fun invoke(): ByteArrayInputStream {
        return ByteArrayInputStream(bytes)
    }
}
