/*
 * Pairs a backup plan's name with its backup options.
 */
package com.ralrorel.mobile.cloudinfrastructure.api

import androidx.annotation.Keep

@Keep
data class BackupPlan(
        private val name: String,
        private val options: BackupOptions
)
