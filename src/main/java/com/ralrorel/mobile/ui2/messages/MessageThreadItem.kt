/*
 * Wraps one message-thread album as a selectable restore entry, keyed by its credentials under the
 * Messages kind. It also exposes display values taken from the album.
 */
package com.ralrorel.mobile.ui2.messages

import android.content.ContentResolver
import com.ralrorel.mobile.desktop.Album
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.RepositoryObjectRef as RestorableRepositoryObject
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.util.ContactsUtil
import com.ralrorel.mobile.util.DateFormatter

class MessageThreadItem(private val messageThread: Album, rxPermissions: com.tbruyelle.rxpermissions2.RxPermissions, contentResolver: ContentResolver)
    : SelectableItem(restorableItem = RestorableRepositoryObject(messageThread.credentials, ResourceKind.Messages)) {

    val threadHash: Int = (restorableItem as RestorableRepositoryObject).repositoryObjectId.hashCode();
    val recipientNames = messageThread.tags.joinToString(", ")
    /**
     * Built on first access, so the contacts permission is checked at that moment and not when the
     * item is constructed.
     */
    val recipients: ContactsUtil.RecipientsStruct by lazy {
        ContactsUtil.RecipientsStruct.create(rxPermissions.isGranted("android.permission.READ_CONTACTS"), contentResolver, recipientNames)
    }
    val subject = messageThread.title ?: "-"
    /**
     * Must stay lazy, because timestamp is declared below it and would still read 0 during
     * construction.
     */
    val date: String by lazy { DateFormatter.formatDate(timestamp) }
    val timestamp: Long = messageThread.createdTime
    val sortField: Long by lazy { timestamp }


}
