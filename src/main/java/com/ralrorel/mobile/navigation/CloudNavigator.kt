package com.ralrorel.mobile.navigation

import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.service.MigrationService
import com.ralrorel.mobile.service.backup.BackupController
import com.ralrorel.mobile.ui2.FragmentNavigator
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.callbacks.OnboardingFragment
import timber.log.Timber
import javax.inject.Inject

/**
 * The main scenario of [com.ralrorel.mobile.ui2.TheMainActivity]: the first screen after start (migration,
 * onboarding or the Backups tab, as [com.ralrorel.mobile.ui2.MainPresenter] decides) and the switching
 * between the three tabs of the bottom bar.
 */
class CloudNavigator(navigation: ScenarioRegistry) : ScenarioBase(navigation) {

    enum class FirstStartType {
        NO_CHANGE, MIGRATION, ONBOARDING, BACKUPS
    }

    @Inject
    lateinit var accountInteractor: DestinationItemFactory

    @Inject
    lateinit var destinationsInteractor: BackupController

    init {
        App.appComponent.injectTask(this)
        fragmentNavigationHolder = FragmentNavigator.Tab.BACKUPS
    }

    /**
     * Opens the screen that the destinations' state asks for; a (status, destination) pair asks for the
     * sign-in to that destination.
     */
    fun handleDestinationsChanged(change: Triple<@JvmWildcard FirstStartType, @JvmWildcard DestinationItemFactory.DestinationStatus?, @JvmWildcard Destination?>) {
        val (firstStartType, status, destination) = change
        Timber.v("handleDestinationsChanged: $firstStartType, $status, $destination")
        when (firstStartType) {
            FirstStartType.MIGRATION -> {
                MigrationService.Companion.sendStart()
                clearStack(FragmentNavigator.Tab.BACKUPS)
                switchToBackups(false)
                pushFragment(OnboardingFragment.newInstance(LoginSourceScreen.MIGRATION))
            }
            FirstStartType.ONBOARDING -> {
                clearStack(FragmentNavigator.Tab.BACKUPS)
                switchToBackups(false)
                pushFragment(OnboardingFragment.newInstance(LoginSourceScreen.MANDATORY_LOGIN))
            }
            FirstStartType.BACKUPS -> switchToBackups(true)
            FirstStartType.NO_CHANGE -> Unit
        }
        if (status != null && destination != null) {
            openCloudLogin(LoginSourceScreen.MANDATORY_LOGIN, status, destination)
        }
    }

    /** Shows the Backups tab; [toRoot] also drops the screens opened on it. */
    fun switchToBackups(toRoot: Boolean) {
        if (toRoot) {
            clearStack(FragmentNavigator.Tab.BACKUPS)
        }
        fragmentNavigation.setLoading(true)
    }

    /** Shows the Files tab; [toRoot] also drops the screens opened on it. */
    fun switchToFiles(toRoot: Boolean) {
        if (toRoot) {
            clearStack(FragmentNavigator.Tab.FILES)
        }
        fragmentNavigation.setProgressBlocked(true)
    }

    /** Shows the Settings tab (account and settings); [toRoot] also drops the screens opened on it. */
    fun switchToAccount(toRoot: Boolean) {
        if (toRoot) {
            clearStack(FragmentNavigator.Tab.SETTINGS)
        }
        fragmentNavigation.setNavigationVisible(true)
    }

    /** The main screen goes away: the restore screens opened from the Files tab go with it. */
    fun cancelRestore() {
        Timber.v("cancelRestore")
        if (fragmentNavigation.isActive()) {
            clearStack(FragmentNavigator.Tab.FILES)
        }
    }
}
