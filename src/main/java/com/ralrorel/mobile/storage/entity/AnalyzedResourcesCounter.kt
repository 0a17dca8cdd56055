/*
 * Mutable pair of a resource type and a Long count, which @Keep shields from shrinking.
 */
package com.ralrorel.mobile.storage.entity

import androidx.annotation.Keep
import com.ralrorel.mobile.analysis.ResourceType

@Keep
data class AnalyzedResourcesCounter(
    var type: ResourceType,
    var count: Long
)
