/*
 * Converts contacts between JSON-style metadata maps and Android ContactsContract rows held as
 * ContentValues, and back out to JSON and a serialized resource. toContactResource reads one of
 * two layouts: an iOS layout built from person keys and label maps, or a default layout made of a
 * contact_meta block plus numbered data_N blocks. toJsonResource writes the default layout: a
 * display name, name columns, contact_meta, and data_N entries with a data_count.
 * toSerializedResource wraps that JSON, an optional photo item and vCard text into an
 * AddedResource. The key-to-column lists at the top are shared by both directions, so a change to
 * a pair changes both import and export.
 */
@file:JvmName("ContactMapperKt")
package com.ralrorel.mobile.serialization.calendar

import android.content.ContentValues
import android.provider.ContactsContract
import com.ralrorel.mobile.analysis.ResourceType
import com.ralrorel.mobile.provider.contact.ContactResource
import com.ralrorel.mobile.serialization.AddedResource
import com.ralrorel.mobile.serialization.SizedItem as Item
import com.ralrorel.mobile.serialization.ItemKind
import com.ralrorel.mobile.serialization.JsonDocument
import com.ralrorel.mobile.serialization.MissingKeyException
import com.ralrorel.mobile.serialization.ParseException
import com.ralrorel.mobile.serialization.TextItem
import com.ralrorel.mobile.serialization.UriItem
import com.ralrorel.mobile.serialization.getOptionalContentValues
import com.ralrorel.mobile.serialization.getRequiredContentValues
import com.ralrorel.mobile.serialization.toJson
import com.ralrorel.mobile.serialization.toContentValues
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import vcard.VCardComposer

/**
 * Ordered fallback list for the display name: toJsonResource takes the first row of each MIME type
 * in this order and uses the first non-empty data1, so a contact with no name row but with a phone
 * row is shown by its number.
 */
private val summaryFields = listOf(
        "vnd.android.cursor.item/name" to "data1",
        "vnd.android.cursor.item/phone_v2" to "data1",
        "vnd.android.cursor.item/email_v2" to "data1",
        "vnd.android.cursor.item/organization" to "data1",
        "vnd.android.cursor.item/nickname" to "data1")

/**
 * Pairs of metadata key and StructuredName column; buildNameValues reads these keys and
 * toJsonResource writes them, so renaming a key changes both directions.
 */
private val nameFields = listOf(
        "FirstName" to ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
        "LastName" to ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
        "MiddleName" to ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
        "PersonPrefixName" to ContactsContract.CommonDataKinds.StructuredName.PREFIX,
        "PersonSuffixName" to ContactsContract.CommonDataKinds.StructuredName.SUFFIX,
        "PhoneticFirstName" to ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
        "PhoneticLastName" to ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
        "PhoneticMiddleName" to ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME)

/**
 * Used only on the iOS path; the default path builds no organization row from these keys.
 */
private val organizationFields = listOf(
        "CompanyName" to ContactsContract.CommonDataKinds.Organization.COMPANY,
        "JobTitleName" to ContactsContract.CommonDataKinds.Organization.TITLE,
        "DepartmentName" to ContactsContract.CommonDataKinds.Organization.DEPARTMENT)

/**
 * Applied to each inner address map, not to the top-level metadata; keys missing from that map
 * leave the column unset.
 */
private val addressFields = listOf(
        "Street" to ContactsContract.CommonDataKinds.StructuredPostal.STREET,
        "ZIP" to ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
        "City" to ContactsContract.CommonDataKinds.StructuredPostal.CITY,
        "State" to ContactsContract.CommonDataKinds.StructuredPostal.REGION,
        "Country" to ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)

