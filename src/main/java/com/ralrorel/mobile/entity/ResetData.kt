/*
 * Holds a single email string that Gson maps to and from the JSON key "email".
 */
package com.ralrorel.mobile.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ResetData(
    @SerializedName("email")
    val email : String
)
