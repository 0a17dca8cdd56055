/*
 * Holds the inclusion rules carried inside backup options.
 */
package com.ralrorel.mobile.cloudinfrastructure.api

import androidx.annotation.Keep

@Keep
data class SpecificParameters(
        private val inclusionRules: InclusionRules)
