/*
 * Builds and posts status-bar notifications for background backup work. buildNotification is the
 * shared path: it first makes sure the notification channels exist, then picks a channel, default
 * text and ongoing or auto-cancel behaviour from the WorkType, and finally adds the common title,
 * icon, low priority, silence and a tap action that opens TheMainActivity. Each show method
 * gathers localized strings, passes them to buildNotification, logs the result and posts it.
 * createFinishBackupStrings only prepares the strings that showBackedUpNotification later
 * consumes.
 */
package com.ralrorel.mobile.service.backup.info

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.destinations.Destination
import com.ralrorel.mobile.service.backup.control.NotificationStrings
import com.ralrorel.mobile.service.backup.control.unsyncedCounters
import com.ralrorel.mobile.ui2.TheMainActivity

class BackupNotifier(private val context: Context) {
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /**
         * Maps each channel id to its caption resource; the keys must match the channel ids passed
         * to the builders in buildNotification.
         */
        private val channelCaptions = mapOf(
            "JobUpdates" to R.string.status_bar_notification_job_updates_channel_caption,
            "BackupOrAnalysis" to R.string.status_bar_notification_backup_channel_caption,
            "Unsynced" to R.string.status_bar_notification_unsynced_state_channel_caption
        )
    }

    private fun createMissingChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels that already exist are skipped, so a caption changed later is never pushed
            // to a channel created earlier.
            val existingChannels = notificationManager.notificationChannels.map { it.id }.toSet()
            channelCaptions
                .filterNot { existingChannels.contains(it.key) }
                .forEach {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(it.key, context.getString(it.value), NotificationManager.IMPORTANCE_LOW).apply {
                            description = ""
                            setSound(null, null)
                        }
                    )
                }
        }
    }

    @SuppressLint("StringFormatMatches")
    fun buildNotification(notificationType: WorkType, title: String? = null, text: String? = null, bigText: String? = null): Notification {
        // Runs on every build, so the target channel exists before any notification is posted to
        // it on Android O and later.
        createMissingChannels()

        val builder = when (notificationType) {
            WorkType.WORK_UPDATES -> NotificationCompat.Builder(context, "JobUpdates").apply {
                setContentText(text ?: context.getString(R.string.status_bar_notification_scheduling_backup))
                setOngoing(true)
            }
            WorkType.BACKUP -> NotificationCompat.Builder(context, "BackupOrAnalysis").apply {
                setContentText(text ?: context.getString(R.string.status_bar_notification_backup))
                setOngoing(true)
            }
            WorkType.ANALYSIS -> NotificationCompat.Builder(context, "BackupOrAnalysis").apply {
                setContentText(text ?: context.getString(R.string.status_bar_notification_analysis))
                setOngoing(true)
            }
            // UNSYNCED and TOTAL_BACKED_UP fall back to empty text, so their callers must supply
            // the text themselves.
            WorkType.UNSYNCED -> NotificationCompat.Builder(context, "Unsynced").apply {
                setContentText(text ?: "")
                setAutoCancel(true)
                setOngoing(false)
            }
            WorkType.CHECK -> NotificationCompat.Builder(context, "Unsynced").apply {
                setContentText(text ?: context.getString(R.string.status_bar_notification_no_backup_state_text))
                setAutoCancel(true)
                setOngoing(false)
            }

            WorkType.TOTAL_BACKED_UP -> NotificationCompat.Builder(context, "Unsynced").apply {
                setContentText(text ?: "")
                setAutoCancel(true)
                setOngoing(false)
            }
        }
        // the tapAction
        val tapIntent = Intent(context, TheMainActivity::class.java)
        // Every notification uses request code 1 with the same intent, so they all resolve to one
        // shared PendingIntent.
        val tapPendingIntent = PendingIntent.getActivity(context, 1, tapIntent, 0)

        builder.apply {
            setContentTitle(title ?: context.getString(R.string.app_name))
            setSmallIcon(R.drawable.ic_notification_24px)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setCategory(NotificationCompat.CATEGORY_SERVICE)
            setSound(null)
            setContentIntent(tapPendingIntent)
            // The expanded style is added only when bigText is non-null; createFinishBackupStrings
            // turns an empty resource into null so that this step is skipped.
            bigText?.let { setStyle(NotificationCompat.BigTextStyle().bigText(it)) }
        }
        return builder.build()
    }

    fun createFinishBackupStrings(count: Long): NotificationStrings {
        val title = context.getString(R.string.status_bar_notification_finish_backup_title)
        // The count fills the resource's placeholder, so a count of 5 yields text containing 5.
        val text = context.getString(R.string.status_bar_notification_finish_backup_text, count)
        val bigText = context.getString(R.string.status_bar_notification_finish_backup_big_text).ifEmpty { null }
        return NotificationStrings(title = title, text = text, bigText = bigText)
    }


    fun showUntrackedNotification() {
        val title = context.getString(R.string.status_bar_notification_no_backup_state_title)
        val text = context.getString(R.string.status_bar_notification_no_backup_state_text)
        val bigText = context.getString(R.string.status_bar_notification_no_backup_state_big_text)
        val notification = buildNotification(WorkType.CHECK, title, text, bigText)
        timber.log.Timber.i("Show untracked notification: ${notification}")
        // Posted with id 2 and no tag, so it replaces, or is replaced by, the notification from
        // showBackedUpNotification.
        notificationManager.notify(2, notification)
    }

    fun showUnsyncedNotification(destinationItem: Destination) {
        val destinationId = destinationItem.id
        val destinationName = destinationItem.name ?: ""
        // Per-category counts are summed for the headline; for example, values 3 and 2 give a
        // total of 5.
        val counter = destinationItem.provider.unsyncedCounters()
        val countTotal = counter.values.sum()
        val title = context.getString(R.string.status_bar_notification_unsynced_state_title)
        val text = context.getString(R.string.status_bar_notification_unsynced_state, countTotal)
        // The full counter map is also passed as a format argument, so the expanded text shows it
        // in its string form, next to the name and the total.
        val bigText = context.getString(R.string.status_bar_notification_unsynced_state_big_text, destinationName, countTotal, counter)

        val notification = buildNotification(WorkType.UNSYNCED, title, text, bigText)
        timber.log.Timber.i("Show unsynced notification: ${notification}")
        // The destination id is used as the notification tag, so each destination has its own notification.
        notificationManager.notify(destinationId, 2, notification)
    }

    fun showBackedUpNotification(strings: NotificationStrings) {
        val notification = buildNotification(WorkType.TOTAL_BACKED_UP, strings.title, strings.text, strings.bigText)
        timber.log.Timber.i("Show BackedUp notification: ${notification}")
        // Uses the same id and null tag as showUntrackedNotification, so only the most recent of
        // the two stays visible.
        notificationManager.notify(2, notification)
    }
}
