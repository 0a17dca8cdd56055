/*
 * Maps a JSON object with keys id, server_url and login onto three non-null Kotlin properties
 * through Gson.
 */
package com.ralrorel.mobile.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ServerData(
    @SerializedName("id")
    val id: Int,

    @SerializedName("server_url")
    val serverUrl: String,

    @SerializedName("login")
    val login: String
)
