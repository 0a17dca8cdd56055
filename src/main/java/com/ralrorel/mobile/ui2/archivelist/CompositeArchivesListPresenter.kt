/*
 * Builds the archive list for every active or enabled destination and opens a chosen archive
 * group. updateList2 loads destinations on an IO thread. For each destination it then starts a
 * mobile load and a desktop load, each held in a per-destination disposable map until it finishes.
 * Results are appended to mobileArchives and desktopArchives and pushed to the view one entry at a
 * time. Exceptions caught while fetching are parked in archiveListOtherErrors and shown once that
 * destination's load succeeds. onBackupListChanged, checkDataActual and forceRefresh all re-enter
 * updateList2, and clearRequests and disposeAll2 tear down in-flight loads before a reload from
 * scratch.
 */
package com.ralrorel.mobile.ui2.archivelist

import android.os.Bundle
import com.ralrorel.mobile.App
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.device.DeviceInfo
import com.ralrorel.mobile.entity.DeviceType
import com.ralrorel.mobile.exception.NotFoundException
import com.ralrorel.mobile.navigation.CloudNavigator
import com.ralrorel.mobile.navigation.DesktopNavigator
import com.ralrorel.mobile.desktop.BackupTask as DesktopArchive
import com.ralrorel.mobile.desktop.Item
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.ui2.BackupStatePresenter
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter
import com.ralrorel.mobile.util.flatten
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

class CompositeArchivesListPresenter : BackupStatePresenter<ArchiveListView, DesktopNavigator>() {

    /**
     * Why the list may have nothing to show; updateList2 resets it to null and then sets at most
     * one value per run, keeping whichever came first.
     */
    enum class ArchiveListState {
        CANNOT_GET_DIS,
        NO_DI,
        NO_LOGINED_DI
    }

    companion object {
        /**
         * Gives the presenter an empty arguments Bundle so code reading arguments never sees null.
         */
        fun newInstance(): CompositeArchivesListPresenter {
            val presenter = CompositeArchivesListPresenter()
            presenter.arguments = Bundle()
            return presenter
        }
    }

    /**
     * Lateinit, so it must be set before isThisDevice or getDeviceId runs; the only shown place it
     * could be filled is the inject call in init.
     */
    lateinit var androidDevice : DeviceInfo

    private var archiveState: ArchiveListState? = null
    /**
     * True after a destination load found at least one active or enabled destination; handed to
     * the navigator by notifySelection and setSelectionEnabled.
     */
    private var pendingPassword = false

    /**
     * Kotlin runs initializers in textual order, so this block runs before the maps, firstLoad and
     * archive caches declared below exist; nothing in it may touch them.
     */
    init {
        setTag("CompositeArchivesListPresenter")
        App.appComponent.inject(this)
    }

    /**
     * Keyed by destination id and header type; written from IO threads through addOtherError, read
     * on the main thread after a load succeeds, and cleared by each updateList2.
     */
    private val archiveListOtherErrors = mutableMapOf<Pair<String, ItemHeaderType>, MutableList<Throwable>>()
    /**
     * One entry per destination whose mobile load is still running; the success and error
     * callbacks remove it, so presence means "in flight".
     */
    private val mobileDisposables = mutableMapOf<String, Disposable>()
    private val desktopDisposables = mutableMapOf<String, Disposable>()

    /**
     * A HashSet, so the name onScrolled takes with first() is in no particular order; a non-empty
     * set lets a non-forced updateList2 skip resetting everything.
     */
    private val destinationNames: MutableSet<String> = HashSet()

