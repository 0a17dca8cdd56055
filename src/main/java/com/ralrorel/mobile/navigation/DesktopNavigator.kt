package com.ralrorel.mobile.navigation

import android.view.View
import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.RestoreManager
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.desktop.DirectoryNode
import com.ralrorel.mobile.desktop.FileEntry
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.ui2.FragmentNavigator
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter
import com.ralrorel.mobile.ui2.archivepassword2.ArchivePasswordFragment
import com.ralrorel.mobile.ui2.archivepassword2.DestinationsForArchiveFragment
import com.ralrorel.mobile.ui2.backups.choose.ChooseDestinationFragment
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupFragment
import com.ralrorel.mobile.ui2.calendar.CalendarsListFragment
import com.ralrorel.mobile.ui2.contacts.ContactsListFragment
import com.ralrorel.mobile.ui2.desktop.list.DesktopBrowseFragment
import com.ralrorel.mobile.ui2.files.browse.media.list.MediaListFragment
import com.ralrorel.mobile.ui2.files.restore.messages.ThreadsViewFragment
import com.ralrorel.mobile.ui2.i1.e.i.sort.mode.MediaViewerFragment
import com.ralrorel.mobile.ui2.media.sort.MediaType
import com.ralrorel.mobile.ui2.media.sort.SortSetting
import com.ralrorel.mobile.ui2.messages.MessagesListFragment
import com.ralrorel.mobile.ui2.providers.ProvidersListFragment
import com.ralrorel.mobile.ui2.qrscan.LocalLoginGuideFragment
import com.ralrorel.mobile.ui2.slices.SlicesListFragment
import com.ralrorel.mobile.util.ContactsUtil
import timber.log.Timber
import javax.inject.Inject

/**
 * The scenario of the Files tab: from the list of every reachable backup down to one archive, its slices,
 * its resource kinds and single items (contacts, calendars, message threads, photos and videos, the folders
 * of a computer backup), and the password, deletion and sign-in screens on that way.
 */
class DesktopNavigator(navigation: ScenarioRegistry) : BaseLoginPresenter(navigation) {

    @Inject
    lateinit var restoreInteractor: RestoreManager

    init {
        App.appComponent.injectStatus(this)
        fragmentNavigationHolder = FragmentNavigator.Tab.FILES
    }

    /** The phone backup [deviceId] lies in several destinations: the user picks one of them. */
    fun openArchiveForDestinations(deviceId: String, deviceName: String, destinations: Array<String>, state: Any?) {
        Timber.v("openArchiveForDestinations($deviceId, ${destinations.size} destinations, $state)")
        pushFragment(DestinationsForArchiveFragment.newInstance(deviceId, deviceName, destinations))
    }

    /** After a sign-in started from the Files tab: back to the list of backups, which reloads. */
    fun openArchivesAfterLogin(pendingPassword: Boolean) {
        Timber.v("openArchivesAfterLogin(pendingPassword=$pendingPassword)")
        clearStack()
        fragmentNavigation.setProgressBlocked(true)
    }

    /** The add button of the Files tab: choose a destination to sign in to, or none while selection is off. */
    fun openArchivesListFromFab(pendingPassword: Boolean, enabled: Boolean) {
        Timber.v("openArchivesListFromFab(pendingPassword=$pendingPassword, enabled=$enabled)")
        if (enabled && !pendingPassword) {
            pushFragment(ChooseDestinationFragment.newInstance(LoginSourceScreen.ARCHIVES_LIST, false))
        }
    }

    /** Opens the root folder of a computer backup. */
    fun openDesktopBackup(backup: DirectoryNode, destinationId: String, archiveId: String, sliceId: Long) {
        pushFragment(DesktopBrowseFragment.companion.newInstance(backup.name, backup.credentials, destinationId, archiveId, sliceId))
    }

    /** Opens a folder (or drive, or version) inside a computer backup. */
    fun openDesktopObject(desktopObject: FileEntry, destinationId: String, archiveId: String, sliceId: Long) {
        pushFragment(DesktopBrowseFragment.companion.newInstance(desktopObject.name, desktopObject.credentials, destinationId, archiveId, sliceId))
    }

    /** No backup of this phone yet: the guide to pair a computer. */
    fun showIntroScreen() {
        pushFragment(LocalLoginGuideFragment.newInstance(LoginType.FOR_ARCHIVES))
    }

