package com.ralrorel.mobile.util

import androidx.core.text.HtmlCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.ResourceKind

// Texts of the permissions screen: the title of each kind of data, and messages that carry simple HTML markup.
class PermissionsUtils {
    companion object {
        @JvmStatic
        fun getTitleRes(resourceKind: ResourceKind): Int = when (resourceKind) {
            ResourceKind.Contacts -> R.string.resource_kind_contacts
            ResourceKind.Photos -> R.string.resource_kind_photos
            ResourceKind.Videos -> R.string.resource_kind_videos
            ResourceKind.Calendars -> R.string.resource_kind_calendars
            ResourceKind.Reminders -> R.string.resource_kind_reminders
            ResourceKind.Messages -> R.string.resource_kind_messages
        }

        @JvmStatic
        fun getResourceKindTitle(resourceKind: ResourceKind): Int = getTitleRes(resourceKind)

        @JvmStatic
        fun formatMessage(message: String): CharSequence = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)

        /** The name of a kind of data (the backup card lists the kinds a backup holds). */
        @JvmStatic
        fun getResourceKindStringNameRes(resourceKind: ResourceKind): Int = getTitleRes(resourceKind)
    }
}
