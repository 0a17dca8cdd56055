package com.ralrorel.mobile.service.backup.control

/**
 * Texts of one status-bar notification: its title, its short text and the optional expanded text.
 */
data class NotificationStrings(
    val title: String,
    val text: String,
    val bigText: String?
)
