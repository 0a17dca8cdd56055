/*
 * Callable that decides whether a destination's backup details should be loaded and, if so, loads
 * them into a CompositeInfo paired with true.
 */
package com.ralrorel.mobile.navigation

import com.ralrorel.mobile.backup.DestinationItemFactory.DestinationStatus
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.Destination
import java.util.concurrent.Callable

internal class BackupStateLoader(private val status: DestinationStatus?,
                                 private val destination: Destination) : Callable<Pair<Boolean, CompositeInfo>> {
    override fun call(): Pair<Boolean, CompositeInfo> {
        // Only an active destination whose status is anything other than EXISTS, a null status
        // included, gets details; every other case yields false with an empty CompositeInfo.
        val isNotExisting = destination.isActive && status != DestinationStatus.EXISTS
        return if (isNotExisting) {
            val security = destination.security
            val backup = security.find(destination.url, true)
            val backupInfo = destination.localStorage.find()
            val id = destination.id
            val name = destination.name
            // lastBackup stays null when security.find returns no backup.
            val lastBackup = backup?.getLastBackup(RefreshPolicy.ONLY_CACHED_WITH_NULL)
            Pair(true, CompositeInfo(id, name, backup, lastBackup, backupInfo))
        } else {
            Pair(false, CompositeInfo())
        }
    }
}
