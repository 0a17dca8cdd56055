/*
 * A base fragment for the archive and destination screens. Its service fields are filled by
 * injection when it is built, and its selection values are read from the arguments bundle.
 * Delegated lazy properties read the bundle once and keep the value, while custom getters read it
 * again on every access. Sign-out runs as one chained Completable, and the selection checks
 * compare three argument values against the ones passed in.
 */
package com.ralrorel.mobile.ui2

import android.content.Context
import androidx.fragment.app.Fragment
import com.ralrorel.mobile.App
import com.ralrorel.mobile.archive.DestinationArchives
import com.ralrorel.mobile.backup.BackupController
import com.ralrorel.mobile.backup.CachedArchiveLoader
import com.ralrorel.mobile.backup.DestinationBackupActions
import com.ralrorel.mobile.backup.DestinationItemFactory
import com.ralrorel.mobile.backup.DestinationSettings
import com.ralrorel.mobile.backup.RestoreManager
import com.ralrorel.mobile.destinations.DestinationRepository
import com.ralrorel.mobile.ui2.archivelist.ItemHeaderType as ArchiveType
import com.ralrorel.mobile.entity.DeviceType
import com.ralrorel.mobile.desktop.Credentials as RepositoryObjectId
import com.ralrorel.mobile.service.backup.BackupController as BackupEngine
import com.ralrorel.mobile.storage.StorageRepository
import com.ralrorel.mobile.unlink.DestinationUnlinker
import com.ralrorel.mobile.util.logCompletable
import io.reactivex.Completable
import javax.inject.Inject

internal open class ArchiveDestinationFragment : Fragment() {
    /**
     * These fields are set by the injection call in init, so they are ready before any lifecycle
     * callback runs.
     */
    @Inject
    lateinit var destinationManager: DestinationRepository
    @Inject
    lateinit var unlinkInteractor: DestinationUnlinker
    @Inject
    lateinit var settingsInteractor: DestinationSettings
    @Inject
    lateinit var backupStateWatcher: StorageRepository
    @Inject
    lateinit var newDestinationInteractor: DestinationItemFactory
    @Inject
    lateinit var archiveInteractor: DestinationArchives
    @Inject
    lateinit var backupPlanInteractor: DestinationBackupActions
    @Inject
    lateinit var lastBackupInteractor: CachedArchiveLoader
    @Inject
    lateinit var restoreInteractor: RestoreManager
    @Inject
    lateinit var backupInteractor: BackupController
    @Inject
    lateinit var continuousBackupEngine: BackupEngine
    /**
     * Read only on first access and then cached. arguments!! throws if no bundle was set, and a
     * missing key gives null here rather than an exception.
     */
    val deviceType: DeviceType? by lazy { arguments!!.getSerializable("device_type") as DeviceType? }
    val archiveType: ArchiveType? by lazy {
        arguments!!.getSerializable("archive_type") as ArchiveType?
    }
    val destinationItemsIds: Array<String> by lazy {
        // Throws on first access if "di_ids" is missing, because of the !! on the result.
        arguments!!.getStringArray("di_ids")!!
    }
    val destinationName: String by lazy { arguments!!.getString("name")!! }
    /**
     * Custom getter, not lazy, so it reads the bundle again on every access and sees a bundle that
     * was replaced later.
     */
    val repObjectId: RepositoryObjectId
        get() = arguments!!.getSerializable("rep_object_id") as RepositoryObjectId
    val archiveName: String by lazy { arguments!!.getString("archive_name")!! }
    val archiveId: String by lazy { arguments!!.getString("archive_id")!! }
    /**
     * Gives -1 when "slice_id" is absent, so a fragment with no slice still has a value to
     * compare.
     */
    val sliceId: Long get() = arguments!!.getLong("slice_id", -1)
    val diId: String get() = arguments!!.getString("di_id")!!
    val sourceId: String? by lazy { arguments!!.getString("source_id") }
    val itemId: String? get() = arguments!!.getString("item_id")
    val repObjectIds: List<RepositoryObjectId>
        get() = arguments!!.getSerializable("rep_object_ids") as List<RepositoryObjectId>

    /**
     * Runs in the constructor, so App.component must already exist whenever this fragment is
     * created.
     */
    init {
        App.component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContext(): Context? {
        return super.getContext()
    }

    /**
     * Each step starts only after the one before it completes. Backup for the destination is
     * cancelled first, then scheduled restores are cleared and any running restore is cancelled,
     * and finally the destination is unlinked. An error stops the later steps. force is passed
     * straight to the unlink call.
     */
    fun getSignOutCompletable(destinationId: String, force: Boolean = false): Completable {
        return continuousBackupEngine.cancelBackup(destinationId)
                .andThen(
                    Completable.fromCallable {
                        restoreInteractor.clearScheduled()
                        restoreInteractor.cancelRestoring()
                    }
                )
                .andThen(
                    unlinkInteractor.unlinkFromDestination(destinationId, force)
                ).logCompletable("signing out from $destinationId")
    }

    // True when the destination item, archive or slice differs from the ones in the arguments.
    fun hasChanged(destinationItemId: String, archiveId: String, sliceId: Long) =
            diId != destinationItemId || this.archiveId != archiveId || this.sliceId != sliceId

    /** Drops the views that a subclass keeps (called when its view is destroyed). */
    open fun clearViewCache() {
    }

    /** The destination of the arguments ("di_id"), under the name most screens call it by. */
    val destinationId: String get() = diId

    // The arguments and the repository under the names the selection presenters call them by
    val repositoryObjectId: RepositoryObjectId
        get() = repObjectId

    /**
     * The injected repository under another name.
     */
    val destinationsManager: DestinationRepository
        get() = destinationManager

    /**
     * Example: with arguments "a", "x" and 5, a call with ("a", "x", 6) returns true. With no
     * "slice_id", any slice other than -1 counts as changed.
     */
    fun isOtherSelection(destinationItemId: String, archiveId: String, sliceId: Long) =
        hasChanged(destinationItemId, archiveId, sliceId)

    /**
     * Gives the same result as hasChanged. It is true when the slice is the same but the item or
     * archive differs.
     */
    fun isDifferentSlice(destinationItemId: String, archiveId: String, sliceId: Long) =
        hasChanged(destinationItemId, archiveId, sliceId)
}
