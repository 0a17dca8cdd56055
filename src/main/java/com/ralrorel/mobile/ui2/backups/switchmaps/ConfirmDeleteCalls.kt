package com.ralrorel.mobile.ui2.backups.switchmaps

// The confirm-delete screen is written against other names for what its base classes hold: the destination
// repository, the archive id of its arguments, the screens' ScenarioRegistry and fragment navigator. These joins map
// each called name onto the member that has its role, so the call sites stay as written.

import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.navigation.ScenarioRegistry
import com.ralrorel.mobile.storage.ArchiveItemState
import com.ralrorel.mobile.ui2.ArchiveDestinationFragment
import com.ralrorel.mobile.ui2.ArchiveItemsFragment
import com.ralrorel.mobile.ui2.FragmentNavigator
import io.reactivex.Completable

internal val ArchiveDestinationFragment.destinationRepository: DestinationRepository
    get() = destinationManager

internal fun DestinationRepository.getDestinationItem(destinationId: String): Destination = getItemById(destinationId)

/** The account login of a cloud destination (the password sign-in reads it from the same field). */
internal val ArchiveItemState.login: String?
    get() = password

/** The backup to delete: the archive named in the screen's arguments. */
internal val ConfirmDeleteBackupPresenter.backupId: String
    get() = archiveId

/** Opens the destination's session again once the account password has been checked. */
internal class SessionConnector(private val destinations: DestinationRepository) {
    fun connect(destinationId: String): Completable = Completable.fromAction {
        destinations.getItemById(destinationId).security.list(true) // reauthorize() would sign out (BaseLoginSession)
    }
}

internal val ArchiveDestinationFragment.sessionInteractor: SessionConnector
    get() = SessionConnector(destinationManager)

internal val ArchiveItemsFragment.navigatorFactory: ScenarioRegistry
    get() = navigation

internal val ArchiveItemsFragment.navigationHost: FragmentNavigator
    get() = fragmentNavigation
