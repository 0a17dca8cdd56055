/*
 * Presenter for a settings screen. It builds the setting rows from settingsInteractor values, and
 * on a toggle or click it saves the value, logs it and tells continuousBackupEngine. It also loads
 * account and quota data for the first destination. A refresh runs a three-step batch (destination
 * count, stored passwords count, static list) that pendingBatchCount counts down; the view gets
 * onBatchUpdateStarted at the start and showContactProvider after all three steps report. RxJava
 * work is registered under string tags, so a second request is ignored while one is active and
 * refreshes can cancel it. Subscribers observe on the main thread before they update viewState.
 */
package com.ralrorel.mobile.ui2.settings

import android.os.Build
import android.os.Bundle

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.entity.AccountInfo
import com.ralrorel.mobile.entity.Quota
import com.ralrorel.mobile.exception.HttpResponseException
import com.ralrorel.mobile.exception.NoDiFoundException
import com.ralrorel.mobile.navigation.SettingsNavigator
import com.ralrorel.mobile.service.backup.BackupSetting
import com.ralrorel.mobile.storage.FailureReason
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen
import com.ralrorel.mobile.ui2.settings2.SettingsItem.*
import com.ralrorel.mobile.ui2.settings2.SettingsListItem
import com.ralrorel.mobile.ui2.widget.AccountView
import com.ralrorel.mobile.util.ErrorParser
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.logCompletable

