package com.ralrorel.mobile.archive

import com.ralrorel.mobile.desktop.Item
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.exception.NoArchiveFoundException
import com.ralrorel.mobile.util.Failure
import com.ralrorel.mobile.util.Outcome
import com.ralrorel.mobile.util.Success
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The archives (backups) that the linked destinations hold: the phone backups of a cloud account or computer, and
 * the computer backups of a paired computer. Finds one archive across destinations, deletes or forgets it.
 */
class DestinationArchives(private val destinationManager: DestinationRepository) {

    /** Deletes the archive on its destination, with its stored password and the backup info kept for it. */
    fun deleteArchive(destinationId: String, archiveId: String): Completable = Completable.fromAction {
        destination(destinationId).security.delete(archiveId)
    }

    /** Drops the archive from the destination's list of archives; the destination keeps it. */
    fun removeArchive(destinationId: String, archiveId: String): Completable = Completable.fromAction {
        destination(destinationId).security.remove(archiveId)
    }

    /** The archive [archiveId] in each of the destinations that hold it; nothing for the others. */
    fun filterArchives(destinationIds: Array<String>, archiveId: String): Observable<Pair<Destination, Item>> =
            findArchivesInDestinations(destinationIds, archiveId)
                    .filter { it.second is Success }
                    .map { Pair(it.first, (it.second as Success<Item>).value) }

    /** For each destination, the archive [archiveId] or why it could not be had there. */
    fun findArchivesInDestinations(destinationIds: Array<String>, archiveId: String): Observable<Pair<Destination, Outcome<Item>>> =
            Observable.fromIterable(destinationIds.toList())
                    .concatMap { id ->
                        Observable.fromCallable {
                            val destination = destination(id)
                            val outcome: Outcome<Item> = try {
                                val archive = findArchive(destination, archiveId)
                                if (archive != null) Success(archive) else Failure(NoArchiveFoundException(archiveId))
                            } catch (e: Exception) {
                                Failure(e)
                            }
                            Pair(destination, outcome)
                        }
                    }

    private fun findArchive(destination: Destination, archiveId: String): Item? =
            destination.security.find(archiveId, false)
                    ?: destination.flags.getBackupTasks(RefreshPolicy.CACHED_REFRESH_IF_NULL)
                            .flatMap { it.asSequence() }
                            .firstOrNull { it.id == archiveId }

    private fun destination(destinationId: String): Destination =
            destinationManager.findItem(destinationId) ?: throw NoSuchElementException("No destination $destinationId")
}