    /**
     * Requires the group to have at least one destination id and a desktop BackupTask as its first
     * archive; a second call while GET_BACKUP_TAG is running is dropped.
     */
    private fun openDesktopArchive(compositeItem: ArchiveGroup, passwordPresenter: ArchivePasswordPresenter<CloudNavigator>) {
        viewState.showNoArchives()
        if (hasActiveTask("GET_BACKUP_TAG")) {
            timber.log.Timber.d("Ignore 'openDesktopArchive' process because has active one")
            return
        }

        val destinationId = compositeItem.destinationIds.first()
        val archive = compositeItem.archives.first as DesktopArchive

        // The password presenter is wired as the connection listener before openConnection, so any
        // password request during execute reaches it; a null root becomes a NotFoundException and
        // goes to showError.
        val disposable = Single.fromCallable {
            val destination = destinationManager.getItemById(destinationId)
            passwordPresenter.destinationItem = destination
            destination.connectionListener = passwordPresenter
            subscribePasswordPresenter(passwordPresenter)
            val backup = destination.openConnection(archive).execute(false){ archive.getRoot(RefreshPolicy.CACHED_REFRESH_IF_NULL) }
                ?: throw NotFoundException("No DesktopBackup found")
            backup
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(Action { cancelTask("GET_BACKUP_TAG"); viewState.hideProgress() })
                .subscribe({  desktopBackup -> navigator.openDesktopBackup(desktopBackup, destinationId, archive.id, sliceId) },
                        { error -> viewState.showError(error) })
        // The same tag is checked at the top of this method, and cancelBackupRequest and
        // refreshBackupIfActive also use it.
        addTaggedDisposable("GET_BACKUP_TAG", disposable)
    }

    /**
     * Desktop groups open one backup directly; any other device type hands all its destination ids
     * to the navigator.
     */
    private fun openArchive(compositeItem: ArchiveGroup, passwordPresenter: ArchivePasswordPresenter<CloudNavigator>) = when (compositeItem.deviceType) {
        DeviceType.DESKTOP -> openDesktopArchive(compositeItem, passwordPresenter)
        else -> navigator.openArchiveForDestinations(
                deviceId = compositeItem.id,
                deviceName = compositeItem.name,
                destinations = compositeItem.destinationIds.toTypedArray(),
                state = null
        )
    }

    private fun subscribePasswordPresenter(presenter: ArchivePasswordPresenter<CloudNavigator>) {
        presenter.listener = PasswordCallback(presenter)
    }

    private fun showEmptyState() {
        navigator.showIntroScreen()
    }

    /**
     * Runs removeDisposable first in both callbacks, so the map only ever holds loads that have
     * not finished.
     */
    private fun loadDesktopArchives(destination: Destination, refresh: Boolean) {
        val removeDisposable: () -> Unit = {
            desktopDisposables[destination.id]?.dispose()
            desktopDisposables.remove(destination.id)
        }

        desktopDisposables[destination.id] = Single.fromCallable {
            fetchDesktopArchives(destination, refresh)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    removeDisposable()
                    timber.log.Timber.i("got desktop data for ${destination.id}")
                    // Each list from the sequence is merged into one list, so every archive gets
                    // its own showArchiveDetails call.
                    val list = it.flatten()
                    desktopArchives.getOrPut(destination.id, { LinkedList() }).addAll(list)
                    // firstLoad.getAndSet(false) is true only for the first entry shown after
                    // updateList2 set it, whether that entry comes from a mobile or a desktop
                    // load.
                    list.forEach { viewState.showArchiveDetails(ArchiveHeaderMapper.headerTypeOf(it), destination.id, it, DeviceType.DESKTOP, firstLoad.getAndSet(false)) }
                    viewState.setHeaderExpanded(ItemHeaderType.DESKTOP, true)
                    // If the fetch threw, it returned an empty sequence, so this success path
                    // still runs and shows the parked error here.
                    archiveListOtherErrors[Pair(destination.id, ItemHeaderType.DESKTOP)]
                            ?.takeIf { it.isNotEmpty() }?.forEach { viewState.showError(it) }
                },
                        {
                            removeDisposable()
                            viewState.setHeaderExpanded(ItemHeaderType.DESKTOP, true)
                            viewState.showError(it)
                        })
    }

