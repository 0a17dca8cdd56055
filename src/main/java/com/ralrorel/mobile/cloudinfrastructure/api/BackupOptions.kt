/*
 * Holds whether a backup is encrypted, along with its specific parameters.
 */
package com.ralrorel.mobile.cloudinfrastructure.api

import androidx.annotation.Keep

@Keep
data class BackupOptions(
        private val encrypted: Boolean,
        private val specificParameters: SpecificParameters
)
