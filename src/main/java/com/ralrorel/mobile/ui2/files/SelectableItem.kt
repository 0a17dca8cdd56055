/*
 * Wraps an ArchiveItem with UI flags such as checked, expanded, position and locked. highlighted
 * starts out true when the item's resourceKind is in FeatureFlags.defaultCategories. Equality and
 * hashing use only highlighted, destinationItemId and restorableItem, so changing highlighted
 * changes an item's hash, while the other flags do not.
 */
package com.ralrorel.mobile.ui2.files

import com.ralrorel.mobile.restore.ArchiveItem
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags

open class SelectableItem(
    private val destinationItemId: String = "",
    val restorableItem: ArchiveItem
) {
    var checked: Boolean = false
    var expanded: Boolean = false
    var highlighted: Boolean = FeatureFlags.defaultCategories.contains(restorableItem.resourceKind)
    var sizeRange: Pair<Long, Long>? = null
    var position = -1
    open var locked = false

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false

        o as SelectableItem

        if (highlighted != o.highlighted) return false
        if (destinationItemId != o.destinationItemId) return false
        return restorableItem == o.restorableItem
    }

    override fun hashCode(): Int {
        var result = highlighted.hashCode()
        result = 31 * result + destinationItemId.hashCode()
        result = 31 * result + restorableItem.hashCode()
        return result
    }
}