    /**
     * Only active or enabled CLOUD destinations are queried; refresh picks REFRESH over
     * CACHED_REFRESH_IF_NULL, and any other destination yields an empty sequence.
     */
    private fun fetchDesktopArchives(destination: Destination, refresh: Boolean) :
    Sequence<List<DesktopArchive>> = if (destination.type == DestinationType.CLOUD && (destination.isActive || destination.isEnabled)) {
        try {
            destination.flags.getDesktopArchives(if (refresh) RefreshPolicy.REFRESH else RefreshPolicy.CACHED_REFRESH_IF_NULL)
        } catch (error: Exception) {
            addOtherError(Pair(destination.id, ItemHeaderType.DESKTOP), error)
            emptySequence()
        }
    } else {
        emptySequence()
    }

    /**
     * Several IO-thread loads can report errors at once, so this read-modify-write on the shared
     * map is synchronized.
     */
    @Synchronized private fun addOtherError(key: Pair<String, ItemHeaderType>, error: Throwable) {
        val list  = archiveListOtherErrors[key] ?: LinkedList<Throwable>()
        list.add(error)
        archiveListOtherErrors[key] = list
    }

    /**
     * Cancels only the per-destination loads; the tagged destination and backup tasks are
     * untouched.
     */
    private fun disposeAll2() {
        desktopDisposables.forEach { it.value.dispose() }
        desktopDisposables.clear()
        mobileDisposables.forEach { it.value.dispose() }
        mobileDisposables.clear()
    }

