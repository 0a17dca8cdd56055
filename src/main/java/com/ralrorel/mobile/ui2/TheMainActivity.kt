package com.ralrorel.mobile.ui2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.backupstate.ProgressData
import com.ralrorel.mobile.desktop.Credentials
import com.ralrorel.mobile.navigation.CloudNavigator
import com.ralrorel.mobile.session.LoginView
import com.ralrorel.mobile.ui2.archivelist.CompositeArchivesListFragment
import com.ralrorel.mobile.ui2.archivepassword.ArchivePasswordPresenter
import com.ralrorel.mobile.ui2.archivepassword.BackupDialogView
import com.ralrorel.mobile.ui2.archivepassword.EnterPasswordDialogFragment
import com.ralrorel.mobile.ui2.backupdialogs.CompositeBackupsFragment
import com.ralrorel.mobile.ui2.calendars.RestoreBaseFragment
import com.ralrorel.mobile.ui2.settings.SettingsFragment
import com.ralrorel.mobile.ui2.util.ErrorMessageFactory
import com.ralrorel.mobile.ui2.util.SnackbarQueue
import io.reactivex.functions.Action
import timber.log.Timber

/**
 * The app's one activity: three tabs (Backups, Files, Settings) behind a bottom bar, each with its own stack
 * of screens in a placeholder fragment; a toolbar with the title of the top screen; the bar of a running
 * restore. [MainPresenter] (tag "TheMainActivityPresenter") decides the first screen through [CloudNavigator],
 * and the activity-level [ArchivePasswordPresenter] asks for archive passwords.
 */
