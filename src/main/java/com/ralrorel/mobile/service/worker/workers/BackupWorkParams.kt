package com.ralrorel.mobile.service.worker.workers

import androidx.work.Data
import com.ralrorel.mobile.service.schedule.UniqueWorkName

/**
 * What a backup work runs: a manual backup of one destination (with its password, forced or not, and the id of the
 * MessengerRegistry receiver to tell when it has finished), or, without a destination, the continuous backup and
 * analysis of all destinations. Carried in the work's input data.
 */
class BackupWorkParams(
    val isManual: Boolean,
    val destinationId: String?,
    val password: CharArray?,
    val isForced: Boolean,
    val messengerId: Int
) {

    /** A backup of the one destination [destinationId] (else of every destination due). */
    val isManualBackup: Boolean
        get() = destinationId != null

    fun toWorkerDataObject(): Data = Data.Builder()
        .putString(WORK_NAME_KEY, UniqueWorkName.MANUAL_BACKUP.workName)
        .putBoolean(KEY_MANUAL, isManual)
        .putString(KEY_DESTINATION_ID, destinationId)
        .putString(KEY_PASSWORD, password?.let { String(it) })
        .putBoolean(KEY_FORCED, isForced)
        .putInt(KEY_MESSENGER_ID, messengerId)
        .build()

    override fun toString() =
        "BackupWorkParams(isManual=$isManual, destinationId=$destinationId, password set=${password != null}, " +
            "isForced=$isForced, messengerId=$messengerId)"

    companion object {
        const val WORK_NAME_KEY = "WORK_NAME_KEY"
        private const val KEY_MANUAL = "BACKUP_IS_MANUAL"
        private const val KEY_DESTINATION_ID = "BACKUP_DESTINATION_ID"
        private const val KEY_PASSWORD = "BACKUP_PASSWORD"
        private const val KEY_FORCED = "BACKUP_IS_FORCED"
        private const val KEY_MESSENGER_ID = "BACKUP_MESSENGER_ID"

        /** The params of a work's input data; a work scheduled with its name only backs up every destination due. */
        @JvmStatic
        fun fromWorkerData(data: Data) = BackupWorkParams(
            data.getBoolean(KEY_MANUAL, false),
            data.getString(KEY_DESTINATION_ID),
            data.getString(KEY_PASSWORD)?.toCharArray(),
            data.getBoolean(KEY_FORCED, false),
            data.getInt(KEY_MESSENGER_ID, 0)
        )
    }
}
