/*
 * Holds a token payload read through Gson: four token strings, the token type, and an optional
 * login and password.
 */
package com.ralrorel.mobile.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only login and password are declared nullable, so callers expect the four token fields to be
 * present in the JSON.
 */
@Keep
data class TokenData(
    @SerializedName("refresh_token")
    val refreshToken: String,

    @SerializedName("token_type")
    val tokenType: String,

    @SerializedName("id_token")
    val idToken: String,

    @SerializedName("access_token")
    val accessToken: String,

    @SerializedName("login")
    val login: String?,

    @SerializedName("password")
    val password: String?
)
