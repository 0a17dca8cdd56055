/*
 * Restores backed-up items into the device, or counts their totals beforehand, depending on
 * operationType. Cloud archive entities come in through restoreRecursiveItems and
 * restoreResourceFlow. These cut the items into batches of 500, and restoreResourceBatch sends
 * each batch, by entity type, to one restore method or to the totals counter. Desktop files come
 * in separately through restoreItems. restoredIdsByType carries archived-to-local id mappings from
 * one batch to later ones: contact groups to contacts, and calendars to events. Events therefore
 * need their calendars restored earlier in the same task. Every outcome goes through reportResult,
 * which feeds the counters and the progress statistics that buildSummary and the dashboard read.
 */
package com.ralrorel.mobile.restore

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.CalendarContract
import android.provider.ContactsContract
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backupstate.OperationStatistics
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.backupstate.Statistic
import com.ralrorel.mobile.backupstate.Statistic.Origin.DESKTOP
import com.ralrorel.mobile.backupstate.Statistic.Origin.MOBILE
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.entity.ResourceKind.Calendars
import com.ralrorel.mobile.entity.ResourceKind.Contacts
import com.ralrorel.mobile.entity.ResourceKind.Messages
import com.ralrorel.mobile.entity.ResourceKind.Photos
import com.ralrorel.mobile.entity.ResourceKind.Videos
import com.ralrorel.mobile.exception.ItemRestoreException
import com.ralrorel.mobile.exception.OutOfFreeSpaceException
import com.ralrorel.mobile.exception.RestoreException
import com.ralrorel.mobile.provider.ResourceRetrievalException
import com.ralrorel.mobile.provider.calendar.CalendarRepository.INSTANCE as CalendarRepository
import com.ralrorel.mobile.provider.calendar.EventRepository.INSTANCE as EventRepository
import com.ralrorel.mobile.provider.calendar.TableProjection
import com.ralrorel.mobile.provider.contact.ContactResource as Contact
import com.ralrorel.mobile.provider.contact.ContactGroupProvider.instance as ContactGroupProvider
import com.ralrorel.mobile.provider.contact.GroupResource as ContactGroupResource
import com.ralrorel.mobile.provider.contact.ContactsProvider.INSTANCE as ContactsProvider
import com.ralrorel.mobile.provider.media.MediaResource as Media
import com.ralrorel.mobile.provider.media.MediaSaver
import com.ralrorel.mobile.provider.media.StorageRoot
import com.ralrorel.mobile.provider.media.VolumeResolver
import com.ralrorel.mobile.provider.sms.SmsProvider.INSTANCE as SmsProvider
import com.ralrorel.mobile.provider.toListAndClose
import com.ralrorel.mobile.restore.uniqueName
import com.ralrorel.mobile.desktop.BackupTaskProvider
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.desktop.ReadableFile as DesktopFile
import com.ralrorel.mobile.desktop.MediaType.PHOTOS
import com.ralrorel.mobile.desktop.MediaType.VIDEOS
import com.ralrorel.mobile.desktop.Session
import com.ralrorel.mobile.restore.RestoreResult as RestoreSummary
import com.ralrorel.mobile.serialization.ParseException
import com.ralrorel.mobile.serialization.calendar.CalendarEventSerializer
import com.ralrorel.mobile.serialization.calendar.ContactGroupMapper
import com.ralrorel.mobile.restore.ContactMapper
import com.ralrorel.mobile.serialization.calendar.MediaResourceMapper
import com.ralrorel.mobile.serialization.calendar.MessageMapper
import com.ralrorel.mobile.storage.CloudArchiveCache
import com.ralrorel.mobile.archive3.ContactResource
import com.ralrorel.mobile.archive3.DownloadableItem
import com.ralrorel.mobile.archive3.EntityPath
import com.ralrorel.mobile.archive3.EventResource
import com.ralrorel.mobile.archive3.ItemType
import com.ralrorel.mobile.archive3.ItemType.CALENDAR
import com.ralrorel.mobile.archive3.ItemType.CONTACT
import com.ralrorel.mobile.archive3.ItemType.CONTACT_GROUP
import com.ralrorel.mobile.archive3.ItemType.EVENT
import com.ralrorel.mobile.archive3.ItemType.MEDIA
import com.ralrorel.mobile.archive3.ItemType.MESSAGE
import com.ralrorel.mobile.archive3.ItemType.MESSAGE_THREAD
import com.ralrorel.mobile.archive3.MediaResource
import com.ralrorel.mobile.archive3.RemoteResource
import com.ralrorel.mobile.archive3.ResourceWithChildren
import com.ralrorel.mobile.restore.ItemResult.FAILED
import com.ralrorel.mobile.restore.ItemResult.RESTORED
import com.ralrorel.mobile.restore.ItemResult.SKIPPED
import com.ralrorel.mobile.restore.OperationType.RESTORE
import com.ralrorel.mobile.restore.OperationType.TOTALS_CALCULATION
import java.io.File
import java.io.FilterInputStream
import java.io.InputStream
import java.text.DateFormat
import java.util.Date
import java.util.EnumMap
import java.util.LinkedHashMap
import java.util.LinkedList
import timber.log.Timber

