/*
 * Base presenter for destination login screens that keeps the login parameters in its arguments
 * Bundle and runs the final login step. createArguments builds that Bundle, and the getters read
 * it back. loadArchiveInfo fetches backup and archive details on the I/O scheduler under
 * LOGIN_STEP_3_TAG and passes the result to the navigator on the main thread.
 */
package com.ralrorel.mobile.ui2.destinations2

import android.os.Bundle
import com.ralrorel.mobile.desktop.RefreshPolicy
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.backup.ArchiveInfoResolver
import com.ralrorel.mobile.backup.DestinationItemFactory as NewDestinationInteractor
import com.ralrorel.mobile.navigation.BaseLoginPresenter
import com.ralrorel.mobile.navigation.CompositeInfo
import com.ralrorel.mobile.ui2.ViewStatePresenter
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import java.util.concurrent.Callable

abstract class BaseDestinationFragment<V : NetworkErrorView, S : BaseLoginPresenter> :
        ViewStatePresenter<V, S>() {

    companion object {
        fun createArguments(id: String, origin: String, loginType: LoginType, createType: NewDestinationInteractor.DestinationStatus): Bundle {
            return Bundle().apply {
                putString("di_id", id)
                putString("origin", origin)
                putSerializable("login_type", loginType)
                putSerializable("create_type", createType)
            }
        }
    }

    /**
     * True while any of the three tagged login steps still has an active task.
     */
    protected val isLoginInProgress: Boolean
        get() = hasActiveTask("LOGIN_STEP_1_TAG") || hasActiveTask("LOGIN_STEP_2_TAG") || hasActiveTask("LOGIN_STEP_3_TAG")

    /**
     * Throws if there are no arguments or if login_type is missing, because the null cannot be
     * cast to LoginType.
     */
    protected val loginType: LoginType get() = arguments!!.getSerializable("login_type") as LoginType

    /**
     * A missing origin reads as an empty string, unlike the other keys.
     */
    protected val origin: String get() = arguments!!.getString("origin") ?: ""

    protected val createType: NewDestinationInteractor.DestinationStatus get() = arguments!!.getSerializable("create_type") as NewDestinationInteractor.DestinationStatus

    fun loadArchiveInfo(destinationItem: Destination, type: LoginType) {
        // Produces a CompositeInfo even when no backup was found.
        val archiveInfo = io.reactivex.Single.fromCallable(Callable {
            timber.log.Timber.v("getMobileArchive(${destinationItem.url})")
            // A failed lookup is treated as "no archive"
            val tryGetBackupInfo = try {
                destinationItem.security.find(destinationItem.url, true)
            } catch (e: Exception) { null }

            timber.log.Timber.v("tryGetBackupInfo($tryGetBackupInfo)")

            // Archive info is resolved only for a found backup. A cancelled password prompt is
            // only logged, other failures are shown on the main thread, and in both cases the
            // chain still builds the CompositeInfo.
            tryGetBackupInfo?.let {
                try {
                    ArchiveInfoResolver.resolveArchiveInfo(destinationItem,
                            tryGetBackupInfo,
                            null,
                            RefreshPolicy.CACHED_REFRESH_IF_NULL, true)
                } catch (e: CancelException) {
                    timber.log.Timber.e("Error while try get backup plan from the archive. Archive password entering was canceled by user.")
                } catch (e: Throwable) {
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect { mvpView.showError(e) }
                }
            }

            // The last backup comes only from the cache, and it is null when no backup was found.
            CompositeInfo(destinationItem.id,
                    destinationItem.name,
                    tryGetBackupInfo,
                    tryGetBackupInfo?.getLastBackup(RefreshPolicy.ONLY_CACHED_WITH_NULL),
                    destinationItem.localStorage.find())
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally { removeAndDisposeTask("LOGIN_STEP_3_TAG") }
                .subscribe({ info ->
                    navigator.onLoginSuccess(info, type, false)
                }, ::onAuthActionError)
        addTaggedDisposable("LOGIN_STEP_3_TAG", archiveInfo)
    }

    fun reloadArchiveInfo(destinationItem: Destination, type: LoginType) {
        loadArchiveInfo(destinationItem, type)
    }

    protected fun cancelLoginSteps() {
        removeAndDisposeTask("LOGIN_STEP_1_TAG")
        removeAndDisposeTask("LOGIN_STEP_2_TAG")
        removeAndDisposeTask("LOGIN_STEP_3_TAG")
    }

    /**
     * For example, the same id with a different origin still counts as changed.
     */
    fun hasDestinationChanged(destinationId: String, origin: String, loginType: LoginType, createType: NewDestinationInteractor.DestinationStatus): Boolean =
            this.diId != destinationId ||
                    this.origin != origin ||
                    this.loginType != loginType ||
                    this.createType != createType

    fun selectDestination(destinationItemId: String, type: LoginType) {
        navigator.navigateToItem(destinationItemId, type)
    }

    abstract fun onAuthActionError(throwable: Throwable)

    /**
     * Once the screen stops being visible, pending login steps are disposed before the base
     * refresh handling runs.
     */
    override fun onRefreshRequested(visible: Boolean) {
        if (!visible) {
            cancelLoginSteps()
        }
        super.onRefreshRequested(visible)
    }
}
