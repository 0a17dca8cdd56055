/*
 * Resolves an entity path to a downloadable item, trying the provider registered for the path's
 * parent first and falling back to the restore task's archive cache.
 */
package com.ralrorel.mobile.restore

import com.ralrorel.mobile.archive3.DownloadableItem
import com.ralrorel.mobile.archive3.EntityPath
import com.ralrorel.mobile.archive3.ResourceWithChildren
import com.ralrorel.mobile.exception.ItemRestoreException

internal class ResourceLookup(
    private val providersById: Map<EntityPath, ResourceWithChildren>,
    private val restoreTask: RestoreTask
) : Function1<EntityPath, DownloadableItem?> {
    override fun invoke(resourceId: EntityPath): DownloadableItem? {
        // The cancellation check runs before any session is opened.
        checkCancelled()

        val provider = providersById[resourceId.parent]

        // The cache is also tried when a provider exists but its openSession returns null.
        val result = provider?.openSession(resourceId, false)
                ?: restoreTask.archiveCache.openSession(resourceId, false)

        // A miss is reported to the dashboard instead of being thrown, and null is returned.
        if (result == null) {
            restoreTask.dashboard.reportError(
                ItemRestoreException(resourceId, "Couldn't find resource $resourceId")
            )
        }
        // A session that is found but is not a DownloadableItem also yields null, with no error
        // reported.
        return result as? DownloadableItem
    }
}
