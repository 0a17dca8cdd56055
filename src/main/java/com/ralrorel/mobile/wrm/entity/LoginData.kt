/*
 * Username and password pair whose JSON field names are fixed by SerializedName, with Keep
 * stopping code shrinking from stripping the class.
 */
package com.ralrorel.mobile.wrm.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginData(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String
)
