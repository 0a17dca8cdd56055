/*
 * Drives screen navigation for the backups tab. It reacts to destination choices, login results,
 * permission answers and card clicks by pushing, replacing or clearing fragments, either through
 * the inherited helpers or directly on fragmentNavigation. Adding a cloud destination takes two
 * asynchronous steps: onRequestNewCloudDestination looks up the destination on the io scheduler,
 * then onSuccessCreateNewCloudDestinationItem loads its backup state and either finishes through
 * onLoginSuccess or shows a login or register screen on the main thread. onLoginSuccess resets to
 * a root and, for new-backup logins, picks the next screen from the CompositeInfo fields. Backups
 * are started and paused through the injected BackupController, which init requests before any
 * other member runs.
 */
package com.ralrorel.mobile.navigation

import android.annotation.SuppressLint
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.service.backup.BackupController
import com.ralrorel.mobile.service.backup.PauseType
import com.ralrorel.mobile.ui2.FragmentNavigator
import com.ralrorel.mobile.ui2.backups.choose.ChooseDestinationFragment
import com.ralrorel.mobile.ui2.backups.choose.DestinationItem
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.backups.switchmaps.ConfirmDeleteBackupFragment
import com.ralrorel.mobile.ui2.backupdetails.BackupDetailsFragment
import com.ralrorel.mobile.ui2.f1.backup.encrypt.EncryptBackupFragment
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter
import com.ralrorel.mobile.ui2.backupfound.BackupFoundFragment
import com.ralrorel.mobile.ui2.backupdialogs.BackupListItem
import com.ralrorel.mobile.ui2.qrscan.LocalLoginGuideFragment
import com.ralrorel.mobile.ui2.qrscan.QrCodeScannerFragment
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudLoginFragment
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudRegisterFragment
import com.ralrorel.mobile.ui2.backups.login.cloud.CloudResetPasswordFragment
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.ui2.permissions.PermissionsFragment
import com.ralrorel.mobile.ui2.providers.ProvidersListFragment
import com.ralrorel.mobile.ui2.feedback.FeedbackFragment
import javax.inject.Inject
import com.ralrorel.mobile.navigation.CloudNavigator as ElScenarioMain

/**
 * The ScenarioRegistry is only handed to BaseLoginPresenter; the class keeps no reference of its
 * own.
 */
class BackupsNavigationPresenter(navigation: ScenarioRegistry) : BaseLoginPresenter(navigation) {

    /**
     * Source of cloud destination lookups for onRequestNewCloudDestination; being lateinit, it
     * must be set by the injection in init before first use.
     */
    @Inject
    lateinit var newDestinationInteractor: DestinationItemFactory

    /**
     * Engine used by startBackup to start a backup and by pauseContinuousBackup to cancel one and
     * record the pause.
     */
    @Inject
    lateinit var continuousBackupEngine: BackupController

    init {
        // Must run first, since both lateinit fields are read by later calls and would throw if
        // still unset.
        App.appComponent.inject(this)
        // Ties this presenter's inherited navigation helpers to the BACKUPS tab.
        fragmentNavigationHolder = FragmentNavigator.Tab.BACKUPS
    }

    /**
     * Each of the three root helpers clears the stack and then sets a different navigator flag;
     * this one turns loading on.
     */
    private fun backToBackupsRoot() {
        clearStack()
        fragmentNavigation.setLoading(true)
    }

    /**
     * Same stack reset as backToBackupsRoot, but blocks progress instead of setting loading.
     */
    private fun backToArchivesRoot() {
        clearStack()
        fragmentNavigation.setProgressBlocked(true)
    }

    /**
     * Same stack reset, followed by making the navigation visible again.
     */
    private fun backToSettingsRoot() {
        clearStack()
        fragmentNavigation.setNavigationVisible(true)
    }

