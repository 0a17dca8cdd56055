package com.ralrorel.mobile.util

import android.content.ContentResolver
import com.ralrorel.mobile.provider.contact.ContactsProvider
import java.io.Serializable
import java.net.URI

object ContactsUtil {

    // Who a message thread is with, as shown over the thread: the recipients' contact names (or their addresses
    // when they aren't contacts or contacts may not be read) and, for a thread with one contact, that contact's URI.
    data class RecipientsStruct(val title: String, val uri: URI?) : Serializable {
        companion object {
            @JvmStatic
            fun create(lookupContacts: Boolean, resolver: ContentResolver, recipientNames: String): RecipientsStruct {
                val found = recipientNames.split(", ").filter { it.isNotEmpty() }.map {
                    ContactsProvider.INSTANCE.lookupNameAndUri(lookupContacts, resolver, it)
                }
                val title = if (found.isEmpty()) recipientNames else found.joinToString(", ") { it.first }
                return RecipientsStruct(title, found.singleOrNull()?.second)
            }
        }
    }
}
