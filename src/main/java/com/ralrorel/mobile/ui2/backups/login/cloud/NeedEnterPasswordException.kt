package com.ralrorel.mobile.ui2.backups.login.cloud

/**
 * Throws when an Auth with the username and password should be performed
 */
class NeedEnterPasswordException: Exception()
