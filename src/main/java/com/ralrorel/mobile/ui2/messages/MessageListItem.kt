/*
 * Wraps one message Thumbnail as a selectable, restorable list entry that orders itself by time.
 * The restore reference comes from the thumbnail's credentials with the Messages kind, the hash of
 * its object id is the item's identity, and the direction picks which parsed timestamp is
 * compared.
 */
package com.ralrorel.mobile.ui2.messages

import com.ralrorel.mobile.desktop.Thumbnail
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.RepositoryObjectRef as RestorableRepositoryObject
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.util.DateFormatter
import com.ralrorel.mobile.wrm.entity.MessageDirection
import java.util.Date

class MessageListItem(val message: Thumbnail) :
    SelectableItem(restorableItem = RestorableRepositoryObject(message.credentials, ResourceKind.Messages)),
    Comparable<MessageListItem> {

    val stableId: Int = (restorableItem as RestorableRepositoryObject).repositoryObjectId.hashCode()

    private val direction = MessageDirection.Companion.fromIntValue(message.type)
    /**
     * Both dates are parsed once at construction, so an item's sort position never changes while
     * it lives.
     */
    private val incomingDate = Date(DateFormatter.parseTimestamp(message.format))
    private val outgoingDate = Date(DateFormatter.parseTimestamp(message.etag))

    /**
     * Any direction other than INCOMING, including values fromIntValue does not match, falls back
     * to the outgoing date.
     */
    private val sortDate: Date get() = if (direction == MessageDirection.INCOMING) incomingDate else outgoingDate

    override fun compareTo(other: MessageListItem): Int {
        return sortDate.compareTo(other.sortDate)
    }
}