    /**
     * Converts the screen the user came from into a LoginType. ARCHIVES_LIST is special-cased to
     * FOR_NEW_BACKUP; every other screen goes through LoginType.fromSourceScreen. The result is
     * then handed to the two-argument onLoginSuccess.
     */
    override fun onCompositeChosen(compositeInfo: CompositeInfo, fromWhere: LoginSourceScreen) {
        timber.log.Timber.v("onDeleteArchive($compositeInfo, $fromWhere)")
        // Example: fromWhere = ARCHIVES_LIST yields FOR_NEW_BACKUP, so onLoginSuccess takes its
        // new-backup branch rather than whatever fromSourceScreen would map that screen to.
        val loginType = if (fromWhere == LoginSourceScreen.ARCHIVES_LIST) LoginType.FOR_NEW_BACKUP else LoginType.fromSourceScreen(fromWhere)
        timber.log.Timber.v("use loginType=$loginType")
        onLoginSuccess(compositeInfo, loginType)
    }

    /**
     * Maps the login type back to a source screen so it can reuse the cloud destination request
     * path.
     */
    fun onLoginForDestinationCreate(loginType: LoginType, archivePasswordPresenter: ArchivePasswordPresenter<ElScenarioMain>) {
        onRequestNewCloudDestination(LoginSourceScreen.fromLoginType(loginType), archivePasswordPresenter)
    }

    /**
     * Looks up the cloud destination off the main thread and continues on the main thread with the
     * status and Destination pair. The subscription result is not stored; a failure is shown
     * through showError with this method's name.
     */
    @SuppressLint("CheckResult")
    private fun onRequestNewCloudDestination(fromWhere: LoginSourceScreen,
                                             archivePasswordPresenter: ArchivePasswordPresenter<ElScenarioMain>) {
        timber.log.Timber.v("onRequestNewCloudDestination")
        val factory = newDestinationInteractor
        // The arguments are passed as null and true.
        val request = factory.findCloudDestination(null, true)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        request.subscribe(io.reactivex.functions.Consumer<Pair<DestinationItemFactory.DestinationStatus, Destination>>
        { result ->
            val status = result.first
            val destination = result.second
            // The password presenter is attached as the destination's connection listener before
            // the screen decision below, so it is already registered when a login screen appears.
            destination.setConnectionListener(archivePasswordPresenter)
            onSuccessCreateNewCloudDestinationItem(fromWhere, status, destination)


        }, io.reactivex.functions.Consumer<Throwable>
        { throwable ->
            fragmentNavigation.showError(throwable, "onRequestNewCloudDestination")
        })
    }

    /**
     * Shows the local login guide. The archivePasswordPresenter parameter is not read here.
     */
    private fun onRequestNewLocalDestination(fromWhere: LoginSourceScreen,
                                             archivePasswordPresenter: ArchivePasswordPresenter<ElScenarioMain>) {
        timber.log.Timber.v("onRequestNewLocalDestination")

        val fragment = LocalLoginGuideFragment.newInstance(LoginType.fromSourceScreen(fromWhere))
        // Archive-list sources push directly on the navigator, as onForgotClick does for archive
        // and settings logins; all other sources use the inherited pushFragment.
        when (fromWhere) {
            LoginSourceScreen.ARCHIVES_LIST,
            LoginSourceScreen.ARCHIVES_LIST_EMPTY
            -> fragmentNavigation.pushFragment(fragment)
            else
            -> pushFragment(fragment)
        }
    }

