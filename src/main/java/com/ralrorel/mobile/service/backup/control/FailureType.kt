package com.ralrorel.mobile.service.backup.control

/** How a failed backup is marked: worth retrying soon ([INTERMITTENT]) or not ([PERMANENT]). */
enum class FailureType {
    INTERMITTENT,
    PERMANENT
}
