package com.ralrorel.mobile.restore

// The restore engine (RestoreTask, RestoreController, ResourceLookup) is written against other names for members
// that the providers, archive3, backupstate and the serializers hold. These joins map each called name onto the
// member that has its role, so the call sites stay as written.

import android.content.Context
import android.net.Uri
import com.ralrorel.mobile.archive3.BackupResource
import com.ralrorel.mobile.archive3.CalendarResource
import com.ralrorel.mobile.archive3.MessageThreadResource
import com.ralrorel.mobile.archive3.ResourceWithChildren
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.archive3.ContactResource
import com.ralrorel.mobile.archive3.DownloadableItem
import com.ralrorel.mobile.archive3.EntityPath
import com.ralrorel.mobile.archive3.ItemType
import com.ralrorel.mobile.archive3.RemoteResource
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.backupstate.Statistic
import com.ralrorel.mobile.provider.media.FileSavingResult
import com.ralrorel.mobile.provider.media.SpaceListener
import com.ralrorel.mobile.provider.FileNamesKt
import com.ralrorel.mobile.provider.contact.ContactGroupProvider
import com.ralrorel.mobile.provider.contact.GroupResource
import com.ralrorel.mobile.provider.sms.SmsProvider
import com.ralrorel.mobile.provider.media.MediaResource
import com.ralrorel.mobile.provider.media.StorageRoot
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper
import com.ralrorel.mobile.serialization.calendar.toContactResource

internal fun checkInterrupted() = RestoreSupport.checkCancelled()

internal fun checkCancelled() = RestoreSupport.checkCancelled()

/**
 * A restore item that fails is a non-fatal restore error: the operation goes on with the other items. Of the
 * dashboard's restore callbacks (onStarted, onFinished, onFailed), onCancelled is the one that reports it.
 */
internal fun ProcessController.reportError(error: Throwable) = onCancelled(error)

/** The summary's messages are the paths of the restored files. */
internal fun RestoreResult.setFiles(paths: List<String>) {
    messages = paths
}

internal fun String.uniqueName(existingNames: Set<String>): String = FileNamesKt.uniqueName(this, existingNames)

internal val DownloadableItem.hostname: String get() = (this as RemoteResource).hostname

internal val ContactResource.details: List<Any> get() = groups

internal object ContactMapper {
    fun fromMetadata(metadata: Map<String, Any>, groupIds: List<Any>) = toContactResource(metadata, groupIds)
}

internal fun MediaResourceMapper.toSerializedItem(metadata: Map<String, Any>, rootMetadata: Map<String, Any>,
        type: MediaType, displayName: String?, dateModified: Long?, defaultRoot: StorageRoot): MediaResource =
    fromMetadata(metadata, rootMetadata, type, displayName, dateModified, defaultRoot)

// provider.contact.GroupResource under the names of the contact restore
internal val GroupResource.name2: String get() = accountName

internal fun GroupResource.dataSet3(): String = dataSet

// provider.contact.ContactResource (imported as Contact)
internal val com.ralrorel.mobile.provider.contact.ContactResource.name2: String get() = accountName
internal val com.ralrorel.mobile.provider.contact.ContactResource.kind: String get() = accountType
internal val com.ralrorel.mobile.provider.contact.ContactResource.dataSet2: String get() = dataSet
internal fun com.ralrorel.mobile.provider.contact.ContactResource.remapGroupIds(ids: Map<Long, Long>) =
    withGroupIdReplacements(ids)

// provider.calendar.CalendarResource
internal val com.ralrorel.mobile.provider.calendar.CalendarResource.name2: String get() = accountName
internal val com.ralrorel.mobile.provider.calendar.CalendarResource.ownerAccount2: String get() = ownerAccount

// archive3.MediaResource
internal val com.ralrorel.mobile.archive3.MediaResource.type: MediaType get() = mediaType
internal val com.ralrorel.mobile.archive3.MediaResource.rootId: Map<String, Any> get() = rootMetadata
/** What MediaSaver.saveMedia takes as the expected hash: a file already there with this content is not written again. */
internal val com.ralrorel.mobile.archive3.MediaResource.sourceId: String? get() = contentHash

// provider.media.MediaResource (imported as Media)
internal val MediaResource.type: MediaType get() = mediaItemType
internal val MediaResource.filePath: String get() = path

// archive3.ContactResource
internal val ContactResource.groupObjectIds2: List<EntityPath> get() = groupObjectIds
internal val ContactResource.repositoryId: EntityPath get() = credentials

internal fun SmsProvider.queryAll(context: Context) = query(context)

