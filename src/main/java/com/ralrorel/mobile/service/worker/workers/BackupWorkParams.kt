package com.ralrorel.mobile.service.worker.workers

/**
 * What a backup work runs: a manual backup of one destination (with its encryption password, forced or not, and the
 * messenger that reports its progress to the screen), or the scheduled backup of all destinations.
 */
data class BackupWorkParams(
    val isManual: Boolean,
    val destinationId: String?,
    val password: CharArray?,
    val isForced: Boolean,
    val messengerId: Int
) {
    /** [isManual] under the name the destination backup manager also reads. */
    val isManualBackup: Boolean
        get() = isManual

    override fun toString(): String =
        "BackupWorkParams(isManual=$isManual, destinationId=$destinationId, isForced=$isForced, messengerId=$messengerId)"
}