// iOS contact labels mapped to Android type constants
private val phoneTypes = mapOf(
        "_${'$'}!<Home>!${'$'}_" to ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
        "_${'$'}!<Work>!${'$'}_" to ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
        .withDefault { ContactsContract.CommonDataKinds.Phone.TYPE_OTHER }

/**
 * As with phones, labels other than the two listed fall back to TYPE_OTHER, and only through
 * getValue, which honours withDefault.
 */
private val emailTypes = mapOf(
        "_${'$'}!<Home>!${'$'}_" to ContactsContract.CommonDataKinds.Email.TYPE_HOME,
        "_${'$'}!<Work>!${'$'}_" to ContactsContract.CommonDataKinds.Email.TYPE_WORK)
        .withDefault { ContactsContract.CommonDataKinds.Email.TYPE_OTHER }

private val addressTypes = mapOf(
        "_${'$'}!<Home>!${'$'}_" to ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME,
        "_${'$'}!<Work>!${'$'}_" to ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
        .withDefault { ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER }

/**
 * Builds one data row: sets MIMETYPE, then copies each listed key that has a non-null value,
 * stored as its toString(), so numbers arrive as text. Example: {"FirstName":"Ann"} with
 * nameFields gives MIMETYPE plus GIVEN_NAME="Ann", with no other name columns.
 */
private fun Map<String, Any?>.buildContentValues(
        mimeType: String, fields: List<Pair<String, String>>) = ContentValues().apply {
    put(ContactsContract.Data.MIMETYPE, mimeType)
    fields.forEach { (metaKey, columnName) ->
        this@buildContentValues[metaKey]?.let { put(columnName, it.toString()) }
    }
}

private fun Map<String, Any?>.buildNameValues() =
        buildContentValues(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, nameFields)

private fun Map<String, Any?>.buildOrganizationValues() =
        buildContentValues(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, organizationFields)

fun toContactResource(metadata: Map<String, Any>, groupIds: List<Any> = emptyList()): ContactResource {
    // Only an exact "iOS" value selects the iOS layout; any other or missing Platform value takes
    // the default path.
    val resource = if (metadata["Platform"] == "iOS") {
        metadata.fromIosMetadata()
    } else {
        val contactValues = getRequiredContentValues(metadata, "contact_meta")
        val nameValues = metadata.buildNameValues()

        // data_count must be present and numeric or MissingKeyException is thrown; it is only
        // compared, never used to bound the loop below.
        val dataCount = (metadata["data_count"] as? Number)?.toInt() ?: throw MissingKeyException("data_count")
        // Probes data_0 up to data_(n-1), where n is the size of the whole map, and skips absent
        // indices, so gaps in numbering are tolerated; with 5 keys in the map, data_5 and higher
        // are never read.
        val dataValues = (0 until metadata.size).mapNotNull { getOptionalContentValues(metadata, "data_$it") }
        // A mismatch is only logged; parsing continues with the rows actually found.
        if (dataCount != dataValues.size) {
            timber.log.Timber.e("The 'data_count' field value ($dataCount) and real count of data fields (${dataValues.size}) are mismatch")
        }

        // The name row is appended after the data rows and is built even with no name keys, giving
        // a row with only MIMETYPE.
        ContactResource(contactValues, dataValues + nameValues, 0L)
    }
    // The caller's group ids apply only when the parsed resource has none and the list is
    // non-empty; otherwise the resource is returned unchanged.
    return if (resource.groupIds.isEmpty() && groupIds.isNotEmpty()) resource.withGroupIds(groupIds) else resource
}

/**
 * The account columns are fixed, the name and organization rows are always included even when
 * empty, and each phone, email and address element adds one more row.
 */
private fun Map<String, Any>.fromIosMetadata(): ContactResource {
    val contactValues = ContentValues().apply {
        put(ContactsContract.RawContacts.ACCOUNT_NAME, "default")
        put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.android.contacts.default")
    }

    val nameValues = buildNameValues()
    val organizationValues = buildOrganizationValues()

    // A missing key counts as an empty list, but a present non-collection value throws. Each
    // element must be a one-entry map from label to number; for example {"Mobile":"555"} gives a
    // Phone row with NUMBER "555" and TYPE_OTHER.
    val phoneValues = ((get("PersonPhonesName") ?: emptyList<Any>()) as? Collection<*>
            ?: throw ParseException("Value at key PersonPhonesName is not a collection"))
            .map { item ->
                val map = item as? Map<*, *>
                        ?: throw ParseException("Value is not a map: $item")
                // Entries that are not strings fail here with IllegalArgumentException from
                // require, while shape and size problems throw ParseException.
                require(map.keys.all { it is String } && map.values.all { it is String }) {
                    "One or more keys or values have invalid type"
                }
                // An empty map or several labels in one element is rejected rather than split into
                // several rows.
                if (map.size != 1) {
                    throw ParseException("A map in PersonPhonesName values contains ${map.size} entries instead of one")
                }
                // This unchecked cast relies on the require check above.
                val (key, value) = (map as Map<String, String>).entries.first()
                ContentValues().apply {
                    put(ContactsContract.CommonDataKinds.Phone.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    put(ContactsContract.CommonDataKinds.Phone.NUMBER, value)
                    put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneTypes.getValue(key))
                }
            }
    // Same shape rules as phones, producing Email rows with ADDRESS and a type from emailTypes.
    val emailValues = ((get("PersonEmailsName") ?: emptyList<Any>()) as? Collection<*>
            ?: throw ParseException("Value at key PersonEmailsName is not a collection"))
            .map { item ->
                val map = item as? Map<*, *>
                        ?: throw ParseException("Value is not a map: $item")
                require(map.keys.all { it is String } && map.values.all { it is String }) {
                    "One or more keys or values have invalid type"
                }
                if (map.size != 1) {
                    throw ParseException("A map in PersonEmailsName values contains ${map.size} entries instead of one")
                }
                val (key, value) = (map as Map<String, String>).entries.first()
                ContentValues().apply {
                    put(ContactsContract.CommonDataKinds.Email.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    put(ContactsContract.CommonDataKinds.Email.ADDRESS, value)
                    put(ContactsContract.CommonDataKinds.Email.TYPE, emailTypes.getValue(key))
                }
            }
    val addressValues = ((get("PersonAddressesName") ?: emptyList<Any>()) as? Collection<*>
            ?: throw ParseException("Value at key PersonAddressesName is not a collection"))
            .map { item ->
                val map = item as? Map<*, *>
                        ?: throw ParseException("Value is not a map: $item")
                // Unlike phones and emails, each value must itself be a map of address keys.
                require(map.keys.all { it is String } && map.values.all { it is Map<*, *> }) {
                    "One or more keys or values have invalid type"
                }
                if (map.size != 1) {
                    throw ParseException("A map in PersonAddressesName values contains ${map.size} entries instead of one")
                }
                val (key, value) = (map as Map<String, Map<String, Any>>).entries.first()
                // TYPE is added to the row after the address columns have been copied from the
                // nested map.
                value.buildContentValues(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, addressFields).apply {
                    put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, addressTypes.getValue(key))
                }
            }

    // Row order is name, organization, phones, emails, addresses; the id argument is 0L, as on the
    // default path.
    return ContactResource(contactValues, listOf(nameValues, organizationValues)
            + phoneValues + emailValues + addressValues, 0L)
}

/**
 * Composes vCard text from the data rows returned by getDataWithoutIdentity, turning each entry
 * under a key into ContentValues via toContentValues.
 */
private fun ContactResource.buildVCard(version: String?): String =
        VCardComposer(null, null, 8388608, null, true, version).buildVCard(getDataWithoutIdentity().mapValues {
            it.value.map { toContentValues(it) }
        })

fun toJsonResource(contact: ContactResource): JsonDocument {
    // The sequence stops at the first non-empty value; when every lookup is null or empty, the
    // display name is an empty string.
    val displayName = summaryFields.asSequence()
            .map { (mimeType, columnName) ->
                contact.dataByMimeType[mimeType]?.firstOrNull()?.getAsString(columnName)
            }.firstOrNull { !it.isNullOrEmpty() } ?: ""
    val metadata = JsonObject().apply {
        addProperty(DefaultMetadata.platformPair.first, DefaultMetadata.platformPair.second)
        addProperty(DefaultMetadata.versionPair.first, DefaultMetadata.versionPair.second)
        addProperty("DisplayName", displayName)
        // Writes only the name columns that are present, the inverse of buildNameValues.
        nameFields.forEach { (metaKey, columnName) ->
            contact.nameData?.getAsString(columnName)?.let { addProperty(metaKey, it) }
        }
        add("contact_meta", contact.toValueMap().toJson())
        // Name rows are excluded because their columns are already written at top level; rows
        // under the vcard MIME key are also left out.
        val extraData = contact.getDataWithoutIdentity().filterNot {
            it.key == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    || it.key == "vnd.android.cursor.item/vcard"
        }.values.flatten()
        // data_count equals the number of data_i entries written, which is the count
        // toContactResource compares against.
        addProperty("data_count", extraData.size)
        extraData.map { it.toJson() }.forEachIndexed { i, it ->
            add("data_$i", it)
        }
    }

    return JsonDocument(
            contact.data.toString(),
            JsonObject().apply {
                addProperty("id", contact.data.toString())
                add("groups", JsonArray().apply {
                    // Group ids that are not numbers are dropped.
                    contact.groupIds.forEach { if (it is Number) add(it.toLong()) }
                })
                addProperty("modificationTag", contact.size.toString())
                addProperty("displayName", displayName)
                addProperty("sourceID", AccountUtils.describe(AccountUtils.fromResource(contact)))
                add("metadata", metadata)
                add("vcard", JsonObject())

                // The image object is written only when photoUri is non-null.
                contact.photoUri?.let {
                    add("image", JsonObject().apply {
                        addProperty("size", contact.storedHash)
                    })
                }
            },
            metadata)
}

fun toSerializedResource(resource: ContactResource, vCardVersion: String?): AddedResource<Long> {
    // A stored vCard is used as is; only when it is null is one composed with vCardVersion.
    val vCardData = resource.vCard

    return AddedResource(
            resource.data,
            ResourceType.CONTACT,
            AccountUtils.fromResource(resource).toList(),
            resource.size,
            toJsonResource(resource).toJsonString(),
            ArrayList<Item>().apply {
                // The photo item is added only when both photoHash and photoUri are non-null; the
                // vCard text item is always added, and always last.
                resource.photoHash?.let {
                    resource.photoUri?.let {
                        add(UriItem(ItemKind.CONTACT_PHOTO, it, resource.storedHash, false))
                    }
                }

                add(TextItem(vCardData ?: resource.buildVCard(vCardVersion)))
            })
}
