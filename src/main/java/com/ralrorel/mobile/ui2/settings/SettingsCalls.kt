package com.ralrorel.mobile.ui2.settings

import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.destinations.Destination

/** The settings screen's names for members that stand under other names. */

/** A cloud destination, found or created: [DestinationItemFactory.findCloudDestination]. */
internal fun DestinationItemFactory.createDestination(id: String?, preferCreated: Boolean) =
    findCloudDestination(id, preferCreated)

/** The account can be signed out of while the destination holds a sign-in. */
internal fun Destination.canSignOut(): Boolean = localSettings.isAuthorized