/**
 * Holds per-run state, so one instance serves one operation: the counters, saved paths, folder
 * cache and id mappings only ever grow or get replaced while it runs.
 */
class RestoreTask(
        internal val archiveCache: CloudArchiveCache,
        private val desktopArchiveCache: BackupTaskProvider,
        internal val context: Context,
        private val operationType: OperationType,
        private val skipDuplicates: Boolean,
        internal val dashboard: ProcessController,
        internal val progress: OperationStatistics,
        private val settingsInteractor: DestinationSettings
) {

    private val contentResolver = context.contentResolver

    /**
     * Per archive item type, maps an archived identifier to the local row id it got or matched.
     * Calendars are keyed by the archived hostname and groups by the archived group id as a
     * string. The values are read back when events and contacts are restored.
     */
    private val restoredIdsByType = EnumMap<ItemType, MutableMap<String, Long>>(ItemType::class.java)

    /**
     * Outcome counters. They are only changed by reportResult and are read by buildSummary.
     */
    private var restoredCount = 0
    private var skippedCount = 0
    private var failedCount = 0

    /**
     * Absolute paths of media files written by this task, including ones the saver skipped after a
     * hash check. They end up in the summary.
     */
    private var savedFilePaths: MutableList<String> = LinkedList()

    /**
     * Cache of the destination folder chosen for each storage root. It lives across calls of
     * resolveRootFolders, and LinkedHashMap keeps the order in which roots were first seen.
     */
    private val folderByRoot: MutableMap<StorageRoot, File> = LinkedHashMap()

    /**
     * Central bookkeeping for item outcomes. It adds count to the matching counter, advances
     * progress.endTime and the kind's statistic by the same item count, and then publishes
     * progress. A count of zero changes nothing but still triggers a report.
     */
    internal fun reportResult(kind: ResourceKind,
                              origin: Statistic.Origin,
                              count: Int,
                              result: ItemResult) {
        when (result) {
            ItemResult.SKIPPED -> skippedCount += count
            ItemResult.FAILED -> failedCount += count
            ItemResult.RESTORED -> restoredCount += count
        }
        progress.endTime += count.toLong()

        val statistic = progress.getOrCreateStatistic(kind) { Statistic(kind, progress, origin) }

        statistic.transferredBytes += count.toLong()
        progress.report()
    }

    /**
     * Gives every storage root found among the media keys a folder under one timestamped operation
     * folder. Roots already cached keep their folder. The returned value is the cache map itself,
     * not a copy.
     */
    internal fun resolveRootFolders(calculatedDestinations: Map<Media, Any>): MutableMap<StorageRoot, File> {
        val rootFolder = lazy { File(context.getString(R.string.restored_files_folder_name, context.getString(R.string.brand_name))) }
        // Both folders are lazy, so the timestamped folder is only computed when at least one root
        // is not yet cached. All new roots in one call then share the same timestamp.
        val currentOperationFolder by lazy(TimestampedFileProvider(rootFolder))
        var sdCardIndex = 1
        calculatedDestinations.keys
                .forEach {
                    val root = it.root
                    if (root in folderByRoot) {
                        return@forEach
                    }

                    // The primary volume gets a fixed name. Other volumes share the SD card name
                    // and are told apart by a counter.
                    val name = if (root.isPrimary) {
                        context.getString(R.string.restored_files_folder_root_name_primary)
                    } else {
                        val sdRootName = context.getString(R.string.restored_files_folder_root_name_sd_card)
                        // Example: three new non-primary roots in one call get "<sd>", "<sd> - 2"
                        // and "<sd> - 3". The counter starts at 1 in each call.
                        val postfix = if (sdCardIndex == 1) {
                            ""
                        } else {
                            " - $sdCardIndex"
                        }

                        sdCardIndex++
                        "$sdRootName$postfix"
                    }

                    val folder = currentOperationFolder.resolve(name)
                    folderByRoot[root] = folder
                }

        return folderByRoot
    }

    /**
     * Loads the distinct parents of the given paths and restores them first, then returns them
     * keyed by objectId. ResourceLookup uses that map to resolve the child paths. Only the first
     * parent's type decides whether any parents are loaded; if it is not one of parentItemTypes(),
     * nothing is restored here and the map is empty.
     */
    private fun mapResourcesById(items: Iterable<EntityPath>): Map<EntityPath, ResourceWithChildren> {
        val parentIds = items.mapNotNull {
            it.parent
        }.toSet()
        val parentEntityId = parentIds.firstOrNull()

        if (parentItemTypes().contains(parentEntityId?.firstType)) {
            // Each parent is opened from the cloud cache. Results that are not
            // ResourceWithChildren are dropped, and the rest are split into lists of at most 500
            // so they fit the batch size used elsewhere.
            val resources = parentIds.map {
                archiveCache.openSession(it, false)
            }.filterIsInstance<ResourceWithChildren>()
                    .chunked(500)

            // Parents are written before their children are resolved. This is what fills
            // restoredIdsByType for calendars and groups ahead of events and contacts.
            resources.forEach {
                restoreResourceBatch(it)
            }

            return resources.flatten().associateBy {
                it.objectId
            }
        }

        return emptyMap()
    }

    /**
     * Totals pass for desktop files. Each session must be a DesktopFile, otherwise the cast
     * throws. Every file, whatever its media type, is counted under the Photos statistic with
     * DESKTOP origin: one item and its size in bytes. progress.rate also grows by the byte size. A
     * single report is sent after the loop.
     */
    private fun countDesktopTotals(desktopFiles: List<Session>) {
        desktopFiles.forEach {
            val file = it as DesktopFile
            progress.rate += file.size
            val statistic = progress.getOrCreateStatistic(Photos) { Statistic(Photos, progress, DESKTOP) }
            statistic.totalSize += 1
            statistic.totalBytes += file.size
        }
        progress.report()
    }

    /**
     * Saves desktop files as device media, one at a time. Failures of single files are recorded
     * and the loop goes on. An interruption or running out of free space ends the whole method.
     * Only files that were saved are added to savedFilePaths and handed to the media scanner.
     */
    private fun restoreDesktopMedia(desktopFiles: List<Session>) {
        val root = StorageRoot(File(""), false)
        val medias = desktopFiles.map {
            val media = MediaResourceMapper.fromDesktopFile(root, it as DesktopFile)
            media to it
        }
        Timber.v("Medias=$medias")
        // Destination URIs come from the user settings and are parsed once for all files. Null
        // means no URI is passed to the saver for that media type.
        val photoUri: Uri? = settingsInteractor.getPhotoUri()?.let { Uri.parse(it) }
        val videoUri: Uri? = settingsInteractor.getVideoUri()?.let { Uri.parse(it) }
        val savingResults = medias.map { (media, desktopFile) ->
            checkInterrupted()
            // The result is either the saved file's absolute path (String) or the caught
            // Exception. Only the strings are kept later, at the path collection step.
            val result: Any = try {
                Timber.d("Media prepare to save from=${media.path}")
                val resourceKind = media.type.resourceKind
                // The stream is wrapped so that bytes read by the saver show up as DESKTOP
                // progress for the file's kind. use closes the source stream even when saving
                // throws.
                val (savedFile) = desktopFile.openStream().use {
                    MediaSaver.saveMedia(
                            context,
                            media,
                            ProgressInputStream(it, progress, resourceKind, DESKTOP),
                            videoUri,
                            photoUri,
                            null,
                            null,
                            shouldCalculateHash()
                    )
                }
                reportResult(resourceKind, DESKTOP, 1, RESTORED)
                Timber.d("Media saved to=${savedFile.absolutePath}")
                savedFile.absolutePath
            } catch (e: InterruptedException) {
                // InterruptedException is caught first and rethrown, so the generic handler below
                // never turns a stop request into a per-file failure.
                throw e
            } catch (e: Exception) {
                // Running out of space would make every remaining file fail as well, so it aborts
                // the loop instead of being counted.
                if (e is OutOfFreeSpaceException) {
                    throw e
                }
                Timber.e("Desktop download error $e")
                reportResult(media.type.resourceKind, DESKTOP, 1, FAILED)
                dashboard.reportError(ItemRestoreException(desktopFile.credentials,
                        "Couldn't save the media file ${media.path}", e))
                e
            }
            desktopFile to result
        }

        // Failed entries carry an Exception and are dropped by the safe cast. Example: results
        // [path1, ex, path2] give two paths to save and scan.
        val paths = savingResults.mapNotNull { it.second as? String }
        savedFilePaths.addAll(paths)
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, null)
    }

    /**
     * Handles one homogeneous batch. The item type of the whole batch is taken from its first
     * element, which must be a RemoteResource. An empty batch returns right after the interruption
     * check.
     */
    private fun restoreResourceBatch(datas: Collection<DownloadableItem>) {
        checkInterrupted()
        if (datas.isEmpty()) {
            return
        }
        val itemType = (datas.first() as RemoteResource).entityType
        if (operationType == RESTORE) {
            when (itemType) {
                CONTACT_GROUP -> restoreContactGroups(datas)
                CONTACT -> restoreContacts(datas)
                // Thread entries themselves are not written. Their messages come as separate
                // MESSAGE batches.
                MESSAGE_THREAD -> Unit
                MESSAGE -> restoreMessages(datas)
                CALENDAR -> restoreCalendars(datas)
                EVENT -> restoreEvents(datas)
                MEDIA -> restoreMedia(datas)
                else -> throw AssertionError("Type $itemType can't be restored")
            }
        } else if (operationType == TOTALS_CALCULATION) {
            // Totals mode. progress.rate grows by the number of items, while each kind's statistic
            // gains one item and the item's size per element. Example: a batch of three events
            // sized 100, 200 and 50 adds 3 items and 350 bytes to Calendars.
            progress.rate += datas.size
            datas.forEach {
                val kind = when (itemType) {
                    CONTACT_GROUP,
                    CONTACT -> Contacts
                    CALENDAR,
                    EVENT -> Calendars
                    MESSAGE_THREAD,
                    MESSAGE -> Messages
                    MEDIA -> {
                        // Media items are split into Photos and Videos by their own type. A
                        // non-media element in a MEDIA batch is treated as a programming error.
                        if (it !is MediaResource) {
                            throw AssertionError("Media entity must be a media resource, was: ${it.javaClass}")
                        }
                        when (it.type) {
                            PHOTOS -> Photos
                            VIDEOS -> Videos
                        }
                    }
                    else -> throw AssertionError("Type $itemType can't be restored")
                }
                val resourceStatistic = progress.getOrCreateStatistic(kind) { Statistic(kind, progress) }
                resourceStatistic.totalSize += 1
                resourceStatistic.totalBytes += it.size
            }
        }
    }

    /**
     * Sends one aggregate error for all resources an insert rejected. The error lists the
     * credentials of each source item, names the class of the first resource and carries the first
     * insert exception as its cause. Every failed resource must be a key in the mapping, because
     * getValue throws otherwise.
     */
    private fun <T : Any, R : Session> reportFailedItems(pairedResources: Collection<T>,
                                                         insertExceptions: List<Exception>,
                                                         resourceToSourceMapping: Map<T, R>) {
        if (pairedResources.isNotEmpty()) {
            dashboard.reportError(ItemRestoreException(pairedResources.map {
                resourceToSourceMapping.getValue(it).credentials
            }, "Couldn't save some resources (${pairedResources.first().javaClass})",
                    insertExceptions.firstOrNull()))
        }
    }

    /**
     * Restores calendars in two passes. The first pass parses each item and reuses a local
     * calendar that matches on account name, account type and owner account. The second pass
     * inserts the rest under an owner account name that does not clash with any local or newly
     * assigned one.
     */
    private fun restoreCalendars(datas: Collection<DownloadableItem>) {
        val map: MutableMap<String, Long> = LinkedHashMap()
        // The map is registered before any work, so restoreEvents finds a mapping even when this
        // method returns early.
        restoredIdsByType[CALENDAR] = map

        // Local account names, copied into a mutable set so names assigned in this batch are added
        // and checked too.
        val accounts = CalendarRepository.getLocalAccountNames(contentResolver).toMutableSet()

        val restoredData = datas.mapIndexedNotNull { index, data ->
            checkInterrupted()
            val resource = try {
                CalendarEventSerializer.toCalendarResource(data.metadata)
            } catch (e: ParseException) {
                reportResult(Calendars, MOBILE, 1, FAILED)
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't parse the resource " +
                        "(${data.javaClass}: ${data.hostname})", e))
                return@mapIndexedNotNull null
            }

            // Three positional arguments, in the order of the three placeholders.
            val whereClause = "account_name = ? AND account_type = ? AND ownerAccount = ?"
            val whereArgs = arrayOf(resource.name2, resource.accountType, resource.ownerAccount2)
            val foundCalendar = try {
                CalendarRepository.queryCalendars(contentResolver, TableProjection(whereClause, whereArgs)).firstOrNull()
            } catch (e: ResourceRetrievalException) {
                // A query failure stops the whole batch: the return leaves restoreCalendars, not
                // just the lambda. Items already handled keep their results, and the remaining
                // ones count as failed. Example: with 10 items and a failure at index 3, 7 are
                // reported FAILED.
                dashboard.reportError(ItemRestoreException(datas.map { it.credentials }, "Couldn't access calendars during restoring"))
                reportResult(Calendars, MOBILE, datas.count() - index, FAILED)
                return
            }

            // A matching local calendar is mapped and counted as restored without inserting. Only
            // calendars not found go on to the insert pass.
            if (foundCalendar == null)
                resource to data
            else {
                map[data.hostname] = foundCalendar.id.toLong()
                reportResult(Calendars, MOBILE, 1, RESTORED)
                null
            }
        }

        restoredData.forEach { (resource, data) ->
            checkInterrupted()
            val hostname = data.hostname

            var accountName = resource.ownerAccount2
            // Example: if the owner account is already in accounts, it is replaced by uniqueName's
            // result. Adding it afterwards means a second calendar in the same batch with the same
            // owner account also gets a different name.
            if (accountName in accounts) {
                accountName = accountName.uniqueName(accounts)
            }
            accounts.add(accountName)

            try {
                val contentValues = CalendarRepository.insertCalendar(contentResolver, resource.withOwnerAccount(accountName))
                // The new local id is keyed by the archived hostname. Events later look their
                // calendar up through this key.
                val calendarId = contentValues.getAsLong(CalendarContract.Calendars._ID)
                map[hostname] = calendarId
            } catch (e: Exception) {
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't save calendar $hostname", e))
            }

            reportResult(Calendars, MOBILE, 1, RESTORED)
        }
    }

    /**
     * Restores contact groups. Titles that clash with local ones, or with earlier groups in the
     * same batch, are renamed. With skipDuplicates on, groups equal to existing local groups are
     * mapped to those groups instead of being inserted. The resulting id mapping is stored for
     * restoreContacts.
     */
    private fun restoreContactGroups(datas: Collection<DownloadableItem>) {
        // use closes the title query once the titles have been copied into a set.
        val existingTitles = ContactGroupProvider.queryTitles(contentResolver).use { groups ->
            groups.asSequence().mapNotNull { it.title }.toMutableSet()
        }

        val resources = datas.mapNotNull { data ->
            val res = try {
                ContactGroupMapper.fromMetadata(data.metadata)
            } catch (e: ParseException) {
                reportResult(Contacts, MOBILE, 1, FAILED)
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't parse the resource " +
                        "(${data.javaClass}: ${data.hostname})", e))
                return@mapNotNull null
            }

            var group = res
            val title = group.title
            // The set grows with every accepted title, so two archived groups with the same title
            // cannot both keep it.
            if (title != null && title in existingTitles) {
                group = group.withTitle(title.uniqueName(existingTitles))
            }
            group.title?.let { existingTitles.add(it) }

            group to data
        }
        val (restoredResources, restoredData) = resources.unzip()

        val idMapping: MutableMap<String, Long> = LinkedHashMap()

        // Equality here is the group resource's own equals, applied after the possible rename.
        val insertedResources = if (skipDuplicates) {
            val existingGroupResources = ContactGroupProvider.queryAllGroups(context).toListAndClose()
            val idsByGroup = existingGroupResources.associate { it to it.id }
            val duplicateResources = restoredResources.intersect(existingGroupResources)

            // Skipped groups still need an entry, so contacts pointing at them are remapped to the
            // existing local group id.
            idMapping.putAll(duplicateResources.associate { it.id.toString() to idsByGroup.getValue(it) })
            val distinctResources = restoredResources.minus(duplicateResources)
            reportResult(Contacts, MOBILE, duplicateResources.count(), SKIPPED)

            distinctResources
        } else {
            restoredResources
        }

        // All remaining groups are inserted in one call. On failure every one of them counts as
        // failed, and no mapping is stored, so contacts in later batches keep their archived group
        // ids.
        val insertedUris = try {
            ContactGroupProvider.insertGroups(contentResolver, insertedResources)
        } catch (e: Exception) {
            reportResult(Contacts, MOBILE, insertedResources.size, FAILED)
            dashboard.reportError(ItemRestoreException(restoredData.map { it.credentials },
                    "Couldn't restore groups", e))
            return
        }
        // Pairs groups with the returned URIs by position, so the insert must return URIs in input
        // order. zip stops at the shorter list. The value is the row id parsed from the URI.
        idMapping.putAll(insertedResources.zip(insertedUris).associate { (group, uri) ->
            group.id.toString() to ContentUris.parseId(uri)
        })

        restoredIdsByType[CONTACT_GROUP] = idMapping

        reportResult(Contacts, MOBILE, insertedResources.size, RESTORED)
    }

    /**
     * Restores contacts. Parsed contacts have their group ids remapped to local ids when a group
     * mapping exists. Then duplicates are either dropped (skipDuplicates) or all contacts are
     * placed in a new dated group per account. The rest are inserted, and each saved contact gets
     * its photo stream copied.
     */
    private fun restoreContacts(datas: Collection<DownloadableItem>) {
        // Group keys were stored as strings and are converted back to Long, as remapGroupIds
        // expects.
        val groupIdsMapping = restoredIdsByType[CONTACT_GROUP]?.entries?.associate {
            it.key.toLong() to it.value
        }

        val savedResources = datas.mapNotNull { data ->
            val resource = try {
                // The cast means every element of a contact batch must be a ContactResource. Parse
                // errors are counted per item and that item is dropped.
                ContactMapper.fromMetadata(data.metadata, (data as ContactResource).details)
            } catch (e: ParseException) {
                reportResult(Contacts, MOBILE, 1, FAILED)
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't parse the resource (${data.javaClass}: ${data.hostname})", e))
                null
            }
            resource?.let { contact ->
                val updatedContact = groupIdsMapping?.let { contact.remapGroupIds(it) } ?: contact
                updatedContact to data
            }
        }.toMap().toMutableMap()

        // savedResources maps each contact to its source item. Later steps look up credentials and
        // streams through it, so its keys must match the contacts that are actually inserted.
        val insertedResources: Collection<Contact> = if (skipDuplicates) {
            val existingContactsList =
                    ContactsProvider.queryAllContacts(context.contentResolver, false).toListAndClose()
            // Contacts equal to an existing local contact are removed, and the difference between
            // the two sizes is reported as skipped.
            val actuallyInsertedContacts = savedResources.keys - existingContactsList
            reportResult(Contacts, MOBILE, savedResources.count() - actuallyInsertedContacts.count(), SKIPPED)
            actuallyInsertedContacts
        } else {
            // Without duplicate skipping, every restored contact is put into a fresh group whose
            // title includes the current date and time, so the restored set can be told apart.
            val restoredContactsGroupName = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
                    .let { context.getString(R.string.restored_contacts_group_name, it.format(Date())) }
            // One group is created per distinct account triple among the contacts. After the let,
            // accountIds maps each triple to the new group's local id.
            val accountIds = savedResources.keys
                    .map { Triple(it.name2, it.kind, it.dataSet2) }
                    .toSet()
                    .map { (accountTitle, accountType, accountName) ->
                        ContentValues().apply {
                            put(ContactsContract.Groups.TITLE, restoredContactsGroupName)
                            put(ContactsContract.Groups.ACCOUNT_NAME, accountTitle)
                            put(ContactsContract.Groups.ACCOUNT_TYPE, accountType)
                            put(ContactsContract.Groups.DATA_SET, accountName)
                        }
                    }
                    .map {
                        ContactGroupResource(it)
                    }.let { resourcesToInsert ->
                        ContactGroupProvider.insertGroups(contentResolver, resourcesToInsert)
                                .mapIndexed { i, uri ->
                                    val resource = resourcesToInsert[i]
                                    val id = ContentUris.parseId(uri)

                                    Triple(resource.name2, resource.accountType, resource.dataSet3()) to id
                                }
                                .toMap()
                    }

            // Each contact is replaced by a copy whose only group is its account's new group. The
            // entry in savedResources is moved to the new key, so the insert result can be traced
            // back to its source item.
            savedResources.keys.toList().map { resource ->
                val accountId = Triple(resource.name2, resource.kind, resource.dataSet2)
                resource.withGroupIds(listOf(accountIds.getValue(accountId))).also { updatedResource ->
                    savedResources.remove(resource)?.let { media -> savedResources[updatedResource] = media }
                }
            }
        }

        // The result lists saved (uri, contact) pairs, rejected contacts and the exceptions
        // raised. The rejected ones are reported in aggregate and counted as failed.
        val insertResult = ContactsProvider.insertContacts(contentResolver, insertedResources)
        val contactsUris = insertResult.savedResources
        val insertExceptions = (insertResult.exceptions)

        val pairedResources = insertResult.failedResources

        reportFailedItems(pairedResources, insertExceptions, savedResources)
        reportResult(Contacts, MOBILE, pairedResources.size, FAILED)

        // Only contacts that got a URI are counted as restored. For each one, the source stream,
        // when present, is copied into the contact's output stream and counted as Contacts
        // progress.
        contactsUris.forEach { (uri, resource) ->
            checkInterrupted()
            val contact = savedResources.getValue(resource)
            var exceptionIfAny: Exception? = null
            try {
                contact.openStream()?.use {
                    ContactsProvider.openOutputStream(contentResolver, uri)?.use { output ->
                        ProgressInputStream(it, progress, Contacts).copyTo(output)
                    }
                }
            } catch (e: Exception) {
                exceptionIfAny = e
            }

            // A failed copy is only logged. The contact itself still counts as restored.
            if (exceptionIfAny != null) {
                Timber.w("Couldn't save the thumbnail for contact ${contact.hostname}, $exceptionIfAny")
            }

            reportResult(Contacts, MOBILE, 1, RESTORED)
        }
    }

    /**
     * Restores events, pointing each one at the local id of its restored calendar. Events that
     * cannot be parsed or whose calendar is unknown fail one by one. The rest go through
     * deleteByIds and are then inserted together.
     */
    private fun restoreEvents(datas: Collection<DownloadableItem>) {
        // Calendars must have been handled earlier in this task. Otherwise the restore stops with
        // an exception.
        val calendarIdsMapping = restoredIdsByType[CALENDAR]
                ?: throw IllegalStateException("Calendars were not restored before restoring events")

        val savedResources = datas.mapNotNull { data ->
            checkInterrupted()
            var resource: Pair<com.ralrorel.mobile.provider.calendar.CalendarEvent, DownloadableItem>? = null
            val event = try {
                CalendarEventSerializer.toEventResource(data.metadata)
            } catch (e: ParseException) {
                reportResult(Calendars, MOBILE, 1, FAILED)
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't parse the resource (${data.javaClass}: ${data.hostname})", e))
                null
            }

            if (event != null) {
                // The event's archived calendar id is looked up among the hostnames recorded by
                // restoreCalendars. Every element of an event batch must be an EventResource.
                val calendarId = calendarIdsMapping[(data as EventResource).calendarId]
                if (calendarId != null) {
                    resource = event.withCalendarId(calendarId) to data
                } else {
                    reportResult(Calendars, MOBILE, 1, FAILED)
                    dashboard.reportError(ItemRestoreException(data.credentials, "Event doesn't have a calendar id (${data.hostname})"))
                }
            }

            resource
        }.toMap()

        val eventIds = savedResources.keys.map { it.id }.toSet()
        // Called with the ids of all events about to be inserted, before the insert.
        EventRepository.deleteByIds(contentResolver, eventIds)
        val insertResult = EventRepository.insertEvents(contentResolver, savedResources.keys)
        val pairedResources = insertResult.failedResources

        reportFailedItems(pairedResources, insertResult.exceptions, savedResources)
        // Example: with 5 events, 1 unparsable and 1 without a calendar, 3 are inserted. If 1 of
        // those is rejected, the totals are 2 restored and 3 failed.
        reportResult(Calendars, MOBILE, savedResources.size - pairedResources.size, RESTORED)
        reportResult(Calendars, MOBILE, pairedResources.size, FAILED)
    }

    /**
     * Restores photos and videos. It builds a Media key for each archived item, moves iOS-origin
     * paths into the public Pictures or Movies folders, and saves each file with progress, hash
     * check and transformer support. Finally it scans the written paths.
     */
    private fun restoreMedia(datas: Collection<DownloadableItem>) {
        // Keys are built against the primary volume. A device without one aborts the whole restore
        // with a RestoreException.
        val primaryRoot = VolumeResolver.getRoots(context).find { it.isPrimary }
                ?: throw RestoreException("The device doesn't have primary storage")
        val mediaByKey = datas.mapNotNull { data ->
            checkInterrupted()
            if (data !is MediaResource) {
                throw AssertionError("Only media resources can be restored, was: ${data.javaClass}")
            }
            var resourceInfo = try {
                MediaResourceMapper.toSerializedItem(data.metadata,
                        data.rootId, data.type, data.mediaSize, data.dateTaken, primaryRoot)
            } catch (e: ParseException) {
                reportResult(data.type.resourceKind, MOBILE, 1, FAILED)
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't parse the media (${data.hostname})", e))
                return@mapNotNull null
            }

            // For iOS metadata, the file's path relative to its original root is re-rooted under
            // the public directory for its type. Example: root /r with path /r/DCIM/a.jpg becomes
            // <Pictures>/DCIM/a.jpg.
            if (MediaResourceMapper.isIosMetadata(data.metadata)) {
                val directory = when (data.type) {
                    PHOTOS -> Environment.DIRECTORY_PICTURES
                    VIDEOS -> Environment.DIRECTORY_MOVIES
                }

                val oldDirectory = File(resourceInfo.filePath)
                val file = oldDirectory.relativeTo(resourceInfo.root.path)

                val newDirectory = Environment.getExternalStoragePublicDirectory(directory).resolve(file)
                resourceInfo = resourceInfo.withPath(newDirectory.absolutePath, primaryRoot)
            }

            resourceInfo to data
        }.toMap()
        val mediaPathResolver = MediaPathResolver(primaryRoot)
        val mediaKeyRemapper = MediaKeyRemapper(this, mediaPathResolver)
        // When skipDuplicates is off, the keys go through MediaKeyRemapper; when it is on, the
        // parsed keys are used as they are.
        @Suppress("UNCHECKED_CAST")
        val savedResources = if (!skipDuplicates) mediaKeyRemapper(mediaByKey) as Map<Media, MediaResource> else mediaByKey
        val photoUri: Uri? = settingsInteractor.getPhotoUri()?.let { Uri.parse(it) }
        val videoUri: Uri? = settingsInteractor.getVideoUri()?.let { Uri.parse(it) }
        val resultPaths = savedResources.mapNotNull {
            val key = it.key
            val value = it.value
            checkInterrupted()
            Timber.d("Media prepare to save from=${key.path}")
            val resourceKind = key.type.resourceKind
            val sourceId = value.sourceId
            // The stream is opened outside the try, so an exception from openStream is not caught
            // here and leaves the method.
            val savingResult = value.openStream().use { stream ->
                try {
                    // The source id and the transformer adapter let the saver work with this task,
                    // the destination URIs and the remapper while saving.
                    MediaSaver.saveMedia(
                            context,
                            key,
                            ProgressInputStream(stream, progress, resourceKind, MOBILE),
                            videoUri,
                            photoUri,
                            sourceId,
                            MediaTransformerAdapter(resourceKind, key, sourceId, value, this@RestoreTask,
                                    videoUri, photoUri, mediaKeyRemapper),
                            shouldCalculateHash()
                    )
                } catch (e: InterruptedException) {
                    throw e
                } catch (e: Throwable) {
                    // As with desktop media, running out of space ends the restore, and any other
                    // error only fails this item.
                    if (e is OutOfFreeSpaceException) {
                        throw e
                    }
                    dashboard.reportError(ItemRestoreException(value.credentials,
                            "Couldn't save the media file ${value.hostname} as ${key.path}", e))
                    null
                }
            }

            // Saved files count as restored, unless the saver reports that it skipped them after a
            // hash check. A null result means failure.
            val result = if (savingResult != null) {
                Timber.d("Media saved to=${savingResult.file.absolutePath}")
                val pathIfAny = savingResult.file.absolutePath
                savedFilePaths.add(pathIfAny)
                if (savingResult.isSkippedAfterHashCheck) {
                    SKIPPED
                } else {
                    RESTORED
                }
            } else {
                FAILED
            }

            // A file skipped after the hash check still has its full size added to the kind's
            // statistic rate. The statistic is created through ItemJobProvider if it does not
            // exist yet.
            if (result == SKIPPED && savingResult?.isSkippedAfterHashCheck == true) {
                progress.getOrCreateStatistic(resourceKind,
                        ItemJobProvider(resourceKind, this@RestoreTask, videoUri, photoUri, mediaKeyRemapper))
                        .apply {
                            this.rate += key.size
                        }
            }

            reportResult(resourceKind, MOBILE, 1, result)

            // Failed items give null and drop out of the paths that are scanned.
            savingResult?.file?.absolutePath
        }
        MediaScannerConnection.scanFile(context, resultPaths.toTypedArray(), null, null)
    }

    /**
     * Restores SMS messages. Messages equal to an existing local one are always skipped, whatever
     * skipDuplicates says. The rest are inserted in one call. Example: 10 parsed, 4 already
     * present and 1 rejected gives 4 skipped, 5 restored and 1 failed.
     */
    private fun restoreMessages(datas: Collection<DownloadableItem>) {
        val savedResources = datas.mapNotNull { data ->
            val res = try {
                MessageMapper.messageFromMetadata(data.metadata)
            } catch (e: ParseException) {
                reportResult(Messages, MOBILE, 1, FAILED)
                dashboard.reportError(ItemRestoreException(data.credentials, "Couldn't parse the resource " +
                        "(${data.javaClass}: ${data.hostname})", e))
                null
            }

            res?.let { it to data }
        }.toMap()

        // Every local message is loaded into memory for the comparison. toListAndClose releases
        // the query after reading it.
        val existingSmsList = SmsProvider.queryAll(context).toListAndClose()
        val actuallyInsertedMessages = savedResources.keys - existingSmsList
        reportResult(Messages, MOBILE, savedResources.count() - actuallyInsertedMessages.count(), SKIPPED)

        val insertResult = SmsProvider.restoreMessages(contentResolver, actuallyInsertedMessages)
        val pairedResources = insertResult.failedResources

        reportFailedItems(pairedResources, insertResult.exceptions, savedResources)
        reportResult(Messages, MOBILE, actuallyInsertedMessages.size - pairedResources.size, RESTORED)
        reportResult(Messages, MOBILE, pairedResources.size, FAILED)
    }

    /**
     * Builds the summary from the counters and paths gathered so far, so it can be called at any
     * point of the run.
     */
    fun buildSummary() = RestoreSummary(restoredCount, skippedCount, failedCount).apply { setFiles(savedFilePaths) }

    /**
     * Entry point for desktop files. Each credential is opened as a session, null sessions are
     * dropped, and the rest are saved or counted according to operationType.
     */
    fun restoreItems(ids: Set<Credentials>) {
        val desktopFiles = ids.mapNotNull {
            val session = desktopArchiveCache.openSession(it, false)
            session
        }
        Timber.v("operationType=$operationType, desktopFiles=$desktopFiles")
        when (operationType) {
            RESTORE -> {
                restoreDesktopMedia(desktopFiles)
            }
            TOTALS_CALCULATION -> {
                countDesktopTotals(desktopFiles)
            }
        }
    }

    /**
     * Entry point for archive entities. Types are handled in the order given by restoreOrder(),
     * skipping types that are missing or empty. For each type, its parents are restored and mapped
     * first, then the paths are resolved into items through ResourceLookup and restored; paths it
     * cannot resolve are dropped.
     */
    fun restoreRecursiveItems(recursivelyRestoredItemIdMap: Map<ItemType, Set<EntityPath>>) {
        restoreOrder().mapNotNull {
            recursivelyRestoredItemIdMap[it]
        }.filter {
            it.isNotEmpty()
        }.forEach {
            checkInterrupted()
            val resourceMap = mapResourcesById(it)
            restoreResourceFlow(it.asSequence().mapNotNull(ResourceLookup(resourceMap, this)))
        }
    }

    /**
     * Restores items in chunks of 500. When the sequence holds ResourceWithChildren, the children
     * of each chunk are restored right after that chunk, also in batches of 500. Example: 1200
     * parents give chunks of 500, 500 and 200, each followed by its children.
     */
    fun restoreResourceFlow(datas: Sequence<DownloadableItem>) {
        datas.chunked(500)
                .forEach { chunk ->
                    restoreResourceBatch(chunk)
                    // Only the first element of the sequence is checked, so either every chunk
                    // gets its children expanded or none does.
                    if (datas.firstOrNull() is ResourceWithChildren) {
                        chunk.asSequence()
                                .map { (it as ResourceWithChildren).children }
                                .flatten()
                                .chunked(500)
                                .forEach {
                                    restoreResourceBatch(it)
                                }
                    }
                }
    }


    /**
     * Input stream wrapper that reports the bytes actually read as progress for one resource kind
     * and origin, and checks for interruption after every read or skip. The origin defaults to
     * MOBILE.
     */
    private class ProgressInputStream(
            inputStream: InputStream,
            internal val progress: OperationStatistics,
            internal val resourceKind: ResourceKind,
            internal val resourceSource: Statistic.Origin = MOBILE
    ) : FilterInputStream(inputStream) {

        /**
         * Without mark support, callers cannot reset and read the same bytes again, which would be
         * counted twice.
         */
        override fun markSupported() = false

        private fun reportProgress(count: Long) {
            // End of stream (-1) and empty reads report nothing.
            if (count <= 0) {
                return
            }

            val statistic = progress.getOrCreateStatistic(resourceKind) { Statistic(resourceKind, progress, resourceSource) }
            statistic.rate += count
            progress.report()
        }

        override fun read(): Int {
            // Reads go to `in` directly. FilterInputStream.read(byte[]) forwards to read(b, off,
            // len), which is overridden here, so going through super would count the same bytes
            // twice.
            val ch = `in`.read()
            reportProgress(1)
            checkInterrupted()
            return ch
        }

        override fun skip(n: Long): Long {
            // super.skip forwards to the wrapped stream and returns the number of bytes really
            // skipped. Only that number is counted.
            val skippedCount = super.skip(n)
            reportProgress(skippedCount)
            checkInterrupted()
            return skippedCount
        }

        override fun read(b: ByteArray): Int {
            val count = `in`.read(b)
            reportProgress(count.toLong())
            checkInterrupted()
            return count
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val count = `in`.read(b, off, len)
            reportProgress(count.toLong())
            checkInterrupted()
            return count
        }
    }
}
