package com.ralrorel.mobile.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ralrorel.mobile.entity.ResourceKind

/**
 * App-wide helpers; the backup task asks which of the planned resource kinds the user has granted access to.
 */
class AppUtils {
    companion object {
        /** The Android permissions that reading (and writing back) a kind of resource needs. */
        private fun permissionsOf(kind: ResourceKind): List<String> = when (kind) {
            ResourceKind.Contacts -> listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
            ResourceKind.Calendars, ResourceKind.Reminders ->
                listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
            ResourceKind.Messages -> listOf(Manifest.permission.READ_SMS)
            ResourceKind.Photos, ResourceKind.Videos -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        private fun isGranted(context: Context, kind: ResourceKind) = permissionsOf(kind).all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /** The Android permissions to request for the kinds (the feedback screen's image picker asks them for photos). */
        fun toMimeTypes(kinds: Set<ResourceKind>): List<String> = kinds.flatMap { permissionsOf(it) }.distinct()

        fun getGrantedResources(context: Context, kinds: Set<ResourceKind>): Set<ResourceKind> =
            kinds.filterTo(LinkedHashSet()) { isGranted(context, it) }

        fun getDeniedResources(context: Context, kinds: Set<ResourceKind>): Set<ResourceKind> =
            kinds.filterNotTo(LinkedHashSet()) { isGranted(context, it) }

        /** The permissions that restoring a kind of resource asks for (the restore screens' getPermissions). */
        fun getRequiredPermissions(kind: ResourceKind): List<String> = permissionsOf(kind)
        /** The permissions that restoring a kind of resource asks for (the restore selection presenters). */
        @JvmStatic
        fun permissionsFor(kind: ResourceKind): Set<String> = permissionsOf(kind).toSet()
        /** The Android permissions of a kind of resource (the restore asks for them before it writes). */
        fun getIds(kind: ResourceKind): List<String> = permissionsOf(kind)
    }
}