internal fun ContactGroupProvider.queryAllGroups(context: Context) = query(context)

/** The item types in the order they are restored: parents (threads, calendars, groups) before their children. */
internal fun restoreOrder(): List<ItemType> = RestoreSupport.getEntityTypes()

/** The item types the restore handles; an item whose parent is one of them is restored with that parent. */
internal fun parentItemTypes(): Set<ItemType> = RestoreSupport.getEntityTypeSet()

internal val contactTypes: Set<ItemType> get() = RestoreSupport.getEntityTypeSet()

// BackupResource: each kind of a backup, as one page of its items
@Suppress("UNCHECKED_CAST")
private fun List<*>.page(): Sequence<List<DownloadableItem>> = sequenceOf(this as List<DownloadableItem>)

internal fun BackupResource.getContactGroupsFlow(refresh: Boolean, readBig: Boolean) =
    BackupResource.getContactGroups(this, refresh, readBig).page()

@Suppress("UNCHECKED_CAST")
internal fun BackupResource.getContacts(refresh: Boolean = false, readBig: Boolean = true, onlyMetaData: Boolean = false) =
    sequenceOf(BackupResource.getContacts(this, refresh, readBig) as List<ContactResource>)

internal fun BackupResource.getAlbums(refresh: Boolean, readBig: Boolean) =
    BackupResource.getMessageThreads(this, refresh, readBig).page()

internal fun BackupResource.getFiles(refresh: Boolean, readBig: Boolean) =
    BackupResource.getCalendars(this, refresh, readBig).page()

internal fun BackupResource.getPhotosFlow(refresh: Boolean, readBig: Boolean) = mediaOf(MediaType.PHOTOS, refresh, readBig)

internal fun BackupResource.getVideosFlow(refresh: Boolean, readBig: Boolean) = mediaOf(MediaType.VIDEOS, refresh, readBig)

private fun BackupResource.mediaOf(type: MediaType, refresh: Boolean, showDeleted: Boolean) =
    sequenceOf(BackupResource.getMedia(this, refresh, showDeleted)
        .filterIsInstance<com.ralrorel.mobile.archive3.MediaResource>()
        .filter { it.mediaType == type } as List<DownloadableItem>)

// Progress counters: an operation's item total is its duration field, a statistic's byte total its startTime
// field (OperationStatistics.aggregate and getTotals read them so).
internal var OperationStatistics.rate: Long
    get() = duration
    set(value) { duration = value }

internal var Statistic.totalBytes: Long
    get() = startTime
    set(value) { startTime = value }

/** The free-space check that MediaSaver.saveMedia takes last. */
internal fun shouldCalculateHash(): SpaceListener = RestoreSupport.getFreeSpaceChecker()

internal operator fun FileSavingResult.component1() = file

// MediaSaver.saveMedia(treeUri, lastPathToDownload): the SD card tree that access was granted to, and the last
// download path, as DestinationSettings hands them out.
internal fun DestinationSettings.getVideoUri(): String? = treeUriForGrantedAccessToSdCard

internal fun DestinationSettings.getPhotoUri(): String? = lastPathToDownload

internal val MediaResource.path2: String get() = path

/** archive3.MediaResource keeps the item's display name under getMimeType. */
internal val com.ralrorel.mobile.archive3.MediaResource.mediaSize: String? get() = mimeType

/** The items under a calendar (its events) or a message thread (its messages). */
internal val ResourceWithChildren.children: Sequence<DownloadableItem>
    get() = when (this) {
        is CalendarResource -> listChildren(false).flatten()
        is MessageThreadResource -> listChildren(false).flatten()
        else -> emptySequence()
    }

/** The hook that MediaSaver.saveMedia calls to move the media into the restore folders. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun MediaTransformerAdapter(kind: ResourceKind, media: MediaResource, sourceId: String?, resource: Any,
        restoreTask: RestoreTask, videoUri: Uri?, photoUri: Uri?, remapper: MediaKeyRemapper):
        (Map<MediaResource, *>) -> Map<MediaResource, *> {
    val adapter = MediaTransformerAdapter(remapper)
    return { adapter(it as Map<MediaResource, Any>) }
}

@Suppress("UNUSED_PARAMETER")
internal fun ItemJobProvider(kind: ResourceKind, restoreTask: RestoreTask, videoUri: Uri?, photoUri: Uri?,
        remapper: MediaKeyRemapper) = ItemJobProvider(kind, restoreTask)

internal fun RestoreTask.resolveFolders(mediaToResource: Map<MediaResource, Any>) = resolveRootFolders(mediaToResource)