import io.reactivex.Single

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.HashMap
import java.util.LinkedList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsPresenter : ViewStatePresenter<SettingsView, SettingsNavigator>() {
    /**
     * Scope built on jobContext; used only by requestChangeSignOutButtonVisibility.
     */
    private val coroutineScope: CoroutineScope
    private var disposables2: HashMap<*, *>? = null
    /**
     * Steps left in the current batch refresh; null means no batch is running, and
     * startBatchUpdate refuses to start while it is non-null.
     */
    private var pendingBatchCount: Int? = null
    /**
     * The parent is a plain Job, not a supervisor, so an uncaught failure in a launched coroutine
     * cancels the whole scope and later launches do not run. cancelChildren in onRefreshRequested
     * cancels only the children and keeps the Job usable.
     */
    private val jobContext: CoroutineContext

    init {
        setTag("SettingsPresenter")
        App.appComponent.inject(this)

        // Work launched in coroutineScope starts on the IO dispatcher and must switch to Main
        // before it touches viewState.
        jobContext = Job() + Dispatchers.IO
        coroutineScope = CoroutineScope(jobContext)
    }

    /**
     * Carries the outcome of the account lookup out of the Rx map step. RxJava 2 map cannot emit
     * null, and storing the exception here keeps a per-destination failure from ending the stream.
     */
    private class AccountResult {
        var accountInfo: AccountInfo? = null
        var destination: Destination? = null
        var error: Exception? = null
    }

    /**
     * Adds the power-related toggles to the given list and returns that same list. Example: on API
     * 25 only BACKUP_ON_POWER_ONLY is added; on API 26 or higher BACKUP_NO_ON_LOW_BATTERY follows
     * it.
     */
    private fun addBackupOptions(output: LinkedList<SettingsListItem>): LinkedList<SettingsListItem> {
        output.run {
            add(
                SettingsListItem(BACKUP_ON_POWER_ONLY).apply {
                    setCheckable(true)
                    setChecked(settingsInteractor.isBackupOnPowerOnly())
                    setTitleRes(R.string.settings_item_backup_on_power_only_title)
                    setSubtitleRes(R.string.settings_item_backup_on_power_only_subtitle)
                    setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_power_24px)
                },
            )
            // VERSION_CODES.O is API 26, so older devices never show the low-battery row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                add(
                    SettingsListItem(BACKUP_NO_ON_LOW_BATTERY).apply {
                        setCheckable(true)
                        setChecked(settingsInteractor.isNoBackupOnLowBattery())
                        setTitleRes(R.string.settings_item_backup_no_on_low_battery_title)
                        setSubtitleRes(R.string.settings_item_backup_no_on_low_battery_subtitle)
                        setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_battery_24px)
                    },
                )
            }
        }
        return output
    }

    /**
     * Adds the single ANALYZE_DATA toggle, checked from getCanAnalyze, and returns the same list.
     */
    private fun addSecondaryItems(output: LinkedList<SettingsListItem>): LinkedList<SettingsListItem> {
        // with continuous backup off, the switch to analyse the changes still (DestinationSettings.getCanAnalyze)
        output.add(SettingsListItem(ANALYZE_DATA).apply {
            setCheckable(true)
            setChecked(settingsInteractor.getCanAnalyze())
            setTitleRes(R.string.settings_item_analyze_data_title)
            setSubtitleRes(R.string.settings_item_analyze_data_subtitle)
            setIconRes(0)
        })
        return output
    }

    /**
     * Counts one finished batch step. With no batch running (null) it does nothing, so async
     * callbacks arriving after a reset or outside a batch are harmless.
     */
    private fun finishBatchStep() {
        pendingBatchCount?.also { left ->
            when (left.dec()) {
                0 -> {
                    pendingBatchCount = null
                    viewState.showContactProvider()
                }
                else -> pendingBatchCount = left.dec()
            }
        }
    }

    /**
     * Maps a failure for one destination to view feedback. The reason comes from ErrorParser, and
     * two reasons also invalidate the destination's local settings and clear the shown quota list.
     */
    private fun handleDestinationError(destination: Destination, error: Throwable) {

        val errorInfo = ErrorParser.parse(null, error)

        when {
            // Reason checks come before the type check, so an HttpResponseException that parses as
            // UNAUTHORIZED or ACCOUNT_BLOCKED takes those branches, not showHttpError.
            errorInfo.reason == FailureReason.UNAUTHORIZED -> {
                destination.localSettings.invalidate()
                viewState.showAccounts(emptyList())
                viewState.showMessage2(destination.id)
            }

            errorInfo.reason == FailureReason.ACCOUNT_BLOCKED -> {
                destination.localSettings.invalidate()
                viewState.showAccounts(emptyList())
                viewState.showServerName(destination.id)
            }

            error is HttpResponseException -> viewState.showHttpError(error)

            else -> viewState.showError(error)
        }
    }

    /**
     * Single dispatcher for both checkbox and row clicks. Toggle types save item.isChecked()
     * first, then log it and notify the backup engine; navigation types only open a screen or
     * dialog.
     */
    private fun onSettingChanged(item: SettingsListItem) {
        val toggleLogger = ToggleLogger(item)
        // Runs the engine notification on the io scheduler; the click handler does not wait for
        // it.
        val engineUpdate = { setting: BackupSetting ->
            io.reactivex.Completable.fromRunnable { continuousBackupEngine.onSettingChanged(setting) }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()
        }

        when (item.getType()) {
            DESTINATIONS -> {
                val arg0: String? = item.getDestinationId()
                // A missing destination name is passed on as an empty string.
                val arg1: String = item?.getDestinationName() ?: ""
                navigator.showLinkedDestinations(arg0, arg1)
            }
            CONTINUOUS_BACKUP -> {
                val enabled = item.isChecked()
                settingsInteractor.setContinuousBackupEnabled(enabled)

                // The layout is rebuilt only when continuous backup is available; otherwise the
                // saved value changes but the rows stay as they are.
                if (settingsInteractor.isContinuousBackupAvailable()) {
                    when {
                        enabled -> showBackupItemsOn()
                        !enabled -> showBackupItemsOff()
                    }
                }
                toggleLogger.logToggle()
                engineUpdate(BackupSetting.CONTINUOUS_BACKUP)
            }
            BACKUP_ON_POWER_ONLY -> {
                val enabled = item.isChecked()
                settingsInteractor.setBackupOnPowerOnly(enabled)
                toggleLogger.logToggle()
                engineUpdate(BackupSetting.BACKUP_ONLY_WHILE_CHARGING)
                // Only switching power-only off calls showSendFeedback; switching it on does
                // nothing extra.
                if (!enabled) {
                    viewState.showSendFeedback()
                }
            }
            BACKUP_NO_ON_LOW_BATTERY -> {
                val enabled = item.isChecked()
                settingsInteractor.setNoBackupOnLowBattery(enabled)
                toggleLogger.logToggle()
                engineUpdate(BackupSetting.SAVE_POWER_MODE)
            }
            INTERNET_TYPE -> {
                val enabled = item.isChecked()
                settingsInteractor.setWifiOnly(enabled)
                toggleLogger.logToggle()
                engineUpdate(BackupSetting.USE_WI_FI_ONLY)
            }
            ANALYZE_DATA -> {
                val enabled = item.isChecked()
                settingsInteractor.setAnalyzeDataEnabled(enabled)
                toggleLogger.logToggle()
                engineUpdate(BackupSetting.ANALYZE_DATA)
            }
            PASSCODE -> {
                val enabled = item.isChecked()
                settingsInteractor.setPasscodeEnabled(enabled)
                toggleLogger.logToggle()
            }
            NOTIFICATIONS -> navigator.openSendFeedbackScreen()

            CONTACT_PROVIDER -> navigator.showContactProviderScreen(item.getDestinationId())
            // Opens the server dialog pre-filled with the current URL and analytics flag; the
            // answer comes back through onServerChanged.
            CHANGE_SERVER -> viewState.showChangeServer(FeatureFlags.baseUrlOrDefault, FeatureFlags.isAnalyticsEnabled)
            CLEAR_PASSWORDS -> viewState.showAbout()
            SEND_FEEDBACK -> {
                navigator.openSettingsFeedback()
            }
            ABOUT -> {
                navigator.openAbout()
            }
            else -> {}
        }
    }

    /**
     * With continuous backup off, the ANALYZE_DATA row goes in the main list and the power rows go
     * in the header; showBackupItemsOn swaps the two.
     */
    private fun showBackupItemsOff() {
        val items = LinkedList<SettingsListItem>()
        addSecondaryItems(items)

        val header = LinkedList<SettingsListItem>()
        addBackupOptions(header)

        viewState.showDestinations(items, header)
    }

    private fun showBackupItemsOn() {
        val items = LinkedList<SettingsListItem>()
        addBackupOptions(items)

        val header = LinkedList<SettingsListItem>()
        addSecondaryItems(header)

        viewState.showDestinations(items, header)
    }

    /**
     * Reloads the stored-passwords count as one batch step. The earlier request under the same tag
     * is disposed first, so only one is in flight.
     */
    private fun loadPasswordsCount() {
        removeAndDisposeTask("UPDATE_PASSWORDS_TAG")
        val disposable = settingsInteractor.getBackupPasswordsCount()
            .subscribeOn(destinationManager.getScheduler()) //choose a scheduler from the a destination manager
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask("UPDATE_PASSWORDS_TAG") }
            .subscribe(
                { passwordsCount: Int ->
                    SettingsListItem(CLEAR_PASSWORDS).apply {
                        // A positive count yields a full row with title, count badge and
                        // highlight. Zero yields a bare item passed to showDestination.
                        if (passwordsCount > 0) {
                            setDividerVisible(true)
                            setHighlighted(true)
                            setCount(passwordsCount)
                            setCountVisible(true)
                            setTitleRes(R.string.settings_item_clear_passwords_title)
                            setSubtitleRes(R.string.settings_item_clear_passwords_subtitle)
                            setIconRes(0)

                            viewState.showDestinationDetails(this)
                        } else {
                            viewState.showDestination(this)
                        }

                        // Called on both success and error, so a batch always gets this step's
                        // report even when loading fails.
                        finishBatchStep()
                    }
                }, { error: Throwable ->
                    viewState.showError(
                        error,
                    )
                    finishBatchStep()
                },
            )
        addTaggedDisposable("UPDATE_PASSWORDS_TAG", disposable)
    }

    /**
     * Precondition: no batch may be pending, and the caller must reset pendingBatchCount
     * (onRefreshRequested does) or it throws. The 3 matches the three callers of finishBatchStep
     * started below.
     */
    private fun startBatchUpdate(force: Boolean) {
        if (pendingBatchCount != null) {
            throw IllegalAccessException("Already in batch update process")
        }

        viewState.onBatchUpdateStarted()
        pendingBatchCount = 3

        watchDestinations()
        loadPasswordsCount()
        // Runs synchronously, so its step is counted at once; the other two report when their
        // streams answer on the main thread.
        buildSettingsList()
    }

    /**
     * Builds the fixed part of the list. The middle rows follow the same rule as the toggle
     * handler: ANALYZE_DATA when continuous backup is available but off, otherwise the power
     * options.
     */
    private fun buildSettingsList() {
        val items = LinkedList<SettingsListItem>()
        items.add(
            SettingsListItem(INTERNET_TYPE).apply {
                setCheckable(true)
                setChecked(settingsInteractor.isWifiOnly())
                setTitleRes(R.string.settings_item_internet_type_title)
                setSubtitleRes(R.string.settings_item_internet_type_subtitle)
                setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_wifi_24px)
            },
        )

        items.add(
            SettingsListItem(CONTINUOUS_BACKUP).apply {
                setCheckable(true)
                setChecked(settingsInteractor.isContinuousBackupEnabled())
                setTitleRes(R.string.settings_item_continuous_backup_title)
                setSubtitleRes(R.string.settings_item_continuous_backup_subtitle)
                setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_continuous_24px)
            },
        )

        when {
            // Example: available and disabled gives ANALYZE_DATA; unavailable (either state) or
            // enabled gives the power rows.
            settingsInteractor.isContinuousBackupAvailable() && !settingsInteractor.isContinuousBackupEnabled() -> addSecondaryItems(items)
            else -> addBackupOptions(items)
        }

        items.add(
            SettingsListItem(NOTIFICATIONS).apply {
                setTitleRes(R.string.settings_item_notifications_title)
                setSubtitleRes(R.string.settings_item_notifications_subtitle)
                setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_bell_24px)
            },
        )

        items.add(
            SettingsListItem(SEND_FEEDBACK).apply {
                setDividerVisible(true)
                setTitleRes(R.string.settings_item_send_feedback)
                setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_feedback_24px)
            },
        )

        items.add(
            SettingsListItem(ABOUT).apply {
                setTitleRes(R.string.settings_item_about_title)
                setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_info_ouline_24px)
            },
        )

        viewState.showItems(items)
        // Counts the static list as one of the three batch steps.
        finishBatchStep()
    }

    /**
     * Subscribes to destination updates and shows their count in the DESTINATIONS row. Every
     * emission rebuilds the row and calls finishBatchStep, which has no effect once the batch
     * counter is null.
     */
    private fun watchDestinations() {
        removeAndDisposeTask("WATCH_DESTINATIONS_TAG")
        val disposable = destinationManager.watchDestinations()
            .map(ActiveItemFilter)
            .subscribeOn(destinationManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask("WATCH_DESTINATIONS_TAG") }
            .subscribe(
                { destinations: List<Destination> ->
                    val count = destinations.size
                    // The also block runs whether or not a CLOUD destination is found; the row
                    // depends only on the list size.
                    val cloudDestination = destinations.firstOrNull { it.type == DestinationType.CLOUD }.also { destination ->
                        SettingsListItem(DESTINATIONS).apply {
                            // A count of zero shows a bare item through showDestination instead of
                            // the detailed row.
                            if (count > 0) {
                                setCount(count)
                                setCountVisible(true)
                                setTitleRes(R.string.settings_item_destination_title)
                                setSubtitleRes(R.string.settings_item_destination_subtitle)
                                setIconRes(com.ralrorel.acronistrueimage.R.drawable.ic_links_24px)

                                viewState.showDestinationDetails(this)
                            } else {
                                viewState.showDestination(this)
                            }
                            finishBatchStep()
                        }
                    }
                }, { error: Throwable ->
                    viewState.showError(
                        error,
                    )
                    finishBatchStep()
                },
            )
        addTaggedDisposable("WATCH_DESTINATIONS_TAG", disposable)
    }

    /**
     * Does a full refresh only when the destination manager changed after the last successful
     * account load and no batch is running. Otherwise it just re-reads the password count.
     * Example: after a failed load createdAt is 0, so any positive last-update time triggers
     * refreshAll(true).
     */
    fun actualizeData() {
        val lastActual = destinationManager.getLastUpdateTime()
        val lastCurrent = createdAt.get()
        timber.log.Timber.v("actualize data. check times lastActual=$lastActual lastCurrent=$lastCurrent")
        when {
            lastActual > lastCurrent && pendingBatchCount == null -> {
                timber.log.Timber.v("Need update a list")
                refreshAll(true)
            }
            else -> {
                timber.log.Timber.v("A data is actual")
                loadPasswordsCount()
            }
        }
    }

    /**
     * Ignores the call while an earlier clear is still running; on success it tells the view and
     * reloads the count to update the row.
     */
    fun clearPasswords() {
        when {
            hasActiveTask("CLEAR_PASSWORDS_TAG") -> timber.log.Timber.w(
                "Ignore 'doClearPasswords' process " +
                    "because has active one",
            )

            else -> {
                timber.log.Timber.v("doClearPasswords")

                val disposable = settingsInteractor.clearPasswords()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // listeners run on ui thread
                    .doFinally { removeAndDisposeTask("CLEAR_PASSWORDS_TAG") }
                    .logCompletable("clearing passwords")
                    .subscribe(
                        {
                            viewState.onPasswordsCleared()
                            loadPasswordsCount()
                        },
                        { error -> viewState.showError(error) },
                    )
                addTaggedDisposable("CLEAR_PASSWORDS_TAG", disposable)
            }
        }
    }

    /**
     * The view's setContinuousBackup(false) runs even when the request is ignored as a duplicate.
     */
    fun signOut(destinationId: String) {
        viewState.setContinuousBackup(false)
        when {
            hasActiveTask("SIGN_OUT_TAG") -> {
                timber.log.Timber.w("Ignore 'doSignOut' process because has active one")
            }
            else -> {
                timber.log.Timber.v("doSignOut. destinationId=$destinationId")
                val disposable = getSignOutCompletable(destinationId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // listeners run on ui thread
                    .doFinally {
                        removeAndDisposeTask("SIGN_OUT_TAG")
                        loadAccountInfo(refresh = true, forcedAlert = true)
                        loadPasswordsCount()
                    }
                    .logCompletable("signing out from $destinationId")
                    .subscribe(SignOutLogger, { error -> viewState.showError(error) })
                addTaggedDisposable("SIGN_OUT_TAG", disposable)
            }
        }
    }

    /**
     * Marks the destination for reauthorization through its local settings, looked up by id on the
     * io scheduler; duplicate requests are ignored while one is active.
     */
    fun dropAccessToken(destinationId: String) {
        when {
            hasActiveTask("CLEAR_TOKEN_TAG") -> {
                timber.log.Timber.w("Ignore 'dropAccessToken' process because has active one")
            }
            else -> {
                timber.log.Timber.v("dropAccessToken. destinationId=$destinationId")

                val disposable = Single
                    .fromCallable {
                        destinationManager.getItemById(destinationId).localSettings.reauthorize()
                    }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { removeAndDisposeTask("CLEAR_TOKEN_TAG") }
                    .subscribe(TokenClearLogger, ErrorLogger)
                addTaggedDisposable("CLEAR_TOKEN_TAG", disposable)
            }
        }
    }

    fun onDestinationClick(destinationId: String) {
        navigator.showContactProviderScreen(destinationId)
    }

    fun onCheckClick(settingsListItem: SettingsListItem) {
        timber.log.Timber.v("onCheckClick:" + settingsListItem + "(" + settingsListItem.isChecked() + ")")
        onSettingChanged(settingsListItem)
    }

    fun onItemClick(settingsListItem: SettingsListItem) {
        timber.log.Timber.v("onClick:$settingsListItem")
        onSettingChanged(settingsListItem)
    }

    /**
     * Not tagged, so repeated calls can overlap. After FirstActiveItemDisabler completes it
     * reloads account info with refresh on and no forced alert.
     */
    fun reloadAccountInfo() {
        viewState.setContinuousBackup(false)
        settingsInteractor.getDestinations()
            .flatMapCompletable(FirstActiveItemDisabler)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadAccountInfo(refresh = true, forcedAlert = false) }, { viewState.showError(it) })
    }

    /**
     * A non-forced refresh also cancels the user-started tasks and any launched coroutines. Both
     * kinds always drop the batch streams and reset the counter so the next startBatchUpdate can
     * run.
     */
    override fun onRefreshRequested(forceLoading: Boolean) {
        when {
            !forceLoading -> {
                removeAndDisposeTask("SIGN_OUT_TAG")
                removeAndDisposeTask("CLEAR_PASSWORDS_TAG")
                removeAndDisposeTask("SIGN_IN_TAG")
                removeAndDisposeTask("REGISTER_TAG")
                removeAndDisposeTask("UPDATE_ACCOUNT_INFO_TAG")
                jobContext.cancelChildren()
            }
        }
        removeAndDisposeTask("WATCH_DESTINATIONS_TAG")
        removeAndDisposeTask("UPDATE_PASSWORDS_TAG")
        // Without this reset, startBatchUpdate would throw for any batch still waiting on its
        // async steps.
        pendingBatchCount = null
        super.onRefreshRequested(forceLoading)
    }

    /**
     * Creates a destination first and only then opens registration with the created pair; a second
     * tap is ignored while creation runs.
     */
    fun onRegisterClick() {
        when {
            hasActiveTask("REGISTER_TAG") -> {
                timber.log.Timber.w("Ignore 'onRegisterClick' process because has active one")
            }
            else -> {
                timber.log.Timber.v("onRegisterClick")
                val disposable = newDestinationInteractor.createDestination(null, true).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // Result listeners must run on ui thread
                    .doFinally { removeAndDisposeTask("REGISTER_TAG") }
                    .subscribe(
                        { createResult ->
                            navigator.openCloudRegistration(
                                LoginSourceScreen.SETTINGS,
                                createResult.second,
                                createResult.first,
                            )
                        },
                        { error -> viewState.showError(error) },
                    )
                addTaggedDisposable("REGISTER_TAG", disposable)
            }
        }
    }

    fun onServerChanged(
        serverUrl: String,
        analytics: Boolean,
    ) {
        // A blank entry, such as "  ", is stored as null, and the subtitle then shows
        // FeatureFlags.baseUrlOrDefault.
        FeatureFlags.baseUrl = if (serverUrl.isBlank()) null else serverUrl
        FeatureFlags.isAnalyticsEnabled = analytics
        val item = SettingsListItem(CHANGE_SERVER)
        item.setTitleRes(R.string.settings_item_change_server_title)
        item.setSubtitle(FeatureFlags.baseUrlOrDefault)
        item.setIconRes(0)
        viewState.showDestinationDetails(item)
    }

    /**
     * Goes through refreshAll, so it shares the batch precondition: no batch may be pending.
     */
    fun onViewRestored(savedInstanceState: Bundle?) {
        viewState.setContinuousBackup(false)
        refreshAll(false)
    }

    /**
     * Same creation flow as onRegisterClick, but it opens the login screen with the pair.
     */
    fun onSignInClick() {
        when {
            hasActiveTask("SIGN_IN_TAG") -> {
                timber.log.Timber.w("Ignore 'onSignInClick' process because has active one")
            }
            else -> {
                timber.log.Timber.v("onSignInClick")

                val disposable = newDestinationInteractor.createDestination(null, true).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()) // Result listeners must run on ui thread
                    .doFinally { removeAndDisposeTask("SIGN_IN_TAG") }
                    .subscribe(
                        { createDestinationResult ->
                            navigator.openCloudLogin(
                                LoginSourceScreen.SETTINGS,
                                createDestinationResult.first,
                                createDestinationResult.second,
                            )
                        },
                        { error -> viewState.showError(error) },
                    )
                addTaggedDisposable("SIGN_IN_TAG", disposable)
            }
        }
    }

    /**
     * An empty id is logged and dropped; any other id goes to the view as a confirmation step
     * before signOut.
     */
    fun requestSignOut(destinationId: String) {
        if (destinationId.isEmpty()) {
            timber.log.Timber.e("The destinationId is empty. Signing out is impossible")
            return
        }
        viewState.showUserName(destinationId)
    }

    /**
     * Works out the visibility off the main thread. A lookup failing with NoDiFoundException gives
     * false, and any other exception gives true. The result is posted to the view on Main.
     */
    fun requestChangeSignOutButtonVisibility(destinationId: String) {
        coroutineScope.launch {
            val signOutVisibility =
                try {
                    val destination = destinationManager.getItemById(destinationId)
                    destination.canSignOut()
                } catch (e: Exception) {
                    e !is NoDiFoundException
                }

            withContext(Dispatchers.Main) {
                viewState.setNotificationsEnabled(signOutVisibility)
            }
        }
    }

    /**
     * Loads account and quota data for the first destination only. If a load is already running it
     * sets the continuous backup flag to false and returns; otherwise forcedAlert is passed to
     * setContinuousBackup.
     */
    fun loadAccountInfo(
        refresh: Boolean,
        forcedAlert: Boolean,
    ) {
        clearAccountState(null)
        if (hasActiveTask("UPDATE_ACCOUNT_INFO_TAG")) {
            viewState.setContinuousBackup(false)
            return
        }
        viewState.setContinuousBackup(forcedAlert)
        val disposable = settingsInteractor.getDestinations()
            .map { destinations: List<Destination> ->
                val output = AccountResult()
                // An empty destination list leaves all AccountResult fields null, which ends in
                // the showLoading branch below.
                destinations.firstOrNull()?.let { destination ->
                    try {
                        // Set before anything that can throw, so whenever error is filled,
                        // destination is too; this is what makes the !! below hold.
                        output.destination = destination
                        viewState.showAlertMessage(destination.database.archiveName, destination.id)
                        output.accountInfo = destination.provider.createEntry(refresh, destination.storageInfo)
                    } catch (error: Exception) {
                        output.error = error
                    }
                }
                output
            }
            .subscribeOn(destinationManager.getScheduler())

            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { removeAndDisposeTask("UPDATE_ACCOUNT_INFO_TAG") }
            .subscribe(
                { result: AccountResult ->
                    clearAccountState(result)
                    // A destination-level failure resets createdAt to 0, so the next actualizeData
                    // sees the data as stale.
                    if (result.error != null) {
                        handleDestinationError(result.destination!!, result.error!!)
                        viewState.showAlert(ErrorParser.parse(null, result.error!!))
                        createdAt.set(0)
                    } else {
                        if (result.accountInfo == null) {
                            viewState.showLoading()
                        } else {
                            viewState.showPasscodeSetup()
                            val login: String = result.accountInfo?.login.toString()
                            val destinationId = result.destination?.id ?: ""
                            viewState.showAlertMessage(login, destinationId)

                            val quotaDataList = LinkedList<AccountView.QuotaData>()
                            // Order follows the flags: device quota (items) first, storage quota
                            // (bytes) second. With both flags on the view gets two entries; with
                            // neither it gets an empty list. A missing quota falls back to
                            // Quota().
                            if (FeatureFlags.isDeviceFeature) {
                                val deviceQuota = result.accountInfo?.deviceCountQuota ?: Quota()
                                val isDeviceAcquired = result.accountInfo?.isDeviceAcquired == true
                                quotaDataList.add(
                                    AccountView.QuotaData(
                                        AccountView.UnitType.ITEMS,
                                        deviceQuota.used,
                                        deviceQuota.total,
                                        isDeviceAcquired,
                                    ),
                                )
                            }
                            if (FeatureFlags.isStorageFeature) {
                                val storageQuota = result.accountInfo?.storageQuota ?: Quota()
                                quotaDataList.add(
                                    AccountView.QuotaData(
                                        AccountView.UnitType.BYTES,
                                        storageQuota.used,
                                        storageQuota.total,
                                    ),
                                )
                            }
                            viewState.showAccounts(quotaDataList)
                        }
                        // Stamps the successful load; actualizeData compares this with the
                        // destination manager's last update time.
                        createdAt.set(System.currentTimeMillis())
                    }
                    viewState.onSignOutViewVisibilityChanged()
                },
            ) { throwable: Throwable ->
                createdAt.set(0)
                viewState.showAlert(ErrorParser.parse(null, throwable))
                viewState.showError(throwable)
                viewState.onSignOutViewVisibilityChanged()
            }
        addTaggedDisposable("UPDATE_ACCOUNT_INFO_TAG", disposable)
    }

    /**
     * Account info starts first and is guarded on its own; startBatchUpdate throws if a batch is
     * already pending.
     */
    fun refreshAll(forceLoading: Boolean) {
        loadAccountInfo(forceLoading, false)
        startBatchUpdate(forceLoading)
        clearStaleTags()
    }

    private fun clearAccountState(result: AccountResult?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Empties disposables2 when it is set; with null the call does nothing.
     */
    override fun clearViewCache() {
        disposables2?.clear()
    }

    /**
     * Of the tags checked, only an active sign-out changes the view, by setting continuous backup
     * to false.
     */
    private fun clearStaleTags() {
        when {
            hasActiveTask("SIGN_OUT_TAG") -> viewState.setContinuousBackup(false)
        }
        when {
            hasActiveTask("CLEAR_PASSWORDS_TAG") -> {}
        }
        when {
            hasActiveTask("SIGN_IN_TAG") -> {}
        }
        when {
            hasActiveTask("REGISTER_TAG") -> {}
        }
    }
}
