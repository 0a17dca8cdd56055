/*
 * Builds the list of backup destinations that a chooser dialog shows, and handles picking,
 * connecting to and unlinking a destination. The two bundle arguments written by newInstance feed
 * lazy flags. These flags decide which group headers and fixed cloud and local entries appear, and
 * whether linked entries are disabled. loadDestinations shows the fixed entries first. Unless the
 * list is plain and the user is logged out, it then reads linked destinations on the io scheduler
 * and shows them ahead of the fixed ones on the main thread. A clicked entry goes to the scenario
 * first, and only falls through to the connect path when the scenario does not handle it.
 * Background work is keyed by the companion tags so a running task can be found and disposed.
 */
package com.ralrorel.mobile.ui2.backups.choose

import android.os.Bundle
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.backupstate.ProcessController
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.exception.BackupException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.navigation.CloudNavigator
import com.ralrorel.mobile.navigation.CompositeInfo
import com.ralrorel.mobile.storage.FailureReason
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.util.ErrorParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import logging.core.Logger
import java.util.LinkedList
import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen as FromWhere

class ChooseDestinationDialogPresenter :
    ViewStatePresenter<DestinationChooserView, BackupsNavigationPresenter>() {

    /**
     * Read lazily from the arguments written by newInstance, so the arguments must be set before
     * first access or the !! throws.
     */
    private val fromWhere by lazy { arguments!!.getSerializable("from_where") as FromWhere }
    private val isLoggedIn by lazy { arguments!!.getBoolean("is_logged_in") }
    /**
     * ARCHIVES_LIST_EMPTY gives the plain list: no CLOUD header and short cloud text, and when
     * logged out also no LOCAL header and no linked lookup.
     */
    private val plainList by lazy { fromWhere == FromWhere.ARCHIVES_LIST_EMPTY }
    /**
     * True for both archive-list sources; it selects the short cloud text, makes the cloud entry
     * non-expandable and disables linked entries.
     */
    private val noPromoNoRegister by lazy { fromWhere == FromWhere.ARCHIVES_LIST || fromWhere == FromWhere.ARCHIVES_LIST_EMPTY }

    private fun notifyDestinationChecked(destinationId: String, subtitle: String?) {
        viewState.showMessage(destinationId, subtitle)
    }

    fun isStateChanged(
        fromWhere: FromWhere,
        isLoggedIn: Boolean,
    ): Boolean {
        // True when either value differs from the ones this presenter was created with.
        return this.fromWhere != fromWhere || this.isLoggedIn != isLoggedIn
    }

    override fun onRefreshRequested(forFirstTime: Boolean) {
        // The list load is always disposed on refresh, but a running connect is disposed only on a
        // repeated refresh, so one started before the first refresh keeps running.
        removeAndDisposeTask(updateListTag)
        if (!forFirstTime) {
            removeAndDisposeTask(connectToExistsTag)
        }
        super.onRefreshRequested(forFirstTime)
    }

    fun onStateRestored(savedInstanceState: Bundle?) {
        // A null bundle means a fresh start, so forFirstTime is true only then.
        loadDestinations(savedInstanceState == null)
    }

    fun onDestinationTypeCheck(
        chooseDestinationListItem: DestinationItem,
        fromWhere: FromWhere,
    ) {
        Logger.debug("onDestinationTypeCheckClick($chooseDestinationListItem, $fromWhere)")
        notifyDestinationChecked(chooseDestinationListItem.id, chooseDestinationListItem.subtitle)
    }

    fun onDestinationTypeClick(
        chooseDestinationListItem: DestinationItem,
        fromWhere: FromWhere,
        archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>,
    ) {
        Logger.debug("onDestinationTypeClick($chooseDestinationListItem, $fromWhere)")
        viewState.onCancel()
        val eventScenario = scenario
        // The scenario returns true when it handled the click itself; only on false does the
        // presenter connect using the item id.
        if (!eventScenario.onDestinationTypeClick(chooseDestinationListItem, fromWhere, archivePasswordPresenter)) {
            doConnectToExistingDestination(chooseDestinationListItem.id, fromWhere, archivePasswordPresenter)
        }
    }

    fun loadDestinations(forFirstTime: Boolean) {
        viewState.hideLoading()

        // Fixed entries in display order; linked entries found later are placed in front of these.
        val items: MutableList<DestinationItem> = LinkedList()
        if (!plainList) {
            items.add(DestinationItem("CLOUD").apply {
                groupType = DestinationItem.GroupType.CLOUD
            })
        }
        // Fixed entries use ids "0" and "1", while linked entries below carry their destination
        // ids.
        val cloudItem = DestinationItem(
            "0", DestinationType.CLOUD, (
                if (plainList || noPromoNoRegister) R.string.fragment_choose_destination_destination_type_cloud_info_short else R.string.fragment_choose_destination_destination_type_cloud_info
            )
        )
        cloudItem.groupType = DestinationItem.GroupType.CLOUD
        cloudItem.isExpandable = !(plainList || noPromoNoRegister)
        items.add(cloudItem)
        if (plainList && !isLoggedIn) {
            // Do nothing
        } else {
            items.add(DestinationItem("LOCAL").apply {
                groupType = DestinationItem.GroupType.LOCAL
            })
        }

        val locItem = DestinationItem(
            "1", DestinationType.LOCAL, (
                if (plainList && !isLoggedIn) (
                    R.string.fragment_choose_destination_destination_type_pc_info_short
                    ) else (
                    R.string.fragment_choose_destination_destination_type_pc_info
                    )
                )
        )
        locItem.groupType = DestinationItem.GroupType.LOCAL
        items.add(locItem)
        // Plain and logged out: only fixed entries are shown, no background read is started, and
        // progress is updated for any other running task.
        if ((plainList && !isLoggedIn)) {
            viewState.showItems(items)
            viewState.showLoading()
            hideProgressForActiveTasks()
            return
        }

        viewState.onCancel()
        // Tagged so onRefreshRequested can dispose it; doAfterTerminate removes the tag after
        // success or error.
        addTaggedDisposable(
            updateListTag,
            Single.fromCallable<List<DestinationItem>> {
                val linkedItems = destinationManager.getItems()
                    .filter { d -> d.accept(true) }
                    .map { d: Destination ->
                        val location = when (d.type) {
                            // LOCAL shows the first value of the counter pair, falling back to
                            // origin; CLOUD shows the archive name; other types get no location.
                            DestinationType.LOCAL -> d.database.counter?.first ?: d.origin
                            DestinationType.CLOUD -> d.database.archiveName
                            else -> null
                        }
                        val item = DestinationItem(d.id, d.type, 0, location)
                        item.subtitle = d.name
                        item.isSignOutVisible = (
                            false &&
                                d.isActive
                            )
                        item.groupType = DestinationItem.GroupType.LINKED
                        // Disabled when the plain list is shown to a logged-in user, or for either
                        // archive-list source.
                        item.isDisabled = ((plainList && isLoggedIn) || noPromoNoRegister)
                        item
                    }
                if (linkedItems.firstOrNull { d -> d.type == DestinationType.CLOUD } != null) {
                    // If any linked destination is cloud, every CLOUD-group entry, both the header
                    // and the fixed cloud entry, is dropped from the fixed list.
                    items.removeAll { i -> i.groupType == DestinationItem.GroupType.CLOUD } // Cloud is linked already
                }
                val result: MutableList<DestinationItem> = LinkedList()
                // With no linked destinations the result stays empty and only fixed entries are
                // shown. Otherwise, fake items are removed, a NEW entry is appended, and the
                // result is a LINKED header plus the linked entries. Example: a non-plain list
                // with one linked local destination gives the LINKED header and that item, then
                // the CLOUD header and cloud, LOCAL header and local, and NEW.
                if (!linkedItems.isEmpty()) {
                    items.removeAll { i -> i.isFake }
                    if (!false) {
                        val newItem = DestinationItem("NEW")
                        newItem.groupType = DestinationItem.GroupType.NEW
                        items.add(newItem)
                        cloudItem.isExpandable = false
                    }
                    val headerItem = DestinationItem("LINKED")
                    headerItem.groupType = DestinationItem.GroupType.LINKED
                    result.add(headerItem)
                    result.addAll(linkedItems)
                }
                result
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(object : Action {
                    @Throws(Throwable::class)
                    override fun run() {
                        // Runs on the main thread after success or error, then refreshes progress
                        // for any connect or unlink task still running.
                        removeAndDisposeTask(updateListTag)
                        viewState.onConfirm()
                        hideProgressForActiveTasks()
                    }
                })
                .subscribe({ linkedItems ->
                    viewState.showItems(linkedItems + items)
                    // Linked entries come first, followed by the fixed list as edited inside the
                    // callable.
                    viewState.showLoading()
                }, { throwable ->
                    viewState.showLoading()
                    viewState.showError(throwable)
                })
        )
    }

    private fun hideProgressForActiveTasks() {
        // Checked separately, so onCancel can be called twice when both a connect and an unlink
        // are running.
        if (hasActiveTask(connectToExistsTag)) {
            viewState.onCancel()
        }

        if (hasActiveTask(unlinkTag)) {
            viewState.onCancel()
        }
    }

    private fun doConnectToExistingDestination(
        destinationId: String,
        fromWhere: FromWhere,
        archivePasswordPresenter: ArchivePasswordPresenter<CloudNavigator>,
    ) {
        // Local marker type that lets the error handler tell a tracker refusal apart from other
        // failures.
        class BackupImpossibleException : BackupException()

        Logger.info("doConnectToExistingDestination($destinationId, $fromWhere)")
        // A second connect is ignored while the first runs; the tag is cleared again in
        // doAfterTerminate.
        if (hasActiveTask(connectToExistsTag)) {
            Logger.info("Ignore 'doConnectToExistingDestination' process because has active one")
            return
        }

        addTaggedDisposable(
            connectToExistsTag,
            Single.fromCallable<Destination> {
                val d = destinationManager.getItemById(destinationId)
                val tracker = d.provider.tracker
                Logger.info("process($tracker)")
                when (tracker.processType) {
                    // ANALYZE, BACKUP and HASHES pass only when their state is ERROR; UNDEFINED
                    // and MIGRATION are always refused; all other types pass.
                    ProcessController.ProcessType.ANALYZE, ProcessController.ProcessType.BACKUP, ProcessController.ProcessType.HASHES -> if (tracker.processState != ProcessController.ProcessState.ERROR) {
                        throw BackupImpossibleException()
                    }
                    ProcessController.ProcessType.UNDEFINED, ProcessController.ProcessType.MIGRATION -> throw BackupImpossibleException()
                    else -> {}
                }
                d
            }
                .map { item ->
                    val s = item.security.find(item.url, false)
                    // Together with the security lookup above, this fills CompositeInfo. The last
                    // backup comes from cache only, and is null when the lookup returned null.
                    val storageInfo = item.localStorage.find()
                    CompositeInfo(item.id, item.name, s, s?.getLastBackup(RefreshPolicy.ONLY_CACHED_WITH_NULL), storageInfo)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    // Runs after either outcome, so the connect tag is freed for the next click.
                    viewState.onConfirm()
                    removeAndDisposeTask(connectToExistsTag)
                }
                .subscribe({ info ->
                    scenario.onLoginSuccess(
                        info, LoginType.fromSourceScreen(fromWhere), true
                    )
                }
                ) { throwable ->
                    val errorInfo = ErrorParser.parse(null, throwable)
                    // An unauthorized failure shows the error and unlinks the destination, whose
                    // success reloads the list. A tracker refusal shows the empty state instead of
                    // an error.
                    if (errorInfo.reason == FailureReason.UNAUTHORIZED) {
                        viewState.showError(throwable)
                        onUnlinkRequested(destinationId)
                    } else if (throwable is BackupImpossibleException) {
                        viewState.showEmptyState()
                    } else {
                        viewState.showError(throwable)
                    }
                }
        )
    }

    private fun onUnlinkRequested(destinationId: String) {
        unlinkDestination(destinationId)
    }

    fun unlinkDestination(destinationId: String) {
        // The unlink tag is removed only when sign-out completes; on completion the list is
        // reloaded as if for the first time.
        addTaggedDisposable(
            unlinkTag,
            getSignOutCompletable(destinationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(object : Action {
                    @Throws(Throwable::class)
                    override fun run() {
                        removeAndDisposeTask(unlinkTag)
                    }
                })
                .subscribe({ loadDestinations(true) }) { throwable ->
                    viewState.showError(
                        throwable
                    )
                }
        )
    }

    companion object {
        /**
         * logTag is passed to setTag in init; the other three key the tagged background tasks.
         */
        val logTag = "ChooseDestinationDialogPresenter"
        val updateListTag = "UPDATE_LIST_TAG"
        val connectToExistsTag = "CONNECT_TO_EXISTS_TAG"
        val unlinkTag = "UNLINK_TAG"
        /**
         * Stores both values under the keys the lazy fields read back.
         */
        fun newInstance(fromWhere: FromWhere, isLoggedIn: Boolean): ChooseDestinationDialogPresenter {
            val presenter = ChooseDestinationDialogPresenter()
            val args = Bundle()
            args.putSerializable("from_where", fromWhere)
            args.putBoolean("is_logged_in", isLoggedIn)
            presenter.setArguments(args)
            return presenter
        }
    }

    init {
        setTag(logTag)
    }
}
