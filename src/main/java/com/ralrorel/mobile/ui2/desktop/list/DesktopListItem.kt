/*
 * List row data for a desktop file entry, built from its FileEntry and exposed as a Photos restore
 * reference, with highlighting set from isDownloadable.
 */
package com.ralrorel.mobile.ui2.desktop.list

import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.RepositoryObjectRef
import com.ralrorel.mobile.desktop.FileEntry
import com.ralrorel.mobile.ui2.files.SelectableItem

data class DesktopListItem(
    val desktopObject: FileEntry,
    private val isDownloadable: Boolean
) : SelectableItem(restorableItem = RepositoryObjectRef(desktopObject.credentials, ResourceKind.Photos)) {

    val objectId = desktopObject.path
    val name = desktopObject.name
    /**
     * The text after the first '.' is passed to TextTruncator with 5; a name with no dot gives
     * indexOf -1, so the whole name is used.
     */
    val extension = TextTruncator.truncate(desktopObject.name.substring(desktopObject.name.indexOf('.') + 1), 5).toString()
    val desktopType = desktopObject.type
    val size = desktopObject.modifiedTime

    init {
        highlighted = isDownloadable
    }
}
