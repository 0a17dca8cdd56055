package com.ralrorel.mobile.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JwtToken(
    @SerializedName("jwt")
    val jwt: String
)
