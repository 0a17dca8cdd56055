/*
 * Produces a file inside a lazily supplied folder, named after the current local date and time.
 */
package com.ralrorel.mobile.restore

import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.reflect.KProperty

internal class TimestampedFileProvider(
    private val folder: Lazy<File>,
    private val property: KProperty<*>? = null
) : Function0<File> {
    /**
     * Calls made within the same second get the same name and so resolve to the same file.
     */
    override fun invoke(): File {
        val timestamp = DateFormat
                .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
                .format(Date())

        // Colons and slashes become underscores so the name stays a single path segment, so
        // 3:04:05 turns into 3_04_05.
        val escapedTimestamp = timestamp
                .replace(':', '_')
                .replace('/', '_')

        return folder.value.resolve(escapedTimestamp)
    }
}
