package com.ralrorel.mobile.service.worker.workers

/** Switches shared by the backup workers and the component that schedules them. */
class WorkerConfig {

    companion object {
        /** A running backup may be cancelled, by the user or when its work is stopped. */
        @Volatile
        var isCancellationAllowed = true

        @Volatile
        private var updatingSuspended = false

        /** While true, the scheduled works are left as they are (no rescheduling, no resuming). */
        fun isUpdatingSuspended(): Boolean = updatingSuspended

        fun setUpdatingSuspended(suspended: Boolean) {
            updatingSuspended = suspended
        }
    }
}