    /**
     * Runs BackupStateLoader on the io scheduler; it yields whether the destination is already
     * backed up plus a CompositeInfo. The branching below then runs on the main thread.
     */
    @SuppressLint("CheckResult")
    internal fun onSuccessCreateNewCloudDestinationItem(fromWhere: LoginSourceScreen,
                                                        status: DestinationItemFactory.DestinationStatus, destination: Destination) {
        timber.log.Timber.v("onSuccessCreateNewCloudDestinationItem: fromWhere=$fromWhere, createType=$status, destinationItem=$destination")
        io.reactivex.Single.fromCallable(BackupStateLoader(status, destination))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<Pair<Boolean, CompositeInfo>>
            { result ->
                val (alreadyBackuped, compositeInfo) = result
                // An already backed up destination skips the login UI, but only when the status is
                // not EXISTS; the call passes withBackupPlan=false. Example:
                // onBackupCardReconnectIfUnauthorizedClick passes EXISTS, so a relogin always
                // falls through to the login screens.
                if (alreadyBackuped && status != DestinationItemFactory.DestinationStatus.EXISTS) {
                    onLoginSuccess(compositeInfo, LoginType.FOR_NEW_BACKUP, false)
                } else {
                    // If a CloudLoginFragment is already on top, it is reinitialized in place
                    // rather than stacking a second copy.
                    val currentVisibleFragment = fragmentNavigation.getTopFragment()
                    if (currentVisibleFragment is CloudLoginFragment) {
                        currentVisibleFragment.initialize(destination.id, destination.origin,
                            LoginType.fromSourceScreen(fromWhere), status)
                    } else {
                        // Archive-list sources get a login screen pushed directly on the
                        // navigator, RELOGIN gets a login screen through pushFragment, and any
                        // other source gets the register screen.
                        when (fromWhere) {
                            LoginSourceScreen.ARCHIVES_LIST,
                            LoginSourceScreen.ARCHIVES_LIST_EMPTY
                            -> fragmentNavigation.pushFragment(
                                CloudLoginFragment.newInstance(destination.id, destination.origin,
                                    LoginType.fromSourceScreen(fromWhere), status))
                            LoginSourceScreen.RELOGIN
                            -> pushFragment(CloudLoginFragment.newInstance(destination.id, destination.origin,
                                LoginType.fromSourceScreen(fromWhere), status))
                            else
                            -> pushFragment(CloudRegisterFragment.newInstance(destination.id, destination.origin,
                                LoginType.fromSourceScreen(fromWhere), status))
                        }
                    }
                }
            }, io.reactivex.functions.Consumer<Throwable>
            { throwable ->
                fragmentNavigation.showError(throwable, "onSuccessCreateNewCloudDestinationItem")
            })
    }

    /**
     * Progress is dismissed first in every case. Each recognised login type then resets to one of
     * the roots; only the two new-backup types go on to push another screen. Types not listed do
     * nothing beyond dismissing progress.
     */
    override fun onLoginSuccess(compositeInfo: CompositeInfo,
                                loginType: LoginType, withBackupPlan: Boolean) {
        timber.log.Timber.v("onLoginSuccess: compositeInfo=${compositeInfo}, loginType=${loginType}}")
        fragmentNavigation.dismissProgress()

        when (loginType) {
            // From an empty backups list, an existing archive leads to the backup-found screen and
            // a missing one leads to the permissions screen.
            LoginType.FOR_NEW_BACKUP_LIST_EMPTY -> {
                backToBackupsRoot()

                if (compositeInfo.archive != null) {
                    openBackupFoundScreen2(compositeInfo, loginType)
                } else {
                    openSetBackupPlanScreen2(compositeInfo, loginType, withBackupPlan)
                }
            }
            // Archive logins only return to the archives root; no further screen is opened.
            LoginType.FOR_ARCHIVES,
            LoginType.FOR_ARCHIVE_PASSWORD
            -> {
                backToArchivesRoot()
            }

            // New backup: with no credentials the permissions screen opens. With credentials and a
            // storage whose first backup has started, only a title message is shown. Otherwise the
            // backup-found screen opens. A null storage makes the safe-call comparison false, so
            // it also leads to backup-found.
            LoginType.FOR_NEW_BACKUP -> {
                backToBackupsRoot()
                if (compositeInfo.credentials == null) {
                    openSetBackupPlanScreen2(compositeInfo, loginType, withBackupPlan)
                } else {
                    if (compositeInfo.storage?.firstBackupStarted == true) {
                        // The message is set as the title; no fragment is pushed in this case.
                        fragmentNavigation.setTitle(context.getString(R.string.backup_flow_backup_already_exits_message))
                    } else {
                        openBackupFoundScreen2(compositeInfo, loginType)
                    }

                }
            }
            // Settings logins return to the settings root, which makes navigation visible.
            LoginType.FOR_SETTINGS -> {
                backToSettingsRoot()
            }
            // Mandatory logins and relogins only reset to the backups root.
            LoginType.FOR_MANDATORY_LOGIN,
            LoginType.FOR_RELOGIN -> {
                backToBackupsRoot()
            }
            // Same reset as the previous case, kept as its own branch.
            LoginType.FOR_BACK_TO_BACKUP -> {
                backToBackupsRoot()
            }
            else -> {
            }
        }
    }

    /**
     * Pushes the permissions screen with startBackupNow=true and isFirstBackup taken from
     * withBackupPlan. compositeInfo.name must be non-null because of the !! assertion; a null
     * location becomes an empty string.
     */
    private fun openSetBackupPlanScreen2(compositeInfo: CompositeInfo,
                                         loginType: LoginType, withBackupPlan: Boolean) {
        timber.log.Timber.v("openSetBackupPlanScreen($compositeInfo, $loginType)")
        pushFragment(PermissionsFragment.newInstance(compositeInfo.name!!, compositeInfo.location
                ?: "",
                false,
                false, startBackupNow = true, fromWhere = LoginSourceScreen.fromLoginType(loginType), isFirstBackup = withBackupPlan))
    }

    /**
     * Pushes the backup-found screen; name must be non-null. Missing values fall back as follows:
     * location becomes "*", and hostname and path become "" when archive is null.
     */
    private fun openBackupFoundScreen2(compositeInfo: CompositeInfo, loginType: LoginType) {
        timber.log.Timber.v("openBackupFoundScreen($compositeInfo, $loginType)")
        pushFragment(BackupFoundFragment.newInstance(compositeInfo.name!!, compositeInfo.location
                ?: "*",
                compositeInfo.archive?.hostname ?: "",
                compositeInfo.archive?.path ?: "", LoginSourceScreen.fromLoginType(loginType)))
    }

    /**
     * Uses replaceFragment instead of pushFragment, so the chooser takes the backup-found screen's
     * slot. The second argument is true, and the method always returns true.
     */
    fun onBackFromBackupFoundScreen(fromWhere: LoginSourceScreen): Boolean {
        timber.log.Timber.v("onBackFromBackupFoundScreen, fromWhere: $fromWhere")

        replaceFragment(ChooseDestinationFragment.newInstance(fromWhere, true))
        return true
    }


    /**
     * A cloud card goes straight to the state-load step with RELOGIN and EXISTS. Because of the
     * EXISTS check there, this always ends in a login screen. A local card treats its
     * connectionState as the password presenter. Any other type throws IllegalArgumentException.
     */
    fun onBackupCardReconnectIfUnauthorizedClick(destinationItem: Destination) {
        timber.log.Timber.v("onBackupCardReconnectIfUnauthorizedClick $destinationItem")
        when (destinationItem.type) {
            DestinationType.CLOUD -> onSuccessCreateNewCloudDestinationItem(
                LoginSourceScreen.RELOGIN,
                DestinationItemFactory.DestinationStatus.EXISTS,
                destinationItem)
            DestinationType.LOCAL -> onRequestNewLocalDestination(LoginSourceScreen.RELOGIN,
                destinationItem.connectionState as ArchivePasswordPresenter<ElScenarioMain>)
            else
            -> throw IllegalArgumentException("Unknown type: ${destinationItem.type}")

        }
    }

    /**
     * Despite the method name, the screen pushed is EncryptBackupFragment for the given id.
     */
    fun openDestinationDetails(destinationId: String) {
        pushFragment(EncryptBackupFragment.newInstance(destinationId))
    }

    /**
     * Opens the permissions screen from backup details with the two leading flags true,
     * startBackupNow false and isFirstBackup true.
     */
    fun onBackupCardEditSettingsClick(destinationId: String, destinationName: String) {
        timber.log.Timber.v("onBackupCardEditSettingsClick($destinationId)")
        pushFragment(PermissionsFragment.newInstance(destinationId, destinationName,
                true, true, false, LoginSourceScreen.BACKUP_DETAILS, true))
    }

    /**
     * Passes the same arguments to PermissionsFragment as onBackupCardEditSettingsClick, only
     * named instead of positional.
     */
    fun setConfirmDeleteUnused(destinationItemId: String, destinationName: String) {
        pushFragment(PermissionsFragment.newInstance(destinationItemId, destinationName,
                true, true, startBackupNow = false, fromWhere = LoginSourceScreen.BACKUP_DETAILS, isFirstBackup = true))
    }

    /**
     * Differs from showConfirmDeleteBackupDialog only in the caller-supplied source screen and the
     * create-specific title.
     */
    fun showConfirmDeleteBackupCreateDialog(destinationItemId: String, archiveId: String,
                                            fromWhere: LoginSourceScreen) {
        timber.log.Timber.v("showConfirmDeleteBackupDialog, destinationItemId: $destinationItemId, fromWhere: $fromWhere")
        pushFragment(ConfirmDeleteBackupFragment.newInstance(destinationItemId, archiveId, fromWhere,
                context.getString(R.string.fragment_confirm_delete_backup_create_title)))
    }

    /**
     * The source screen is fixed to BACKUP_DETAILS, and the title is the plain delete title.
     */
    fun showConfirmDeleteBackupDialog(destinationId: String, archiveId: String) {
        pushFragment(ConfirmDeleteBackupFragment.newInstance(destinationId, archiveId,
                LoginSourceScreen.BACKUP_DETAILS,
                context.getString(R.string.fragment_confirm_delete_backup_title)))
    }

    /**
     * destinationItemId is only logged. Archive and settings types pop through the navigator,
     * matching where onForgotClick pushed the reset screen; all other types go through
     * removeFragment.
     */
    override fun navigateToItem(destinationItemId: String,
                                type: LoginType) {
        timber.log.Timber.v("onResetSuccess, destinationItemId: $destinationItemId, type: $type")
        if (type == LoginType.FOR_ARCHIVES || type == LoginType.FOR_SETTINGS) { // onForgotClick pushed it on the current tab
            fragmentNavigation.popFragment()
            return
        }
        removeFragment()
    }

    /**
     * setPermissionsOnly just closes the screen. Otherwise a backup starts with backToRoot=true,
     * so the stack clears once it is subscribed. If no backup starts, the method returns to the
     * backups root at once.
     */
    fun onPermissionsListButtonAllowClick(destinationId: String,
                                          setPermissionsOnly: Boolean,
                                          encryptionPasswordChooseMethod: CharArray?,
                                          encryptionPassword: Boolean, startBackupNow: Boolean) {
        timber.log.Timber.v("onPermissionsListButtonAllowClick($destinationId, setPermissionsOnly=$setPermissionsOnly)")
        if (setPermissionsOnly) {
            removeFragment()
        } else {
            if (startBackupNow) {
                startBackup(destinationId, encryptionPasswordChooseMethod,
                        encryptionPassword, true)
            } else {
                clearStack()
                fragmentNavigation.setLoading(true)
            }
        }
    }

    /**
     * Returns the chain without subscribing, so neither the logger nor handlePause runs until the
     * caller subscribes. handlePause runs only after cancelBackup completes; an error skips it.
     */
    fun pauseContinuousBackup(pauseType: PauseType, destinationId: String): io.reactivex.Completable {
        return continuousBackupEngine.cancelBackup(destinationId)
                .doOnSubscribe(CancelWorkLogger(destinationId, pauseType))
                .doOnComplete(io.reactivex.functions.Action
                { continuousBackupEngine.handlePause(pauseType, destinationId) })
    }

    /**
     * A click on an item with a null type throws. A linked item pops the page only when it came
     * from ARCHIVES_LIST and returns that same flag. Cloud and local items start their request and
     * return true; other types do nothing but also return true.
     */
    fun onDestinationTypeClick(chooseDestinationListItem: DestinationItem,
                               fromWhere: LoginSourceScreen,
                               archivePasswordPresenter: ArchivePasswordPresenter<ElScenarioMain>): Boolean {
        timber.log.Timber.v("onDestinationTypeClick, fromWhere: $fromWhere")
        if (chooseDestinationListItem.type == null) {
            throw IllegalArgumentException("Item without type clicked")
        }
        if (chooseDestinationListItem.groupType == DestinationItem.GroupType.LINKED) {
            // Example: fromWhere = BACKUPS_LIST gives false, so nothing is popped and false is
            // returned.
            val shouldClosePage = fromWhere == LoginSourceScreen.ARCHIVES_LIST
            if (shouldClosePage) {
                fragmentNavigation.popFragment()
            }

            return shouldClosePage
        }

        when (chooseDestinationListItem.type) {
            DestinationType.CLOUD -> onRequestNewCloudDestination(fromWhere, archivePasswordPresenter)
            DestinationType.LOCAL -> onRequestNewLocalDestination(fromWhere, archivePasswordPresenter)
            else -> {
            }
        }
        return true
    }

    /**
     * archiveId is only logged. The permissions screen opens with startBackupNow and isFirstBackup
     * set to true.
     */
    fun doConnectToExistingDestination2(destinationId: String, destinationName: String,
                                        archiveId: String, fromWhere: LoginSourceScreen) {
        timber.log.Timber.v("doConnectToExistingDestination($destinationId, $archiveId, $fromWhere)")
        pushFragment(PermissionsFragment.newInstance(destinationId, destinationName,
                false, false, startBackupNow = true, fromWhere = fromWhere, isFirstBackup = true))
    }

    /**
     * The floating button opens the destination chooser as the backups-list source, with the flag
     * set to false.
     */
    fun onFabClick() {
        timber.log.Timber.v("onFabClick")
        pushFragment(ChooseDestinationFragment.newInstance(LoginSourceScreen.BACKUPS_LIST, false))
    }

    /**
     * Closes the current screen and blocks progress. Only a non-empty archiveId then resets the
     * FILES tab and opens the providers list there; an empty id stops after the first two steps.
     */
    fun onBrowseExistsBackup(destinationId: String, destinationName: String,
                             archiveId: String, archiveName: String, fromWhere: LoginSourceScreen) {
        timber.log.Timber.v("onBrowseExistsBackup, destinationId: $destinationId, fromWhere: $fromWhere")

        removeFragment()
        fragmentNavigation.setProgressBlocked(true)

        if (!archiveId.isEmpty()) {
            fragmentNavigation.clearStack(FragmentNavigator.Tab.FILES)
            fragmentNavigation.pushFragment(ProvidersListFragment.newInstance(destinationId, destinationName,
                    archiveId, archiveName, null),
                    FragmentNavigator.Tab.FILES)
        }
    }

    /**
     * Opens the chooser as the empty-list source, passing the caller's login state through.
     */
    fun onLetsGoClick(isLoggedIn: Boolean) {
        timber.log.Timber.v("onLetsGoClick isLoggedIn=$isLoggedIn")
        pushFragment(ChooseDestinationFragment.newInstance(LoginSourceScreen.BACKUPS_LIST_EMPTY, isLoggedIn))
    }

    /**
     * Archive scans push directly on the navigator; other types use pushFragment. No preferred id
     * is passed here, unlike onReScanQrCodeClick.
     */
    fun onScanQrCodeClick(loginType: LoginType) {
        timber.log.Timber.v("onScanQrCodeClick, loginType=$loginType")
        val scannerFragment = QrCodeScannerFragment.newInstance(null, loginType)
        when (loginType) {
            LoginType.FOR_ARCHIVES -> fragmentNavigation.pushFragment(scannerFragment)
            else -> pushFragment(scannerFragment)
        }
    }

    /**
     * Opens feedback in sign-in request mode.
     */
    fun showSubmitRequest() {
        timber.log.Timber.v("showSubmitRequest")
        pushFragment(FeedbackFragment.newInstance(FeedbackFragment.RequestType.SIGN_IN_REQUEST))
    }

    /**
     * Dismisses progress before popping, acting directly on the navigator rather than through
     * removeFragment.
     */
    fun onScanAborted() {
        timber.log.Timber.v("onScanAborted")
        fragmentNavigation.dismissProgress()
        fragmentNavigation.popFragment()
    }

    /**
     * Opens feedback in general backups mode.
     */
    fun showSendFeedback() {
        timber.log.Timber.v("showSendFeedback")
        pushFragment(FeedbackFragment.newInstance(FeedbackFragment.RequestType.BACKUPS_FEEDBACK))
    }

    /**
     * Clears the SETTINGS tab specifically, not this presenter's tab, then shows the navigation.
     */
    fun showSettingsScreen() {
        fragmentNavigation.clearStack(FragmentNavigator.Tab.SETTINGS)
        fragmentNavigation.setNavigationVisible(true)
    }

    /**
     * Runs the start on the io scheduler. doOnSubscribe fires as soon as the chain is subscribed,
     * before the backup finishes, so with backToRoot the stack clears immediately. Completion is
     * only logged; an error is shown with the tag "startBackup".
     */
    fun startBackup(destinationId: String, encryptionPasswordChooseMethod: CharArray?,
                    encryptionPassword: Boolean, backToRoot: Boolean) {
        timber.log.Timber.v("startBackup, destinationId: $destinationId")
        continuousBackupEngine.startBackup(destinationId, encryptionPasswordChooseMethod, encryptionPassword)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe(io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
                timber.log.Timber.w("Manual backup is started")
                if (backToRoot) {
                    clearStack()
                    fragmentNavigation.setLoading(true)
                }
            })
            .doOnComplete(BackupFinishedLogger)
            .subscribe({ }, { throwable ->
                fragmentNavigation.showError(throwable, "startBackup")
            })
    }


    /**
     * An item with a null inner item is ignored. Without a card view the details screen is pushed
     * normally; otherwise the card view goes to pushFragmentWithView.
     */
    fun onDestinationItemClick(compositeBackupsListItem: BackupListItem) {
        timber.log.Timber.v("onDestinationItemClick, compositeBackupsListItem: ${compositeBackupsListItem.item}")
        val item = compositeBackupsListItem.item
        if (item != null) {
            val backupDetailsFragment = BackupDetailsFragment.newInstance(item.id)
            val cardView = compositeBackupsListItem.cardView
            if (cardView == null) {
                pushFragment(backupDetailsFragment)
            } else {
                pushFragmentWithView(backupDetailsFragment, cardView)
            }
        }
    }

    /**
     * Same routing as onScanQrCodeClick, but the scanner gets the preferred id.
     */
    fun onReScanQrCodeClick(preferDiId: String, loginType: LoginType) {
        timber.log.Timber.v("onReScanQrCodeClick, preferDiId=$preferDiId, loginType=$loginType")
        val scannerFragment = QrCodeScannerFragment.newInstance(preferDiId, loginType)
        when (loginType) {
            LoginType.FOR_ARCHIVES -> fragmentNavigation.pushFragment(scannerFragment)
            else -> pushFragment(scannerFragment)
        }
    }

    /**
     * Shares the single removeFragment step with onCloseClick.
     */
    fun onCancelClick() {
        removeFragment()
    }

    /**
     * Archive and settings types push the reset screen directly on the navigator. navigateToItem
     * later pops it the same way for those types.
     */
    fun onForgotClick(login: String, id: String, origin: String,
                      type: LoginType, createType: DestinationItemFactory.DestinationStatus) {
        timber.log.Timber.v("onForgotClick, login: $login, id: $id, origin: $origin, type: $type, " +
                "createType=$createType")
        val fragment = CloudResetPasswordFragment.newInstance(login, id, origin, type, createType)
        when (type) {
            LoginType.FOR_ARCHIVES,
            LoginType.FOR_SETTINGS
            -> fragmentNavigation.pushFragment(fragment)
            else
            -> pushFragment(fragment)
        }
    }

    /**
     * Always goes through pushFragment, whatever the login type.
     */
    fun onRegisterClick(id: String, origin: String, type: LoginType, createType: DestinationItemFactory.DestinationStatus) {
        timber.log.Timber.v("onRegisterClick, id: $id, origin: $origin, type: $type")
        pushFragment(CloudRegisterFragment.newInstance(id, origin, type, createType))
    }

    fun onCloseClick() {
        removeFragment()
    }

    /**
     * Same steps as backToBackupsRoot, exposed to callers.
     */
    fun returnToBackupsList() {
        clearStack()
        fragmentNavigation.setLoading(true)
    }

    /**
     * Optionally pops the top screen first, then pushes the login screen directly on the
     * navigator. login and password may be null and are forwarded unchanged.
     */
    fun showLoginScreen(popBeforeLogin: Boolean, id: String, origin: String,
                        loginType: LoginType, createType: DestinationItemFactory.DestinationStatus,
                        login: String?, password: CharArray?) {
        if (popBeforeLogin) {
            fragmentNavigation.popFragment()
        }
        fragmentNavigation.pushFragment(
                CloudLoginFragment.newInstance(id, origin, loginType, createType, login, password))
    }
}
