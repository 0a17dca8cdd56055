package com.ralrorel.mobile.service.backup.control

/**
 * Why a running backup is cancelled: by the user ([MANUAL]) or because its work was stopped by the system
 * ([WORK_STOP]). A manual cancellation outranks a stopped work.
 */
enum class CancellationType(private val priority: Int) {
    WORK_STOP(1),
    MANUAL(2);

    fun hasHigherPriority(other: CancellationType?): Boolean = other == null || priority > other.priority

    companion object {
        /** The stronger of the global and the destination's cancellation, or null when there is none. */
        fun resolve(global: CancellationType?, destination: CancellationType?): CancellationType? =
                if (global != null && global.hasHigherPriority(destination)) global else destination
    }
}
