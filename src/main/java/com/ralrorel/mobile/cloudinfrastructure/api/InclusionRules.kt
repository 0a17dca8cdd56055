/*
 * Wraps the list of rule strings nested in specific parameters.
 */
package com.ralrorel.mobile.cloudinfrastructure.api

import androidx.annotation.Keep

@Keep
data class InclusionRules(
        private val rules: List<String>)
