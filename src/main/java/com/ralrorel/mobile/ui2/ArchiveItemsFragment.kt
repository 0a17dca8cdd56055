/*
 * Serves as a base screen that pulls its dependencies in at construction, reads its screen
 * parameters from the arguments bundle, and sends messages and errors to the host that implements
 * FragmentNavigator. The host is captured in onAttach, so every message, error and pause path
 * needs the fragment to be attached to such a host first. Each lifecycle callback logs itself with
 * the class name and hash code, and the view-created, start, resume, pause and stop callbacks
 * record the current stage. Focus follows whether this fragment is the host's top fragment on
 * resume and pause, and updateFocus lets the host change it later while the fragment is resumed.
 */
package com.ralrorel.mobile.ui2

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ralrorel.mobile.App
import com.ralrorel.mobile.ui2.archivelist.ItemHeaderType as ArchiveType
import com.ralrorel.mobile.entity.DeviceType
import com.ralrorel.mobile.exception.NetworkException
import com.ralrorel.mobile.navigation.ScenarioRegistry
import com.ralrorel.mobile.desktop.Credentials as RepositoryObjectId
import com.ralrorel.mobile.ui2.util.ErrorMessageFactory
import com.ralrorel.mobile.ui2.util.SnackbarQueue
import com.ralrorel.mobile.ui2.util.SnackbarQueue.Message2 as Message
import com.ralrorel.mobile.ui2.util.SnackbarQueue.QueuedSnackbar
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import javax.inject.Inject
import timber.log.Timber

open class ArchiveItemsFragment : Fragment() {
    @Inject lateinit var navigation: ScenarioRegistry
    /**
     * Set only in onAttach when the context implements FragmentNavigator; otherwise reading it
     * throws UninitializedPropertyAccessException, which breaks onPause and every message and
     * error helper below.
     */
    lateinit var fragmentNavigation: FragmentNavigator
    /** The host's navigation under the name the dialog callers give it. */
    val dialogManager: FragmentNavigator get() = fragmentNavigation

    /**
     * UN holds until onViewCreated sets CREATED; of these values only RESUMED is ever tested, by
     * updateFocus.
     */
    enum class LifecycleState {
        UN, CREATED, STARTED, RESUMED, PAUSED, STOPPED
    }

    private var focused = false
    /**
     * Each lazy reads its key once on first access and caches the result; a missing arguments
     * bundle or a missing string key throws NullPointerException at that first access, not when
     * the fragment is created.
     */
    private val destinationItemsIdsLazy = lazy { arguments!!.getStringArray("di_ids")!! }
    private val archiveIdLazy = lazy { arguments!!.getString("archive_id")!! }
    /**
     * Falls back to -1 when "slice_id" is absent instead of throwing.
     */
    private val backupIdLazy = lazy { arguments!!.getLong("slice_id", -1L) }
    private val sourceIdLazy = lazy { arguments!!.getString("source_id")!! }
    private val destinationNameLazy = lazy { arguments!!.getString("name")!! }
    private val archiveNameLazy = lazy { arguments!!.getString("archive_name")!! }
    private val machineNameLazy = lazy { arguments!!.getString("machine_name")!! }
    private val deviceTypeLazy = lazy { arguments!!.getSerializable("device_type") as DeviceType? }
    private val archiveTypeLazy = lazy { arguments!!.getSerializable("archive_type") as ArchiveType? }

    val destinationItemsIds: Array<String> get() = destinationItemsIdsLazy.value
    val archiveId: String get() = archiveIdLazy.value
    val backupId: Long get() = backupIdLazy.value
    val sourceId: String get() = sourceIdLazy.value
    val destinationName: String get() = destinationNameLazy.value
    val archiveName: String get() = archiveNameLazy.value

    /**
     * Unlike the lazy values above, these getters read the bundle again on every access.
     */
    val diId: String get() = arguments!!.getString("di_id")!!
    val itemId: String get() = arguments!!.getString("item_id")!!
    /**
     * A missing key makes the non-null cast throw rather than yield null.
     */
    val repObjectId: RepositoryObjectId get() = arguments!!.getSerializable("rep_object_id") as RepositoryObjectId
    /**
     * Unchecked cast: only the outer object is checked here, so a list holding another element
     * type fails later, when an element is used.
     */
    val repObjectIds: List<RepositoryObjectId> get() = arguments!!.getSerializable("rep_object_ids") as List<RepositoryObjectId>

    private var lifecycleState: LifecycleState = LifecycleState.UN

    /**
     * Runs during construction, so the app component must exist before any instance of this
     * fragment or a subclass is made.
     */
    init {
        App.appComponent.inject(this)
    }

