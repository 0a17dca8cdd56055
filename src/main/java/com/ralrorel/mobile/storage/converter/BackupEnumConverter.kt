/*
 * Translates backup-related enums and parameter maps to and from plain ints, bitmasks and JSON
 * strings. Every toId function has an idTo partner using the same numbers, and each idTo function
 * throws AssertionError on a number it does not know, so both sides of a pair must change
 * together. Resource types use two schemes: a bit position from 0 to 7 for sets, and an id from 1
 * to 8 for single values.
 */
package com.ralrorel.mobile.storage.converter

import com.ralrorel.mobile.analysis.ResourceType
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.network.task.ParamsHolder
import com.ralrorel.mobile.serialization.ItemKind
import com.ralrorel.mobile.service.backup.LastOperationType
import com.ralrorel.mobile.service.backup.PauseType
import com.ralrorel.mobile.storage.FailureReason
import com.ralrorel.mobile.sync.ChangeType
import org.json.JSONObject
import timber.log.Timber

class BackupEnumConverter {

    /**
     * ORs one bit per type into the fold's accumulator. For example, {PHOTO, MESSAGE} gives 4 or
     * 16 = 20, and an empty set gives 0.
     */
    fun resourceTypesToBitmask(resourceTypes: Set<ResourceType>) = resourceTypes.fold(0) { acc, type ->
        val bitPosition = when (type) {
            ResourceType.CONTACT -> 0
            ResourceType.CONTACT_GROUP -> 1
            ResourceType.PHOTO -> 2
            ResourceType.VIDEO -> 3
            ResourceType.MESSAGE -> 4
            ResourceType.MESSAGE_THREAD -> 5
            ResourceType.CALENDAR -> 6
            ResourceType.CALENDAR_EVENT -> 7
            else -> throw AssertionError("Unknown resource type: $type")
        }
        val mask = (0x1 shl bitPosition)
        acc or mask
    }

    /**
     * Tests bits 0 through 7 only, so higher bits are ignored. For example, 20 has bits 2 and 4
     * set and yields PHOTO and MESSAGE.
     */
    fun bitmaskToResourceTypes(bitmask: Int) = (0..7).fold(mutableSetOf<ResourceType>()) { resourceTypes, i ->
        if (bitmask and (1 shl i) != 0) {
            val resourceType = when (i) {
                0 -> ResourceType.CONTACT
                1 -> ResourceType.CONTACT_GROUP
                2 -> ResourceType.PHOTO
                3 -> ResourceType.VIDEO
                4 -> ResourceType.MESSAGE
                5 -> ResourceType.MESSAGE_THREAD
                6 -> ResourceType.CALENDAR
                7 -> ResourceType.CALENDAR_EVENT
                else -> throw AssertionError("Unused bit position: $i")
            }
            resourceTypes.add(resourceType)
        }
        resourceTypes
    }

    fun paramsToJson(paramsHolder: ParamsHolder?): String {
        // A null holder and a null params map both become "{}".
        return paramsHolder?.params?.let { JSONObject(it).toString() } ?: EMPTY_JSON_OBJECT
    }

    fun resourceTypeToId(resourceType: ResourceType) = when (resourceType) {
        ResourceType.CONTACT -> 1
        ResourceType.CONTACT_GROUP -> 2
        ResourceType.PHOTO -> 3
        ResourceType.VIDEO -> 4
        ResourceType.MESSAGE -> 5
        ResourceType.MESSAGE_THREAD -> 6
        ResourceType.CALENDAR -> 7
        ResourceType.CALENDAR_EVENT -> 8
    }

    /**
     * ADDED_OR_CHANGED is 1 and DELETED is 2; idToResourceState rejects any other number,
     * including 0.
     */
    fun resourceStateToId(resourceState: ChangeType) = when (resourceState) {
        ChangeType.ADDED_OR_CHANGED -> 1
        ChangeType.DELETED -> 2
    }

