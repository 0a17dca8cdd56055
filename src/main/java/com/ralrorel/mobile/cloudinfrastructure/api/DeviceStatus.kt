/*
 * Holds a device's reported backup state, plan, progress and system details as private fields.
 */
package com.ralrorel.mobile.cloudinfrastructure.api

import androidx.annotation.Keep

@Keep
data class DeviceStatus(
        private val backupPlan: BackupPlan,
        private val id: String,
        private val lastBackupTime: String?,
        private val progress: Int,
        private val state: List<String>,
        private val status: String,
        private val systemInfo: SystemInfo) {

    /**
     * True only when the first state entry is "backup" or "recover"; an empty state list gives
     * false.
     */
    val inProgress: Boolean
        get() = (state.firstOrNull() == "backup" || state.firstOrNull() == "recover")
}