    /**
     * Mirrors loadDesktopArchives, but each item carries the device type found for it.
     */
    private fun loadMobileArchives(destination: Destination, refresh: Boolean) {
        val removeDisposable: () -> Unit = {
            mobileDisposables[destination.id]?.dispose()
            mobileDisposables.remove(destination.id)
        }

        mobileDisposables[destination.id] = Single.fromCallable {
            fetchMobileArchives(destination, refresh)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    removeDisposable()
                    timber.log.Timber.i("got mobile data for ${destination.id}")
                    mobileArchives.getOrPut(destination.id, { LinkedList() })
                            .also { list -> list.addAll(it) }
                    // An empty result still sends one showArchiveDetails with null item and type,
                    // so the destination appears even with no items.
                    if (it.isEmpty()) {
                        viewState.showArchiveDetails(ItemHeaderType.MOBILE, destination.id, null, null, firstLoad.getAndSet(false))
                    } else
                        it.forEach { viewState.showArchiveDetails(ItemHeaderType.MOBILE, destination.id, it.first, it.second, firstLoad.getAndSet(false)) }
                    viewState.setHeaderExpanded(ItemHeaderType.MOBILE, true)
                    archiveListOtherErrors[Pair(destination.id, ItemHeaderType.MOBILE)]
                            ?.takeIf { it.isNotEmpty() }?.forEach { viewState.showError(it) }
                },
                        {
                            removeDisposable()
                            viewState.setHeaderExpanded(ItemHeaderType.MOBILE, true)
                            viewState.showError(it)
                        })
    }

    /**
     * Only getItems honours refresh; last backup and device are read from cache only, and a
     * missing one gives DeviceType.UNKNOWN. If an exception occurs partway, the items collected so
     * far are kept and the error is parked.
     */
    private fun fetchMobileArchives(destination: Destination, refresh: Boolean): List<Pair<Item, DeviceType>> {
        val list = LinkedList<Pair<Item, DeviceType>>()
        try {
            destination.security.getItems(refresh).forEach {
                val lastBackup = it.getLastBackup(RefreshPolicy.ONLY_CACHED_WITH_NULL)
                val device = lastBackup?.getDevice(RefreshPolicy.ONLY_CACHED_WITH_NULL, true)
                list.add(Pair(it, device?.status ?: DeviceType.UNKNOWN))
            }
        } catch (error: Exception) {
            addOtherError(Pair(destination.id, ItemHeaderType.MOBILE), error)
        }
        return list
    }

    /**
     * A null id asks whether any mobile load is running at all.
     */
    fun hasActiveMobileRequest(destinationId: String? = null): Boolean = if (destinationId == null) {
        !mobileDisposables.isEmpty()
    } else {
        mobileDisposables[destinationId] != null
    }

    fun hasActiveDesktopRequest(destinationId: String? = null): Boolean = if (destinationId == null) {
        !desktopDisposables.isEmpty()
    } else {
        desktopDisposables[destinationId] != null
    }

    fun hasActiveRequests() = !hasActiveMobileRequest() && !hasActiveDesktopRequest()

    fun isDestinationsLoading() = hasActiveTask("GET_DESTINATIONS_TAG")

    fun isThisDevice(id: String) = getDeviceId() == id

    fun notifySelection() {
        navigator.openArchivesAfterLogin(pendingPassword)
    }

    fun forceRefresh() {
        updateList2(false)
        refreshBackupIfActive()
    }

    /**
     * Expanded groups are ignored; this device's own group with zero archives sends the user to
     * the intro screen instead.
     */
    fun onItemSelected(compositeItem: ArchiveGroup, archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>) {
        if (compositeItem.isExpanded) {
            return
        }
        if (isThisDevice(compositeItem.id) && compositeItem.count == 0) {
            showEmptyState()
        } else
            openArchive(compositeItem, archivePasswordPresenter)
    }

    fun onCompositeListItemBound(compositeListItem: ArchiveGroup) {
    }

    /**
     * The hint flag is set on the first scroll whatever the position, so the title is attempted at
     * most once, and shown only at position 0 with a known name.
     */
    fun onScrolled(firstVisiblePosition: Int, scrollOffset: Int) {
        if (!settingsInteractor.isTitleHintShown()) {
            if (firstVisiblePosition == 0) {
                if (!destinationNames.isEmpty()) {
                    val name = destinationNames.first()
                    viewState.showTitle(name)
                }
            }
            settingsInteractor.setTitleHintShown(true)
        }
    }

    /**
     * Always reports the event as handled.
     */
    fun setSelectionEnabled(enabled: Boolean): Boolean {
        navigator.openArchivesListFromFab(pendingPassword, enabled)
        return true
    }

    fun setPendingPassword(pending: Boolean) {
        pendingPassword = pending
    }

    private var updatePending = false
    /**
     * updatePending always ends equal to !hasCachedNames. For example, force=true gives
     * forceUpdate=true if no update was pending, so everything is reset. With force=false and
     * cached names, updatePending is false and a running destinations load makes this call only
     * redisplay the cached groups.
     */
    fun updateList2(force: Boolean) {
        val hasCachedNames = !force && destinationNames.isNotEmpty()
        val forceUpdate = !updatePending && !hasCachedNames

        updatePending = !hasCachedNames || forceUpdate

        val isLoading = hasActiveTask("GET_DESTINATIONS_TAG")

        if (forceUpdate) {
            timber.log.Timber.v("updateList($forceUpdate) by forceUpdate")
        } else if (isLoading) {
            timber.log.Timber.w("Ignore updateList($updatePending) process because has active one")
            viewState.showGroups(mobileArchives, desktopArchives, firstLoad.get())
            return
        } else {
            timber.log.Timber.v("updateList($updatePending)")
        }

        // On a reload from scratch, in-flight loads and cached names and archives are dropped;
        // otherwise the existing maps stay and the loads below append to them.
        if (updatePending) {
            disposeAll2()
            clearRequests()
        }

        firstLoad.set(updatePending)

        pendingPassword = false
        archiveState = null
        archiveListOtherErrors.clear()

        viewState.showEmptyHeader(ItemHeaderType.MOBILE)
        viewState.showEmptyHeader(ItemHeaderType.DESKTOP)

        val refresh = updatePending
        // Runs on the IO thread and writes archiveState and pendingPassword from there; a null
        // destination name is stored as an empty string.
        val disposable = Single.fromCallable {
            var list = destinationManager.getItems()
            if (list.isEmpty()) {
                archiveState = ArchiveListState.NO_DI
            } else {
                list = list.filter { it.isActive || it.isEnabled }
                destinationNames.addAll(list.map { destination -> destination.name ?: "" })
            }
            setPendingPassword(!list.isEmpty())
            list
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(Action { cancelTask("GET_DESTINATIONS_TAG") })
                .subscribe({
                    // checkDataActual compares this success time with the manager's last update
                    // time.
                    createdAt.set(System.currentTimeMillis())
                    it.forEach { destination ->
                        mobileArchives.getOrPut(destination.id, { LinkedList() })
                        desktopArchives.getOrPut(destination.id, { LinkedList() })
                        loadMobileArchives(destination, refresh)
                        loadDesktopArchives(destination, refresh)
                    }
                    if (it.isEmpty()) {
                        archiveState = archiveState ?: ArchiveListState.NO_LOGINED_DI
                        viewState.setHeaderExpanded(ItemHeaderType.MOBILE, false)
                        viewState.setHeaderExpanded(ItemHeaderType.DESKTOP, false)
                    }
                },
                        { createdAt.set(0); archiveState = archiveState ?: ArchiveListState.CANNOT_GET_DIS
                            viewState.setHeaderExpanded(ItemHeaderType.MOBILE, false)
                            viewState.setHeaderExpanded(ItemHeaderType.DESKTOP, false)
                            viewState.showError(it)})

        addTaggedDisposable("GET_DESTINATIONS_TAG", disposable)
    }

    /**
     * Every change, whatever its contents, triggers a full reload.
     */
    override fun onBackupStatesChanged(mustUpdateList: List<Triple<String, String, BackupStatePresenter.BackupChangeType>>) {
        timber.log.Timber.v("onMustUpdate $mustUpdateList")
        onBackupListChanged()
    }

    /**
     * Clearing names and setting updatePending to false before calling updateList2(true) makes
     * forceUpdate true, so the reload starts even if a destinations task was running.
     */
    override fun onBackupListChanged() {
        timber.log.Timber.v("onMustUpdateFull")
        clearRequests()
        updatePending = false
        viewState.showProgress()
        updateList2(true)
    }

    /**
     * A non-forced refresh cancels every task here before the base class handles it.
     */
    override fun onRefreshRequested(force: Boolean) {
        if (!force) {
            cancelTask("GET_DESTINATIONS_TAG")
            cancelTask("GET_BACKUP_TAG")
            disposeAll2()
        }
        super.onRefreshRequested(force)
    }

    /**
     * For example, lastActual=5000 and createdAt=4000 trigger a full reload; equal times leave the
     * list alone.
     */
    fun checkDataActual() {
        val lastActual = destinationManager.getLastUpdateTime()
        val lastCurrent = createdAt.get()
        timber.log.Timber.v("actualize data. check times lastActual=$lastActual lastCurrent=$lastCurrent")
        if (lastActual > lastCurrent) {
            timber.log.Timber.v("Need update a list")
            onBackupListChanged()
        } else {
            timber.log.Timber.v("A data is actual")
        }
    }

    /**
     * The backup-opening task is left running; only destination and archive loads are cancelled
     * and their caches emptied.
     */
    private fun clearRequests() {
        cancelTask("GET_DESTINATIONS_TAG")
        disposeAll2()
        mobileDisposables.clear()
        desktopDisposables.clear()
        destinationNames.clear()
        mobileArchives.clear()
        desktopArchives.clear()
    }

    private val firstLoad = AtomicBoolean(false)

    fun cancelBackupRequest() {
        cancelTask("GET_BACKUP_TAG")
    }

    fun isPendingPassword() = pendingPassword

    fun getDeviceId(): String = androidDevice.osVersion

    /**
     * While a desktop backup is being opened, re-applies the no-archives view that
     * openDesktopArchive set.
     */
    private fun refreshBackupIfActive() {
        if (hasActiveTask("GET_BACKUP_TAG")){
            viewState.showNoArchives()
        }
    }

    /**
     * Accumulated results per destination id, emptied by clearRequests and passed to showGroups
     * while a destinations load is running.
     */
    private val mobileArchives = HashMap<String, MutableList<Pair<Item, DeviceType>>>()

    private val desktopArchives = HashMap<String, MutableList<Item>>()
}

/** The archive password presenter that the list screens find in the activity's presenters (tag "ArchivePasswordPresenter"). */
typealias ArchivePasswordDialogPresenter = ArchivePasswordPresenter<CloudNavigator>