    fun idToResourceType(id: Int) = when (id) {
        1 -> ResourceType.CONTACT
        2 -> ResourceType.CONTACT_GROUP
        3 -> ResourceType.PHOTO
        4 -> ResourceType.VIDEO
        5 -> ResourceType.MESSAGE
        6 -> ResourceType.MESSAGE_THREAD
        7 -> ResourceType.CALENDAR
        8 -> ResourceType.CALENDAR_EVENT
        else -> throw AssertionError("Unknown id: $id")
    }

    fun idToResourceState(id: Int) = when (id) {
        1 -> ChangeType.ADDED_OR_CHANGED
        2 -> ChangeType.DELETED
        else -> throw AssertionError("Unknown id: $id")
    }

    /**
     * valueOf throws IllegalArgumentException for a name that matches no FailureReason constant.
     */
    fun parseBackupInfoError(name: String) = FailureReason.valueOf(name)

    fun backupInfoErrorToString(backupInfoError: FailureReason) = backupInfoError.toString()

    fun idToMediaType(id: Int) = when (id) {
        // Id 0 stands for no media kind, mirroring the null case of mediaTypeToId.
        0 -> null
        1 -> ItemKind.CONTACT_PHOTO
        2 -> ItemKind.MEDIA_PHOTO
        3 -> ItemKind.MEDIA_VIDEO
        else -> throw AssertionError("Unknown id: $id")
    }

    fun mediaTypeToId(mediaType: ItemKind?) = when (mediaType) {
        null -> 0
        ItemKind.CONTACT_PHOTO -> 1
        ItemKind.MEDIA_PHOTO -> 2
        ItemKind.MEDIA_VIDEO -> 3
    }

    fun pauseTypeToId(pauseType: PauseType) = when (pauseType) {
        // STOP is stored as -1, so pause ids run from -1 to 2 rather than starting at 0.
        PauseType.STOP -> -1
        PauseType.NONE -> 0
        PauseType.SHORT -> 1
        PauseType.LONG -> 2
    }

    fun idToPauseType(id: Int) = when (id) {
        -1 -> PauseType.STOP
        0 -> PauseType.NONE
        1 -> PauseType.SHORT
        2 -> PauseType.LONG
        else -> throw AssertionError("Unknown id: $id")
    }

    fun destinationTypeToId(destinationType: DestinationType) = when (destinationType) {
        DestinationType.CLOUD -> 1
        DestinationType.LOCAL -> 2
    }

    fun idToDestinationType(id: Int) = when (id) {
        1 -> DestinationType.CLOUD
        2 -> DestinationType.LOCAL
        else -> throw AssertionError("Unknown type: $id")
    }

    fun failureTypeToId(failureType: LastOperationType) = when (failureType) {
        LastOperationType.NONE -> 0
        LastOperationType.UNFINISHED_MANUAL_OPERATION -> 1
        LastOperationType.AFTER_AUTOMATIC_OPERATION -> 2
        LastOperationType.AFTER_MANUAL_OPERATION -> 3
    }

    fun idToFailureType(id: Int) = when (id) {
        0 -> LastOperationType.NONE
        1 -> LastOperationType.UNFINISHED_MANUAL_OPERATION
        2 -> LastOperationType.AFTER_AUTOMATIC_OPERATION
        3 -> LastOperationType.AFTER_MANUAL_OPERATION
        else -> throw AssertionError("Unknown id: $id")
    }

    /**
     * Rebuilds a ParamsHolder from JSON text, reversing paramsToJson.
     */
    fun jsonToParams(json: String?): ParamsHolder {
        val paramsHolder = ParamsHolder(mutableMapOf())
        try {
            val source = JSONObject(json)
            val iterator = source.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                // getString returns text for any value type, and a JSON null comes back as the
                // string "null", which is turned back into a real null. A stored string "null" is
                // read as null too.
                var value: String? = source.getString(key)
                if (JSONObject.NULL.toString() == value) {
                    value = null
                }
                paramsHolder.params[key] = value
            }
        } catch (e: Exception) {
            Timber.d(e, "convert $json to Map")
        }
        return paramsHolder
    }


    companion object {
        private const val EMPTY_JSON_OBJECT = "{}"
    }
}
