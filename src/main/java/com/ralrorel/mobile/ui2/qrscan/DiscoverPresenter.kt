/*
 * Turns a scanned QR code string into a logged-in local destination. The string is stored in the
 * fragment arguments by newInstance and parsed again on each use. startDiscover maps it to a
 * discovery config, runs discovery on an IO thread, resolves the result into a Destination through
 * the interactor, and then writes the QR username and password into that destination's password
 * authorization. Each stage returns to the main thread before touching the view, and each failure
 * ends in a view error call.
 */
package com.ralrorel.mobile.ui2.qrscan

import android.content.Context
import android.os.Bundle
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.App
import com.ralrorel.mobile.auth.PasswordAuthorization
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.destinations.QrCodeMapper
import com.ralrorel.mobile.di.modules.DestinationItemHolder
import com.ralrorel.mobile.discovery.DiscoveryResult
import com.ralrorel.mobile.discovery.DiscoveryService
import com.ralrorel.mobile.entity.QrCode
import com.ralrorel.mobile.exception.CancelException
import com.ralrorel.mobile.navigation.BackupsNavigationPresenter
import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType
import com.ralrorel.mobile.ui2.destinations2.BaseDestinationFragment
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import logging.core.Logger

class DiscoverPresenter : BaseDestinationFragment<LocalLoginView, BackupsNavigationPresenter>() {

    enum class LocalErrorType {
        ON_DISCOVER, ON_LOGIN
    }

    /**
     * Read lazily on first use, so the arguments must already hold a "qr" entry; a missing bundle
     * or key throws from the non-null assertions.
     */
    private val qrCodeString: String by lazy {
        getArguments()!!.getString("qr")!!
    }

    /**
     * Counts calls currently blocked inside discoveryService.discover; it rises and falls only
     * around that call, not around the later destination lookup.
     */
    private val activeDiscoveries = AtomicInteger()

    @Inject
    lateinit var discoveryService: DiscoveryService

    init {
        setTag("DiscoverPresenter")
        App.appComponent.injectDetails(this)
    }

    override fun onAuthActionError(e: Throwable) {
        viewState.showLoginError(e, QrCode.fromString(qrCodeString).destination)
    }

    fun startDiscover(context: Context, targetPassword: String?) {
        discoverServices(context, targetPassword, QrCode.fromString(qrCodeString))
    }

    /**
     * The counter is read before disposing, so the return value and the cancel error reflect
     * whether a discover call was in flight; once discover has returned, this returns false even
     * while the destination lookup registered under the same tag is still pending.
     */
    fun cancelDiscovery(): Boolean {
        Logger.info("cancelDiscover")

        val anyActive = activeDiscoveries.get() > 0

        removeAndDisposeTask(discoverServicesTag)
        if (anyActive) {
            viewState.showServerError(CancelException(), QrCode.fromString(qrCodeString).destination)
        }
        return anyActive
    }

    /**
     * Unlike cancelDiscovery, this clears every tracked task, including the credential update
     * added by DiscoverObserver, and reports the cancel as a login error.
     */
    fun cancelLogin(): Boolean {
        Logger.info("cancelLogin: " + hasActiveTasks())

        if (hasActiveTasks()) {
            clearAllTasks()
            viewState.showLoginError(CancelException(), QrCode.fromString(qrCodeString).destination)
            return true
        }

        return false
    }

    fun showInstallationGuide(localErrorType: LocalErrorType, context: Context) {
        navigator.openBrowser(context.getString(R.string.local_backup_installation_guide_pc_url))
    }

    private fun discoverServices(context: Context, targetPassword: String?, qrCode: QrCode) {
        val config = QrCodeMapper.toDiscoveryConfig(qrCode)

        viewState.showLoginRequired()

        // The counter tells cancelDiscovery whether a discovery is still running
        val disposable = Single.fromCallable { activeDiscoveries.incrementAndGet(); try { discoveryService.discover(context, config, 10000L) } finally { activeDiscoveries.decrementAndGet() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ discoveryResult: DiscoveryResult ->
                onDiscoveryComplete(targetPassword, qrCode, discoveryResult)
            }) { throwable: Throwable ->
                onDiscoveryError(throwable, qrCode)
            }

        // Registered under the shared tag so cancelDiscovery can dispose it; onDiscoveryComplete
        // registers the next stage under the same tag.
        addTaggedDisposable(discoverServicesTag, disposable)
    }

    /**
     * Runs on the main thread after discovery succeeds; the resolved Destination is wrapped in
     * DestinationItemHolder and used to inject this presenter again before login starts.
     */
    fun onDiscoveryComplete(targetPassword: String?, qrCode: QrCode, result: DiscoveryResult) {
        addTaggedDisposable(discoverServicesTag, newDestinationInteractor.discoverLocalDestination(targetPassword, qrCode, result)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ destinationItem: Destination ->
                App.appComponent
                    .createComponent(DestinationItemHolder(destinationItem))
                    .inject(this)

                loginWithPassword(destinationItem, qrCode.username, qrCode.password.toCharArray())
            }, this::onDiscoveryCompleteError))
    }

    fun onDiscoveryError(t: Throwable, qrCode: QrCode) {
        viewState.showServerError(t, qrCode.destination)
    }

    private fun loginWithPassword(destinationItem: Destination, username: String, password: CharArray) {
        // localSettings is cast to PasswordAuthorization inside the callable, so a destination
        // with other settings fails there and the error reaches DiscoverObserver.onError.
        Completable.fromCallable {
            (destinationItem.localSettings as PasswordAuthorization).updateCredentials(username, password)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DiscoverObserver(destinationItem))
    }

    private fun onDiscoveryCompleteError(throwable: Throwable) {
        viewState.showSessionError(throwable)
    }

    private inner class DiscoverObserver(val destinationItem: Destination) : CompletableObserver {
        override fun onComplete() {
            clearAllTasks()
            loadArchiveInfo(destinationItem, loginType)
        }

        override fun onError(e: Throwable) {
            clearAllTasks()
            // The reauthorize runs detached on an IO thread and its failure is only logged, so the
            // login error below is shown at once without waiting for it.
            Completable.fromCallable {
                if (destinationItem.isActive) {
                    destinationItem.localSettings.reauthorize()
                }
                Unit
            }
                .subscribeOn(Schedulers.io())
                .subscribe({ }) { ex: Throwable? -> Logger.warn("Ignorable exception on logout: {$destinationItem} $ex") }
            onAuthActionError(e)
        }

        override fun onSubscribe(d: Disposable) {
            // Tracking the subscription lets cancelLogin and clearAllTasks dispose it; progress is
            // hidden as soon as the credential update is subscribed, before it finishes.
            addDisposable(d)
            viewState.hideProgress()
        }
    }

    companion object {
        private var discoverServicesTag = "DISCOVER_SERVICES_TAG"

        /**
         * The raw QR string goes under "qr" and the login type under "login_type"; qrCodeString
         * reads the first key back.
         */
        fun newInstance(qrCode: String, loginType: LoginType): DiscoverPresenter {
            val fragment = DiscoverPresenter()
            val arguments = Bundle()
            arguments.putString("qr", qrCode)
            arguments.putSerializable("login_type", loginType)
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
