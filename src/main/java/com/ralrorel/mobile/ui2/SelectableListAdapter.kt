/*
 * Base RecyclerView adapter for paged lists of selectable items, where a shared ItemFilter decides
 * which items render as selected. Subclasses implement bindItemView. Both bindItem and
 * onItemDeselected compute the selected flag the same way and pass it there. Subclasses can
 * delegate to bindItemViews to toggle the selection frame and the download progress bar.
 */
package com.ralrorel.mobile.ui2

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.ui2.files.ItemFilter
import com.ralrorel.mobile.ui2.files.SelectableItem

abstract class SelectableListAdapter<E : SelectableItem>(context: Context,
                                                         private val selectedItemsHolder: ItemFilter,
                                                         clickListener: ((ClickType, E) -> Unit)?) :
        ItemListAdapter<HasMorePages, E, RecyclerView.ViewHolder>(context, clickListener) {

    /**
     * Selection mode is read live from the shared filter on each call; the adapter keeps no copy
     * of it.
     */
    fun isSelectionMode() = selectedItemsHolder.isEnabled()

    /**
     * Set view appearance depending on whether it is selected.
     *
     * @param  item           object which visualization is being updated
     * @param  isSelected     to be rendered as "SELECTED"
     * @param  currentHolder  [ViewHolder][RecyclerView.ViewHolder] to update appearance inside
     */
    abstract fun bindItemView(item: SelectableItem, isSelected: Boolean,
                              currentHolder: RecyclerView.ViewHolder)

    override fun bindItem(h: RecyclerView.ViewHolder, item: E, i: Int) {
        // Locked items always render as selected, even when the filter rejects them.
        bindItemView(item, item.locked || selectedItemsHolder.accepts(item), h)
    }

    override fun onItemDeselected(item: E) {
        // A position of -1 means the item does not carry its index, so it is looked up in the
        // current list; an item no longer in the list gives a negative index and nothing is
        // rebound.
        val pos = if (item.position == -1) {
            differ.indexOf(item)
        } else {
            item.position
        }

        if (pos >= 0) {
            val isSelected = item.locked || selectedItemsHolder.accepts(item)

            // Only a holder currently attached at that position is rebound; if the row is off
            // screen or no RecyclerView is attached, the row keeps its old look until it is bound
            // again.
            recyclerView?.findViewHolderForAdapterPosition(pos)?.let {
                bindItemView(item, isSelected, it)
            }
        }
    }

    protected fun bindItemViews(item: SelectableItem, isSelected: Boolean,
                                h: ProgressItemViewHolder) {
        if (isSelected) {
            h.selectedFrame?.visibility = View.VISIBLE
        } else {
            h.selectedFrame?.visibility = View.GONE
        }

        // Show progress bar only for the items which were expanded
        val progressPlane = h.downloadingProgressFrame

        if (progressPlane != null) {
            if (item.expanded) {
                progressPlane.visibility = View.VISIBLE

                // The cast assumes the holder's progress view is a ProgressBar; any other view
                // type throws ClassCastException.
                val pb = h.downloadingProgress as ProgressBar

                // A missing size range, or one with a null end, shows an indeterminate bar.
                bindProgress(pb, item.sizeRange?.first, item.sizeRange?.second)
            } else {
                progressPlane.visibility = View.GONE
            }
        }
    }

    /**
     * Adjust progress for a presumed total absolute value
     */
    private fun bindProgress(bar: ProgressBar, current: Long?, max: Long?): Int {
        val total: Int

        if (current == null || max == null) {
            // -1 marks the indeterminate case in the returned value.
            total = -1

            bar.isIndeterminate = true
        } else {
            // Progress is scaled to a fixed max of 3600, e.g. current 50 of max 200 gives
            // round(0.25 × 3600) = 900.
            val progress = Math.round((current.toFloat() / max) * 3600)
            total = 3600

            bar.isIndeterminate = false
            bar.max = total
            bar.progress = progress
        }

        return total
    }
}
