/*
 * Pairs one Application with a list of Component entries; with no SerializedName, the property
 * names serve as JSON keys.
 */
package com.ralrorel.mobile.entity

import androidx.annotation.Keep

@Keep
data class Versions(

    val application: Application,
    val components: List<Component>
)