class TheMainActivity : BaseActivity(), FragmentNavigator, Navigator, TitleHost, BackupDialogView,
        FragmentManager.OnBackStackChangedListener, EnterPasswordDialogFragment.EnterPasswordHost {

    /** Screens that move their content when the soft keyboard shows or hides. */
    interface KeyboardCallback {
        fun onKeyboardVisibilityChanged(visible: Boolean)
    }

    private lateinit var presenter: MainPresenter
    private lateinit var interactor: ArchivePasswordPresenter<CloudNavigator>

    /** Restore parameters of the storage-access requests (43, 44) in flight, by request code. */
    var pendingResultParams: MutableMap<Int, RestoreParams>? = HashMap()

    private var restoreParams = RestoreParams(false, false, false, false, false, false, false, false)
    private var currentTab = FragmentNavigator.Tab.BACKUPS
    private var resumed = false

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarProgress: ProgressBar
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var restoreFrame: View
    private lateinit var restoreInfo: TextView
    private lateinit var restoreProgress: ProgressBar
    private lateinit var restoreButton: Button

    /** Destinations report that they need an archive password to this listener. */
    val connectionListener: LoginView
        get() = interactor

    fun getInteractor(): ArchivePasswordPresenter<CloudNavigator> = interactor

    //<editor-fold desc="LIFECYCLE">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbarProgress = findViewById<ProgressBar>(R.id.toolbar_progress)!!
        bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        restoreFrame = findViewById<View>(R.id.downloading_progress_frame)!!
        restoreInfo = findViewById<TextView>(R.id.progress_info)!!
        restoreProgress = findViewById<ProgressBar>(R.id.downloading_progress)!!
        restoreButton = findViewById<Button>(R.id.action_button)!!
        setSupportActionBar(toolbar)
        bottomNavigation.inflateMenu(R.menu.main_bottom_navigation)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.tab_backups, BackupFragment(), FragmentNavigator.Tab.BACKUPS.name)
                    .add(R.id.tab_files, CachedFragment(), FragmentNavigator.Tab.FILES.name)
                    .add(R.id.tab_settings, CachedFragment2(), FragmentNavigator.Tab.SETTINGS.name)
                    .commitNow()
            placeholder(FragmentNavigator.Tab.BACKUPS).childFragmentManager.beginTransaction()
                    .add(R.id.fragment_frame, CompositeBackupsFragment.newInstance()).commitNow()
            placeholder(FragmentNavigator.Tab.SETTINGS).childFragmentManager.beginTransaction()
                    .add(R.id.fragment_frame, SettingsFragment.newInstance()).commitNow()
        } else {
            currentTab = FragmentNavigator.Tab.values()[savedInstanceState.getInt(CURRENT_TAB, 0)]
        }

        presenter = findPresenter("TheMainActivityPresenter") as MainPresenter? ?: MainPresenter().also { addPresenter(it) }
        presenter.scenario = navigation.getScenario(CloudNavigator::class.java, this, this)
        presenter.attachView(this)

        @Suppress("UNCHECKED_CAST")
        interactor = findPresenter("ArchivePasswordPresenter") as ArchivePasswordPresenter<CloudNavigator>?
                ?: ArchivePasswordPresenter<CloudNavigator>().also { addPresenter(it) }
        interactor.scenario = navigation.getScenario(CloudNavigator::class.java, this, this)
        interactor.attachView(this)

        bottomNavigation.setOnItemSelectedListener { item -> presenter.onTabSelected(item, currentTab.ordinal) }
        findViewById<View>(R.id.cancel_button)!!.setOnClickListener { presenter.onCancelClick(it) }
        findViewById<View>(R.id.right_button)!!.setOnClickListener { presenter.onRefreshClick(it) }
        restoreButton.setOnClickListener { performRestore() }

        val root = findViewById<View>(R.id.root)!!
        root.viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(root, object : KeyboardCallback {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                bottomNavigation.visibility = if (visible) View.GONE else View.VISIBLE
                (getTopFragment(null) as? KeyboardCallback)?.onKeyboardVisibilityChanged(visible)
            }
        }))

        showTab(currentTab)
        presenter.startWatching(this, savedInstanceState)
    }

    /** The toolbar's menu is the top screen's (OptionsMenuCallbacks). */
    override fun onCreateOptionsMenu(menu: Menu): Boolean =
            (getTopFragment(null) as? OptionsMenuCallbacks)?.createOptionsMenu(menu, menuInflater) ?: super.onCreateOptionsMenu(menu)

    override fun onPrepareOptionsMenu(menu: Menu): Boolean =
            (getTopFragment(null) as? OptionsMenuCallbacks)?.prepareOptionsMenu(menu) ?: super.onPrepareOptionsMenu(menu)

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            (getTopFragment(null) as? OptionsMenuCallbacks)?.onOptionsItemSelected(item) ?: super.onOptionsItemSelected(item)

    override fun onResume() {
        super.onResume()
        resumed = true
        presenter.stopWatchingAll()
    }

    override fun onPause() {
        resumed = false
        presenter.watchAllDestinations()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_TAB, currentTab.ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        if (isFinishing) {
            presenter.releaseView()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag(PASSWORD_DIALOG) != null) {
            closeDialog()
            return
        }
        val manager = getPlaceholderFragmentManager(null)
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack()
        } else if (currentTab != FragmentNavigator.Tab.BACKUPS) {
            presenter.scenario.switchToBackups(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val params = pendingResultParams?.remove(requestCode)
        if (params == null || resultCode != RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            43 -> presenter.handleExternalUri(data, params)
            44 -> presenter.handleRestoreIntent(this, data, params)
        }
    }

    override fun onResultOk() {
        presenter.restartWatching(this)
    }

    override fun onBackStackChanged() {
        refreshTitle()
        (getTopFragment(null) as? ArchiveItemsFragment)?.updateFocus(true)
    }
    //</editor-fold>

    //<editor-fold desc="FragmentNavigator">
    private fun placeholder(tab: FragmentNavigator.Tab?): Fragment =
            supportFragmentManager.findFragmentByTag((tab ?: currentTab).name)!!

    private fun showTab(tab: FragmentNavigator.Tab) {
        currentTab = tab
        if (tab == FragmentNavigator.Tab.FILES && getTopFragment(tab) == null) { // the list loads when first shown
            placeholder(tab).childFragmentManager.beginTransaction().add(R.id.fragment_frame, CompositeArchivesListFragment.create()).commitNow()
        }
        findViewById<View>(R.id.tab_backups)!!.visibility = if (tab == FragmentNavigator.Tab.BACKUPS) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tab_files)!!.visibility = if (tab == FragmentNavigator.Tab.FILES) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tab_settings)!!.visibility = if (tab == FragmentNavigator.Tab.SETTINGS) View.VISIBLE else View.GONE
        val itemId = when (tab) {
            FragmentNavigator.Tab.BACKUPS -> R.id.action_backups
            FragmentNavigator.Tab.FILES -> R.id.action_files
            FragmentNavigator.Tab.SETTINGS -> R.id.action_settings
        }
        if (bottomNavigation.selectedItemId != itemId) {
            bottomNavigation.menu.findItem(itemId).isChecked = true
        }
        refreshTitle()
        (getTopFragment(null) as? ArchiveItemsFragment)?.updateFocus(true)
    }

    override fun getTopFragment(tab: FragmentNavigator.Tab?): Fragment? =
            getPlaceholderFragmentManager(tab).findFragmentById(R.id.fragment_frame)


    override fun getPlaceholderFragmentManager(tab: FragmentNavigator.Tab?): FragmentManager =
            placeholder(tab).childFragmentManager

    override fun attachFragment(fragment: Fragment, tab: FragmentNavigator.Tab?) {
        getPlaceholderFragmentManager(tab).beginTransaction()
                .replace(R.id.fragment_frame, fragment)
                .commit()
    }

    /** Opens a screen on top of the tab's stack; a dialog is shown over the current screen instead. */
    override fun pushFragment(fragment: Fragment, tab: FragmentNavigator.Tab?) {
        if (fragment is DialogFragment) {
            showDialog(fragment)
            return
        }
        getPlaceholderFragmentManager(tab).beginTransaction()
                .replace(R.id.fragment_frame, fragment)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
    }

    override fun replaceFragment(fragment: Fragment, anchorView: View, tab: FragmentNavigator.Tab?) {
        val transaction = getPlaceholderFragmentManager(tab).beginTransaction()
        val transitionName = anchorView.transitionName
        if (transitionName != null) {
            transaction.addSharedElement(anchorView, transitionName)
        }
        transaction.replace(R.id.fragment_frame, fragment)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
    }

    override fun popFragment(tab: FragmentNavigator.Tab?) {
        getPlaceholderFragmentManager(tab).takeUnless { it.isStateSaved }?.popBackStack()
    }

    override fun clearStack(tab: FragmentNavigator.Tab?) {
        val manager = getPlaceholderFragmentManager(tab)
        if (manager.backStackEntryCount > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Shows a dialog over the current screen. */
    override fun setBackStackListener(dialog: DialogFragment) {
        showDialog(dialog)
    }

    override fun showDialog(dialog: DialogFragment) {
        dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
    }

    override fun isActive(): Boolean = resumed && !isFinishing

    /** Switches to the Backups tab. */
    override fun setLoading(isLoading: Boolean) {
        if (isLoading) showTab(FragmentNavigator.Tab.BACKUPS)
    }

    /** Switches to the Files tab. */
    override fun setProgressBlocked(isBlocked: Boolean) {
        if (isBlocked) showTab(FragmentNavigator.Tab.FILES)
    }

    /** Switches to the Settings tab. */
    override fun setNavigationVisible(isVisible: Boolean) {
        if (isVisible) showTab(FragmentNavigator.Tab.SETTINGS)
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun showMessage(message: SnackbarQueue.Message2, onShown: ((SnackbarQueue.QueuedSnackbar) -> Unit)?) {
        val snackbar = SnackbarQueue.INSTANCE.make(findViewById<View>(R.id.tabs_frame)!!, message.message, message.duration, message.type)
        onShown?.invoke(snackbar)
        SnackbarQueue.enqueue(SnackbarQueue.INSTANCE, snackbar)
    }

    override fun showError(t: Throwable, message: String?, onErrorAction: Action?) {
        Timber.e(t, message ?: "showError")
        val text = ErrorMessageFactory.wrapThrowable(this, t).message
        showMessage(SnackbarQueue.Message2(text, SnackbarQueue.MessageType.ERROR, SnackbarQueue.INSTANCE.longDuration), null)
        onErrorAction?.run()
    }

    override fun getContext(): Context = this

    override fun getRootFragment(tab: FragmentNavigator.Tab?): Confirmable? =
            getPlaceholderFragmentManager(tab).fragments.firstOrNull { it is Confirmable } as Confirmable?
    //</editor-fold>

    //<editor-fold desc="TitleHost">
    override fun setTitle(flags: Int) {
        refreshTitle()
    }

    /** The toolbar shows the title of the top screen of the current tab. */
    override fun refreshTitle() {
        val title = (getTopFragment(null)?.takeIf { it.isAdded } as? Titled)?.title
        toolbar.title = title ?: getString(R.string.app_name)
        invalidateOptionsMenu()
    }
    //</editor-fold>

    //<editor-fold desc="Navigator / RestoreView">
    override fun finishScreen() {
        restoreFrame.visibility = View.GONE
    }

    override fun goBack() {
        onBackPressed()
    }

    override fun startActivityForResult(intent: Intent, restoreParams: RestoreParams) {
        pendingResultParams?.put(43, restoreParams)
        startActivityForResult(intent, 43)
    }

    override fun setRestoreParams(restoreParams: RestoreParams) {
        this.restoreParams = restoreParams
    }

    /** Storage access was granted: the screen on top goes on with its restore. */
    override fun openRestore(restoreParams: RestoreParams) {
        (getTopFragment(null) as? SelectionController)?.continueRestore(restoreParams)
    }

    /** No storage matched the picked folder: the top screen asks again where to restore. */
    override fun showScreen(restoreParams: RestoreParams) {
        (getTopFragment(null) as? RestoreBaseFragment<*, *, *>)?.showSelectSdCardDialog(restoreParams)
    }

    override fun cancelRestore() {
        presenter.restoreInteractor.cancelRestoring()
        showDownloadState(null)
    }

    override fun refresh() {
        presenter.restartWatching(this)
    }

    override fun openSettings() {
        presenter.scenario.switchToAccount(true)
    }

    private fun performRestore() {
        (getTopFragment(null) as? SelectionController)?.performRestore()
    }

    fun setActionsEnabled(enabled: Boolean) {
        restoreButton.isEnabled = enabled
    }

    fun setSelectionMode(enabled: Boolean) {
        restoreButton.visibility = if (enabled) View.VISIBLE else View.GONE
        restoreFrame.visibility = if (enabled || restoreProgress.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun updateSelectionInfo(selected: Int, canRestore: Boolean, isFullRestore: Boolean) {
        restoreInfo.text = if (isFullRestore) getString(R.string.main_restore_all) else getString(R.string.main_restore_selected, selected)
        restoreButton.isEnabled = canRestore
    }

    fun setOverwriteConfirmation(needOverwriteConfirmation: Boolean) {
        restoreParams.setSkipDuplicates(!needOverwriteConfirmation)
    }

    fun showSpinner(show: Boolean) {
        toolbarProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun hideProgress() {
        toolbarProgress.visibility = View.GONE
    }

    override fun showProgress() {
        toolbarProgress.visibility = View.VISIBLE
    }

    override fun scrollToPosition(position: Int, smooth: Boolean, highlight: Boolean) {
        (getTopFragment(null) as? RestoreView)?.scrollToPosition(position, smooth, highlight)
    }

    override fun setDismissListener(restoreParams: RestoreParams) {
        this.restoreParams = restoreParams
    }

    override fun setProgress(inProgress: Boolean) {
        if (inProgress) showProgress() else hideProgress()
    }

    override fun setRestoreListener(restoreParams: RestoreParams) {
        this.restoreParams = restoreParams
    }

    override fun setRefreshing(refreshing: Boolean) {
        setProgress(refreshing)
    }

    override fun hideTitle() {
        toolbar.title = ""
    }

    /** The bar of a running restore: items and size done of the totals; null hides it. */
    override fun showDownloadState(progressData: ProgressData?) {
        if (progressData == null) {
            restoreProgress.visibility = View.GONE
            restoreFrame.visibility = if (restoreButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            return
        }
        restoreFrame.visibility = View.VISIBLE
        restoreProgress.visibility = View.VISIBLE
        val total = progressData.itemsTotal
        restoreProgress.isIndeterminate = total <= 0
        if (total > 0) {
            restoreProgress.max = 1000
            restoreProgress.progress = (progressData.itemsDone * 1000 / total).toInt()
        }
        restoreInfo.text = getString(R.string.main_restore_progress, progressData.itemsDone, total)
    }

    override fun showError(t: Throwable, onErrorAction: Action?) {
        showError(t, null, onErrorAction)
    }

    override fun showError(t: Throwable) {
        showError(t, null, null)
    }
    //</editor-fold>

    //<editor-fold desc="Archive passwords (BackupDialogView, EnterPasswordHost)">
    override fun startBackup(destinationId: String, archiveId: String, repositoryObjectId: Credentials?, password: String?) {
        EnterPasswordDialogFragment.newInstance(destinationId, archiveId, repositoryObjectId!!, password)
                .show(supportFragmentManager, PASSWORD_DIALOG)
    }

    override fun onPasswordEntered(dialog: EnterPasswordDialogFragment, destinationId: String, archiveId: String,
                                   repositoryObjectId: Credentials?, password: String?, savePassword: Boolean) {
        if (password == null) {
            interactor.cancelPasswordEntry(destinationId, archiveId)
        } else {
            interactor.submitPassword(destinationId, archiveId, repositoryObjectId!!, password, savePassword)
        }
    }

    override fun showDialog() {
        showProgress()
    }

    override fun dismissDialog() {
        hideProgress()
    }

    override fun showCredentials(dlgReqKey: String, stgDpd: String, cr: Credentials, tag: String) {
        EnterPasswordDialogFragment.newInstance(dlgReqKey, stgDpd, cr, null).show(supportFragmentManager, tag)
    }

    override fun showPasswordError() {
        showMessage(SnackbarQueue.Message2(getString(R.string.main_wrong_password), SnackbarQueue.MessageType.ERROR,
                SnackbarQueue.INSTANCE.longDuration), null)
    }

    override fun closeDialog() {
        (supportFragmentManager.findFragmentByTag(PASSWORD_DIALOG) as? DialogFragment)?.dismissAllowingStateLoss()
        hideProgress()
    }

    override fun onCancel(dialog: DialogInterface) {
        closeDialog()
    }
    //</editor-fold>

    companion object {
        private const val CURRENT_TAB = "current_tab"
        private const val PASSWORD_DIALOG = "EnterPasswordDialogFragment"
    }
}