    /** The archive is encrypted: ask for its password before its slices are shown. */
    fun openArchiveForPassword(archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>, destination: Destination,
                               archiveId: String, archivePath: String, archiveName: String, isBackup: Boolean) {
        Timber.v("openArchiveForPassword(${destination.id}, $archiveId, $archivePath, isBackup=$isBackup)")
        archivePasswordPresenter.destinationItem = destination
        pushFragment(ArchivePasswordFragment.Companion.newInstance(destination.id, destination.name ?: "", archiveId,
                destination.security.find(archiveId, false)?.credentials, archiveName))
    }

    /** The slices (backup versions) of an archive; after the password screen, that screen gives way. */
    fun openArchiveForSlices(destinationId: String, destinationName: String, archiveId: String, archiveName: String,
                             isBackup: Boolean, fromWhere: LoginSourceScreen) {
        Timber.v("openArchiveForSlices($destinationId, $archiveId, isBackup=$isBackup, from $fromWhere)")
        val fragment = SlicesListFragment.Companion.newInstance(destinationId, destinationName, archiveId, archiveName)
        if (fromWhere == LoginSourceScreen.ARCHIVE_PASSWORD) {
            replaceFragment(fragment)
        } else {
            pushFragment(fragment)
        }
    }

    /** The resource kinds (contacts, calendars, messages, photos, videos) of one slice. */
    fun openArchiveForProviders(destinationId: String, destinationName: String, archiveId: String, archiveName: String,
                                sliceId: Long, addToStack: Boolean, fromWhere: LoginSourceScreen) {
        Timber.v("openArchiveForProviders($destinationId, $archiveId, $sliceId, from $fromWhere)")
        val fragment = ProvidersListFragment.newInstance(destinationId, destinationName, archiveId, archiveName, sliceId)
        if (addToStack) {
            pushFragment(fragment)
        } else {
            replaceFragment(fragment)
        }
    }

    /** The items of one resource kind of a slice. */
    fun openArchiveForResources(destinationId: String, archiveId: String, sliceId: Long, resourceKind: ResourceKind) {
        val fragment = when (resourceKind) {
            ResourceKind.Contacts -> ContactsListFragment.create(destinationId, archiveId, sliceId)
            ResourceKind.Calendars, ResourceKind.Reminders -> CalendarsListFragment.FACTORY.newInstance(destinationId, archiveId, sliceId)
            ResourceKind.Messages -> ThreadsViewFragment.factory.newInstance(destinationId, archiveId, sliceId)
            ResourceKind.Photos, ResourceKind.Videos -> MediaListFragment.newInstance(destinationId, archiveId, sliceId)
        }
        pushFragment(fragment)
    }

    /** The messages of one thread. */
    fun openMessageThread(destinationId: String, archiveId: String, sliceId: Long, threadId: Credentials,
                          recipients: ContactsUtil.RecipientsStruct, showDeleted: Boolean) {
        pushFragment(MessagesListFragment.newInstance(destinationId, archiveId, sliceId, threadId, recipients, showDeleted))
    }

    /** One photo or video full screen, entered from its thumbnail. */
    fun openMediaItem(destinationId: String, archiveId: String, sliceId: Long, sourceId: String, itemId: String,
                      fromView: View?, kindFilter: MediaType?, sortSpec: SortSetting?, showDeleted: Boolean) {
        val fragment = MediaViewerFragment.newInstance(destinationId, archiveId, sliceId, sourceId, itemId, kindFilter, sortSpec, showDeleted)
        if (fromView == null) {
            pushFragment(fragment)
        } else {
            pushFragmentWithView(fragment, fromView)
        }
    }

    /** Back from the archive's screens to the list of every backup. */
    fun openChooseBackups() {
        clearStack()
        fragmentNavigation.setProgressBlocked(true)
    }

    /** Deleting a cloud archive asks for the account password first. */
    fun requestCloudArchiveDeletion(destinationId: String, archiveId: String) {
        pushFragment(ConfirmDeleteBackupFragment.newInstance(destinationId, archiveId, LoginSourceScreen.ARCHIVES_LIST, ""))
    }

    fun showMainScreen() {
        clearStack()
    }

    override fun onLoginSuccess(compositeInfo: CompositeInfo, loginType: LoginType, openExisting: Boolean) {
        Timber.v("onLoginSuccess($compositeInfo, $loginType, openExisting=$openExisting)")
        openArchivesAfterLogin(false)
    }

    override fun onBackupDeleted(compositeInfo: CompositeInfo, fromWhere: LoginSourceScreen) {
        Timber.v("onBackupDeleted($compositeInfo, $fromWhere)")
        openChooseBackups()
    }
}
