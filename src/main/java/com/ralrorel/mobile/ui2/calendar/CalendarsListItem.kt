/*
 * Wraps a calendar FileRef as a selectable list row whose restore reference pairs its credentials
 * with the Calendars kind; title and description come from path and name, empty when null.
 */
package com.ralrorel.mobile.ui2.calendar

import com.ralrorel.mobile.desktop.FileRef
import com.ralrorel.mobile.entity.ResourceKind
import com.ralrorel.mobile.restore.RepositoryObjectRef
import com.ralrorel.mobile.ui2.files.SelectableItem

class CalendarsListItem(private val calendar: FileRef) : SelectableItem(restorableItem = RepositoryObjectRef(calendar.credentials, ResourceKind.Calendars)) {
    val idHash = (restorableItem as RepositoryObjectRef).repositoryObjectId.hashCode()
    val title: String = calendar.path.orEmpty()
    val description: String = calendar.name.orEmpty()
    var isSelected: Boolean = false

}