    protected val isFocused: Boolean
        get() = focused
    protected val isTopFragment: Boolean
        get() = fragmentNavigation.getTopFragment() == this

    // Non-null context; fails when the fragment is not attached.
    override fun getContext(): Context = super.getContext()!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(this::class.java.simpleName).d("onAttach:0x${hashCode().toString(16)}")
        // Any other host leaves fragmentNavigation unset.
        if (context is FragmentNavigator) {
            fragmentNavigation = context
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(this::class.java.simpleName).d("onActivityCreated(${savedInstanceState?.let { "savedInstanceState" }}):0x${hashCode().toString(16)}")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleState = LifecycleState.CREATED
        Timber.tag(this::class.java.simpleName).d("onViewCreated(${savedInstanceState?.let { "savedInstanceState" }}):0x${hashCode().toString(16)}")
    }

    override fun onStart() {
        super.onStart()
        lifecycleState = LifecycleState.STARTED
        Timber.tag(this::class.java.simpleName).d("onStart:0x${hashCode().toString(16)}")

    }

    override fun onStop() {
        super.onStop()
        lifecycleState = LifecycleState.STOPPED
        Timber.tag(this::class.java.simpleName).d("onStop:0x${hashCode().toString(16)}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(this::class.java.simpleName).d("onDestroyView:0x${hashCode().toString(16)}")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(this::class.java.simpleName).d("onDetach:0x${hashCode().toString(16)}")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(this::class.java.simpleName).d("onDestroy:0x${hashCode().toString(16)}")
    }

    override fun onPause() {
        super.onPause()
        lifecycleState = LifecycleState.PAUSED
        Timber.tag(this::class.java.simpleName).d("onPause:0x${hashCode().toString(16)}")
        // Asks the navigator, while onResume asks the activity cast to TheMainActivity; animate is
        // false for focus changes driven by the lifecycle, whereas updateFocus passes true.
        if (fragmentNavigation.getTopFragment() === this) {
            onFocusLost(false)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleState = LifecycleState.RESUMED
        Timber.tag(this::class.java.simpleName).d("onResume:0x${hashCode().toString(16)}")
        // If the activity is not a TheMainActivity, the ?. call yields null, the comparison fails
        // and focus is not gained.
        val activity = activity as? TheMainActivity
        if (activity?.getTopFragment() === this) {
            onFocusGained(false)
        }
    }

    fun updateFocus(gained: Boolean) {
        // Calls made while not resumed are dropped: after onPause sets PAUSED, updateFocus(true)
        // does nothing and the next onResume decides focus instead.
        if (lifecycleState != LifecycleState.RESUMED) return
        if (gained) {
            onFocusGained(true)
        } else {
            onFocusLost(true)
        }
    }

    protected open fun onFocusLost(animate: Boolean) {
        this.focused = false
    }

    protected open fun onFocusGained(animate: Boolean) {
        this.focused = true
    }

    protected fun showErrorMessage(msg: String) {
        fragmentNavigation.showMessage(Message(msg, SnackbarQueue.MessageType.ERROR, SnackbarQueue.INSTANCE.longDuration), null)
    }

    protected fun showMessage(msg: String) {
        showSnackbarMessage(Message(msg, SnackbarQueue.MessageType.NORMAL_MESSAGE, SnackbarQueue.INSTANCE.longDuration))
    }

    fun showNetworkException(e: NetworkException) {
        // Goes through the overridden getContext, so it throws when the fragment is detached.
        showErrorMessage(ErrorMessageFactory.wrapThrowable(context, e).message)
    }

    fun handleError(t: Throwable, disposables: io.reactivex.functions.Action? = null) {
        // Each inner exception gets its own showError call with the class's simple name and the
        // same action, so a composite of two errors shows two errors.
        if (t is CompositeException) {
            t.exceptions.forEach { throwable -> fragmentNavigation.showError(throwable, javaClass.simpleName, disposables) }
        } else {
            fragmentNavigation.showError(t, javaClass.simpleName, disposables)
        }
    }

    protected fun showSnackbarMessage(param: Message, listener: ((QueuedSnackbar) -> Unit)? = null) {
        fragmentNavigation.showMessage(param, listener)
    }

    /** Drops the views that a subclass keeps (called when its view is destroyed). */
    open fun clearViewCache() {
    }

    /** [showSnackbarMessage] under the name the restore screens call it by. */
    protected fun showSnackbar(param: Message, listener: ((QueuedSnackbar) -> Unit)? = null) = showSnackbarMessage(param, listener)

    /** The backup slice of the arguments, under the name the list screens use. */
    val sliceId: Long get() = backupId

    /** The destination of the arguments ("di_id"), under the name most screens call it by. */
    val destinationId: String get() = diId
}
