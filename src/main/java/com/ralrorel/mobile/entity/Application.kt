package com.ralrorel.mobile.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Application(
    @SerializedName("version")
    val version: String
)
