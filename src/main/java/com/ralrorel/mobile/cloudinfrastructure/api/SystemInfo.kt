/*
 * Holds six private strings describing a device's build, model, name and OS.
 */
package com.ralrorel.mobile.cloudinfrastructure.api

import androidx.annotation.Keep

@Keep
data class SystemInfo(private val buildVersion: String, private val deviceType: String, private val model: String, private val name: String, private val osType: String, private val osVersion: String)
