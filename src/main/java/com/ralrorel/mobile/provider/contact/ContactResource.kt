/*
 * Wraps one raw contact row and its data rows, both held as ContentValues, for reading, comparing
 * and rebuilding. The constructor groups the data rows by MIME type once, and the photo, phone,
 * group and name getters all read from that grouping. The raw-contact fields are read through
 * small delegates that look up the stored values on every access. The group-id methods never
 * change this instance: they build a new ContactResource from copies of its values and the changed
 * data rows. Equality and hashing look only at source-id/account columns and identity rows, so id
 * and version are left out.
 */
package com.ralrorel.mobile.provider.contact

import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.ContactsContract
import com.ralrorel.mobile.provider.NamedResource
import com.ralrorel.mobile.provider.deepEqualToIgnoreOrder
import com.ralrorel.mobile.provider.equalsOnKeys
import com.ralrorel.mobile.provider.filterByAllowedKeys
import com.ralrorel.mobile.provider.hashCodeOnComparableMap
import com.ralrorel.mobile.provider.hashCodeOnKeys
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ContactResource(
		values: ContentValues,
		private val dataValuesList: List<ContentValues>,
		val contentHash: Long) : NamedResource<Long> {

	private val values: ContentValues = values
	/**
	 * Separate copy, so removing the raw contact columns here leaves the values read by the
	 * delegates below unchanged.
	 */
	val sanitizedValues: ContentValues = ContentValues(this.values)

	init {
		sanitizedValues.keySet().removeAll(ContactColumnSets.rawContactColumns)
	}

	@get:Override
	val hash: Long by VersionProperty(
			values = values,
			columnName = ContactsContract.RawContacts.VERSION)

	@get:Override
	val id: Long by IdProperty(
			values = values,
			columnName = ContactsContract.RawContacts._ID)

	val storedHash: Long = contentHash

	@get:Override
	val accountName: String by AccountNameProperty(
			values = values,
			columnName = ContactsContract.RawContacts.ACCOUNT_NAME)

	@get:Override
	val accountType: String by AccountTypeProperty(
			values = values,
			columnName = ContactsContract.RawContacts.ACCOUNT_TYPE)

	// Resource interface (SizedResource/NamedResource) names for the properties above
	override fun getData(): Long = id
	/**
	 * So the "size" seen through the resource interface is the RawContacts VERSION value, or 0
	 * when it is absent.
	 */
	override fun getSize(): Long = hash
	override fun getName(): String = accountName
	override fun getDisplayName(): String = accountType

	val dataSet: String by ContentValuesValueDelegate(
			values = values,
			columnName = ContactsContract.RawContacts.DATA_SET)

	private val filteredValues: ContentValues = ContentValues(this.values).apply {
		keySet().removeAll(ContactColumnSets.rawContactColumns)
		keySet().removeAll(ContactColumnSets.accountColumns)
	}

	/**
	 * groupBy keeps rows in their original order within each MIME type, so the "first" row of a
	 * type is the earliest one in dataValuesList.
	 */
	val dataByMimeType: Map<String, List<ContentValues>> = dataValuesList.groupBy { it.getAsString(ContactsContract.Data.MIMETYPE) }

	private val dataByMimeTypeWithoutPhotos = dataByMimeType.filterKeys { !ContactColumnSets.photoMimetypes.contains(it) }

	/**
	 * Each row is copied before the contact data columns are removed, so the rows in
	 * dataByMimeType stay complete.
	 */
	val dataList = dataByMimeTypeWithoutPhotos.values.flatMap { values ->
		values.map { value ->
			ContentValues(value).apply {
				keySet().removeAll(ContactColumnSets.contactDataColumns)
			}
		}
	}

	/**
	 * Only the MIME types listed in ContactColumnSets.mimetypes take part in equals and hashCode.
	 */
	private val identityDataList = dataList.filter { ContactColumnSets.mimetypes.contains(it.getAsString(ContactsContract.Data.MIMETYPE)) }
	private val identityByMimeType: Map<String, List<ContentValues>> = identityDataList.groupBy { it.getAsString(ContactsContract.Data.MIMETYPE) }

	// Hash of the photo row id in the upper 32 bits, combined with the photo data version.
	val photoHash: Long?
		get() {
			return getFirstValue(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					?.let { photoData ->
						val photoId = photoData.getAsLong(ContactsContract.Data._ID)
						val photoHash = photoData.getAsLong(ContactsContract.Data.DATA_VERSION)

						// Example: _ID 5 and DATA_VERSION 3 give 5 shl 32 = 21474836480, then or 3
						// = 21474836483.
						photoId.hashCode().toLong().shl(32) or photoHash
					}
		}

	val photoUri: Uri?
		get() {
			// Null when there is no photo row or it has no DATA14 value; otherwise that number is
			// appended as an id to the display photo URI.
			return getFirstValue(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					?.getAsLong(ContactsContract.Data.DATA14)
					?.let {
						ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, it)
					}
		}

	/**
	 * Keeps every MIME type except Identity (photo rows included) and passes each row through
	 * filterByAllowedKeys with ContactColumnSets.dataColumns.
	 */
	fun getDataWithoutIdentity(): Map<String, List<Map<String, Any?>>> {
		return dataByMimeType
				.filterKeys { it != ContactsContract.CommonDataKinds.Identity.CONTENT_ITEM_TYPE }
				.mapValues { entry -> entry.value.map { it.filterByAllowedKeys(ContactColumnSets.dataColumns) } }
	}

	fun toValueMap(): Map<String, Any?> = this.values.filterByAllowedKeys(ContactColumnSets.rawContactAccountColumns)

	/**
	 * One entry per membership row, null where GROUP_ROW_ID is missing; an empty list when there
	 * are no membership rows.
	 */
	val groupIds: List<Any?>
		get() = dataByMimeType[ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE]?.map { it.getAsLong(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID) }
				?: listOf()

	val phones: List<String>
		get() {
			val phones = dataByMimeType[ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE]
			// A phone row without NUMBER gives a null entry in the list.
			return phones?.map { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) } ?: listOf()
		}

	val nameData: ContentValues?
		get() = getFirstValue(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)

	private fun getFirstValue(mimetype: String): ContentValues? = (dataByMimeType[mimetype])?.firstOrNull()

	val vCard: String?
		get() {
			return getFirstValue("vnd.android.cursor.item/vcard")?.getAsString(ContactsContract.Data.DATA1)
		}

	fun withGroupIds(ids: List<Any?>): ContactResource {
		// Ids that are not a Number still produce a row, but one that holds only the MIME type.
		// Existing membership rows are kept, so repeated ids lead to duplicate rows.
		val groupIdData = ids.map {
			ContentValues(2).apply {
				put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
				(it as? Number)?.let {
					put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, it.toLong())
				}
			}
		}
		return ContactResource(values = ContentValues(values), dataValuesList = dataValuesList + groupIdData, contentHash = contentHash)
	}

	// Group memberships without a group id or without a replacement are dropped.
	fun withGroupIdReplacements(groupIdReplacementMap: Map<Long, Long>): ContactResource {
		// With no membership rows the mapping below would change nothing, so the same instance is
		// returned.
		if (!dataByMimeType.keys.contains(ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) return this

		val filteredData = dataValuesList.mapNotNull { values ->
			ContentValues(values).let { copy ->
				if (copy.getAsString(ContactsContract.Data.MIMETYPE) == ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE) {
					// Example: with the map {7 to 42}, a row with group 7 is rewritten to 42,
					// while rows with group 9 or no group are removed.
					val contactGroupId = copy.getAsLong(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID)
					contactGroupId?.let {
						val localGroupId = groupIdReplacementMap[contactGroupId]
						if (localGroupId != null) {
							copy.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, localGroupId)
							copy
						} else null
					}
				} else copy
			}
		}
		return ContactResource(values = ContentValues(values), dataValuesList = filteredData, contentHash = contentHash)
	}

	/**
	 * Two resources with different ids or versions are still equal when their source-id/account
	 * columns and identity rows match; identity rows are compared per MIME type with the columns
	 * from columnsByMimetype, in any order.
	 */
	override fun equals(other: Any?): Boolean = this === other || when (other) {
		is ContactResource -> {
			fun ContentValues.matchesSourceIdAndAccount(resourceValues: ContentValues): Boolean =
					this.equalsOnKeys(resourceValues, ContactColumnSets.sourceIdAccountColumns)

			values.matchesSourceIdAndAccount(other.values) &&
					identityByMimeType.deepEqualToIgnoreOrder(other.identityByMimeType, ContactColumnSets.columnsByMimetype)
		}
		else -> false
	}

	/**
	 * Built from the same column sets that equals compares, so equal resources give equal hash
	 * codes.
	 */
	override fun hashCode(): Int =
			31 * values.hashCodeOnKeys(ContactColumnSets.sourceIdAccountColumns) +
					identityByMimeType.hashCodeOnComparableMap(ContactColumnSets.columnsByMimetype)

	override fun toString() = "Contact resource $id (account: $accountType $accountName, hash: $hash)"

	/**
	 * Reads the column at each access and gives 0 when it is absent. The version, account and
	 * data-set delegates below follow the same pattern, with "" as the default for strings.
	 */
	private class IdProperty(
			private val values: ContentValues,
			private val columnName: String
	) : ReadOnlyProperty<Any, Long> {

		override fun getValue(thisRef: Any, property: KProperty<*>): Long = values.getAsLong(columnName) ?: 0L
	}

	private class VersionProperty(
			private val values: ContentValues,
			private val columnName: String
	) : ReadOnlyProperty<Any, Long> {

		override fun getValue(thisRef: Any, property: KProperty<*>): Long = values.getAsLong(columnName) ?: 0L
	}

	private class AccountNameProperty(
			private val values: ContentValues,
			private val columnName: String
	) : ReadOnlyProperty<Any, String> {

		override fun getValue(thisRef: Any, property: KProperty<*>): String = values.getAsString(columnName) ?: ""
	}

	private class AccountTypeProperty(
			private val values: ContentValues,
			private val columnName: String
	) : ReadOnlyProperty<Any, String> {

		override fun getValue(thisRef: Any, property: KProperty<*>): String = values.getAsString(columnName) ?: ""
	}

	private class ContentValuesValueDelegate(
			private val values: ContentValues,
			private val columnName: String
	) : ReadOnlyProperty<Any, String> {

		override fun getValue(thisRef: Any, property: KProperty<*>): String = values.getAsString(columnName) ?: ""
	}
}
