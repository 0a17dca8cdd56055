/*
 * One contact row that can absorb other contact entries as children through addChild. The parent
 * keeps its own Endpoint and restore reference and exposes combined repository ids, URIs and a
 * phone list deduplicated by normalized number. The locked flag flows down to the children.
 */
package com.ralrorel.mobile.ui2.contacts

import android.telephony.PhoneNumberUtils
import android.view.View
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.desktop.Endpoint
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.RepositoryObjectRef
import com.ralrorel.mobile.ui2.files.SelectableItem
import java.net.URI
import java.util.LinkedList

class ContactsListItem(val contact: Endpoint) :
    SelectableItem(restorableItem = RepositoryObjectRef(contact.credentials, ResourceKind.Contacts)) {

    /**
     * Setting locked pushes the same value to every current child.
     */
    override var locked = false
        set(value) {
            field = value
            childrenContacts.forEach {
                it.locked = value
            }
        }
    val idHash = (restorableItem as RepositoryObjectRef).repositoryObjectId.hashCode()

    val name: String = contact.host.orEmpty()
    val nameParts: List<String> by lazy { name.split(" ") }
    val phones: MutableList<String> = contact.addresses.toMutableList()
    /**
     * Lazy, so it is computed on first read; phones added later by addChild are not in it.
     */
    val phonesClean: List<String> by lazy {
        phones.map { PhoneNumberUtils.normalizeNumber(it) }
    }

    var view: View? = null

    private val repositoryObject: Credentials
        get() {
            return (restorableItem as RepositoryObjectRef).repositoryObjectId
        }

    val repositoryObjects: List<Credentials>
        get() {
            return childrenContacts.map { it.repositoryObject } + repositoryObject
        }

    var uri: URI? = null

    /**
     * compact true drops any stored uri first. A stored uri is returned alone; otherwise the
     * result is the children's URIs and then the item's own, with nulls skipped.
     */
    fun getUris(compact: Boolean): List<URI> {
        if (compact) {
            uri = null
        }
        uri?.let {
            return listOf(it)
        } ?: run {
            return childrenContacts.mapNotNull { it.contact.uri } + listOfNotNull(contact.uri)
        }
    }

    val childrenContacts = LinkedList<ContactsListItem>()
    fun addChild(innerItem: ContactsListItem) {
        childrenContacts.add(innerItem)
        // If any child is locked, the parent becomes locked and its setter then locks every child,
        // unlocked ones included.
        locked = locked || childrenContacts.any { it.locked }
        // Checked against the current phones, including those added in this loop
        val isExistingPhone = { phone: String -> phones.map { PhoneNumberUtils.normalizeNumber(it) }.contains(phone) }
        innerItem.phones.forEach {
            // Numbers that differ only in formatting, such as 555-0100 and 5550100, normalize
            // alike, so only the first is kept, in its original formatting.
            val normalized = PhoneNumberUtils.normalizeNumber(it)
            if (!isExistingPhone(normalized)) {
                phones.add(it)
            }
        }
    }
}
