/*
 * Shows archive groups in a RecyclerView, kept in a SortedList whose comparator places each type's
 * header row (an item whose hasState() is true) before that type's regular rows. Both kinds of row
 * use one layout and one view holder, and bindItem switches between the header parts and the item
 * parts. The type helpers find a type's header row by a linear scan, change its state, and call
 * updateItemAt so the SortedList rebinds that row. findItemByType with withState false tells
 * whether a type still has regular rows, and addMissingItems and hideUnmatchedTypes use that to
 * add or hide headers.
 */
package com.ralrorel.mobile.ui2.archivelist

import android.content.Context
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import androidx.core.view.ViewCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.DeviceType
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.desktop.BackupTask as DesktopArchive
import com.ralrorel.mobile.ui2.BaseClickableAdapter
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ClickableViewHolder
import com.ralrorel.mobile.ui2.ItemListAdapter
import com.ralrorel.mobile.util.DateFormatter
import java.text.Collator

class DestinationListAdapter(
    context: Context,
    onItemClick: (ClickType, ArchiveGroup) -> Unit
) : ItemListAdapter<HasMorePages, ArchiveGroup, RecyclerView.ViewHolder>(context, onItemClick) {
    /**
     * Looks up every child view once per holder. The init block sets the caption and side-text
     * strings, which never change afterwards, and resizes the icon.
     */
    class DestinationViewHolder(itemView: View, onClick: View.OnClickListener, onLongClick: View.OnLongClickListener) :
        ClickableViewHolder(itemView, onClick, onLongClick) {

        val headerTitle: TextView = itemView.findViewById(R.id.item_list_header)
        val headerText: TextView = itemView.findViewById(R.id.item_header)
        val headerSpacer: View = itemView.findViewById(R.id.item_header_spacer)
        val firstLineText: TextView = itemView.findViewById(R.id.item_first_line_text)
        val secondLineText: TextView = itemView.findViewById(R.id.item_second_line_text)
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val sideText: TextView = itemView.findViewById(R.id.item_side_text)

        init {
            headerTitle.setText(R.string.fragment_files_caption)

            sideText.setText(R.string.fragment_files_item_current)

            // The icon is made the largest list-icon size, with half margins on each side. The
            // params are assigned back so the view takes the new size.
            val lp = icon.layoutParams as ViewGroup.MarginLayoutParams
            val res = itemView.resources
            lp.width = res.getDimensionPixelSize(R.dimen.list_item_icon_size_largest)
            lp.height = res.getDimensionPixelSize(R.dimen.list_item_icon_size_largest)
            lp.marginStart = res.getDimensionPixelOffset(R.dimen.items_margin_half)
            lp.marginEnd = res.getDimensionPixelOffset(R.dimen.items_margin_half)
            icon.layoutParams = lp
        }
    }

    override fun createDiffer(adapter: BaseClickableAdapter<ArchiveGroup, RecyclerView.ViewHolder>): SortedList<ArchiveGroup> {
        return SortedList(
            ArchiveGroup::class.java,
            object : SortedListAdapterCallback<ArchiveGroup>(this@DestinationListAdapter) {
                // PRIMARY strength ignores case and accent differences, so "Phone" and "phone"
                // compare equal and the size tie-break decides their order.
                private val collator = Collator.getInstance().apply { strength = Collator.PRIMARY }

                override fun areItemsTheSame(item1: ArchiveGroup, item2: ArchiveGroup): Boolean {
                    // Two items are the same row when they are the same instance or share an id.
                    // SortedList uses this to find an existing row in place of adding a duplicate.
                    return if (item1 === item2) true else item1.id == item2.id
                }

                override fun areContentsTheSame(oldItem: ArchiveGroup, newItem: ArchiveGroup): Boolean {
                    // Only id and count are compared here to decide whether a row's contents
                    // changed.
                    return oldItem.id == newItem.id && oldItem.count == newItem.count
                }

                // Order by type, then header rows first, then the selected item, then name and newest first
                override fun compare(o1: ArchiveGroup, o2: ArchiveGroup): Int {
                    // Worked example: a header row and a regular row of the same type tie on type
                    // ordinal. For hasState(), false is less than true, and negating that result
                    // puts the header first. Two selected items with names equal under the
                    // collator and sizes 200 and 100 end with the 200 one first, because size is
                    // also negated.
                    var result = o1.type.ordinal.compareTo(o2.type.ordinal)
                    if (result == 0) result = -o1.hasState().compareTo(o2.hasState())
                    if (result == 0) result = -o1.isSelected().compareTo(o2.isSelected())
                    if (result == 0) result = collator.compare(o1.name, o2.name)
                    if (result == 0) result = -o1.size.compareTo(o2.size)

                    // The item's own compareTo breaks the last tie, so two different items are not
                    // left at zero.
                    return if (result != 0) result else o1.compareTo(o2)
                }
            }
        )
    }

    override fun addItem(item: ArchiveGroup) {
        // A row already in the list is replaced in place so it does not appear twice. Only unknown
        // items go to the base addItem.
        val index = differ.indexOf(item)
        if (index >= 0) {
            differ.updateItemAt(index, item)
        } else {
            super.addItem(item)
        }
    }

    override fun onItemDeselected(compositeListItem: ArchiveGroup) {
        // Rebinding the row updates its icon and its "current" side text. A row that is not in the
        // list is ignored.
        val index = differ.indexOf(compositeListItem)
        if (index != -1) {
            differ.updateItemAt(index, compositeListItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header rows and regular rows inflate the same layout. Only the bound visibilities
        // differ.
        val view = inflater.inflate(R.layout.item_two_lines_with_icon, parent, false)
        return DestinationViewHolder(view, clickListener, longClickListener)
    }

    // Header rows get their own view type
    override fun getItemViewType(position: Int): Int {
        val item = differ.get(position)
        return when {
            // View type 2 marks header rows, which keeps their recycled holders apart from regular
            // rows.
            item.hasState() -> 2
            else -> super.getItemViewType(position)
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: ArchiveGroup, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DestinationViewHolder.
        holder as DestinationViewHolder

        when {
            item.hasState() -> {
                // The list caption appears only above the row at position 0, so it shows once at
                // the top.
                holder.headerTitle.visibility = when (position) {
                    0 -> View.VISIBLE
                    else -> View.GONE
                }

                holder.headerText.text = context.resources.getString(item.type.headerText)
                // An INVISIBLE header hides its text, but its spacer stays visible.
                holder.headerText.visibility = when (item.state) {
                    ArchiveGroup.ItemState.INVISIBLE -> View.GONE
                    else -> View.VISIBLE
                }
                // The item body is hidden on header rows. This throws if the holder has no
                // rootView.
                holder.rootView!!.visibility = View.GONE
                holder.headerSpacer.visibility = View.VISIBLE
            }
            else -> {
                holder.headerTitle.visibility = View.GONE

                // Desktop groups take their icon from the backup type of the first element of
                // archives. Tablet rows and all other device types choose a "current" icon variant
                // when the item is selected.
                val state = when (item.deviceType) {
                    DeviceType.DESKTOP -> {
                        when ((item.archives.first as DesktopArchive).type) {
                            DesktopArchive.BackupType.SYNC -> R.drawable.ic_folder_sync_48px
                            DesktopArchive.BackupType.DISK_BACKUP -> R.drawable.ic_folder_disk_48px
                            DesktopArchive.BackupType.ARCHIVE -> R.drawable.ic_folder_archive_48px
                            DesktopArchive.BackupType.ENTIRE_PC -> R.drawable.ic_folder_pc_48px
                            DesktopArchive.BackupType.BACKUP -> R.drawable.ic_folder_backup_48px
                            // FILE and FILES_AND_FOLDERS share the documents icon.
                            DesktopArchive.BackupType.FILE,
                            DesktopArchive.BackupType.FILES_AND_FOLDERS -> R.drawable.ic_folder_docs_48px
                            DesktopArchive.BackupType.IMAGE -> R.drawable.ic_folder_image_48px
                            // These four backup types fall back to the generic folder icon.
                            DesktopArchive.BackupType.SQL,
                            DesktopArchive.BackupType.SYS_STATE,
                            DesktopArchive.BackupType.EXCHANGE,
                            DesktopArchive.BackupType.APPLICATION -> R.drawable.ic_folder_other_48px
                        }
                    }
                    DeviceType.TABLET -> {
                        when (item.isSelected()) {
                            true -> R.drawable.ic_source_tablet_current_48px
                            else -> R.drawable.ic_source_tablet_48px
                        }
                    }
                    else -> {
                        when (item.isSelected()) {
                            true -> R.drawable.ic_source_mobile_current_48px
                            else -> R.drawable.ic_source_mobile_48px
                        }
                    }
                }

                holder.firstLineText.text = item.name
                holder.sideText.visibility = when (item.isSelected()) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
                holder.icon.setImageResource(state)

                val count = item.count
                if (item.deviceType == DeviceType.DESKTOP) {
                    // The second line of a desktop row is built from the first archive only.
                    val archive = item.archives.first as DesktopArchive

                    // A null archive size shows the "unknown size" string. Otherwise the size is
                    // formatted as a byte count.
                    val size = when (archive.size) {
                        null -> context.getString(R.string.fragment_destinations_item_size_unknown)
                        else -> Formatter.formatFileSize(context, archive.size!!)
                    }

                    // The archive id is parsed as a timestamp for the date. A null id shows the
                    // "incomplete" string.
                    val date = when (archive.id) {
                        null -> context.getString(R.string.fragment_destinations_item_incomplete)
                        else -> DateFormatter.formatTimestamp(DateFormatter.parseTimestamp(archive.id!!), 1000L)
                    }

                    holder.secondLineText.text = context.getString(R.string.fragment_destinations_item_second_line, size, date)
                } else {
                    // The first matching branch wins. A collapsed MOBILE row with a count of 0
                    // shows "no backup". A size of 0 shows "incomplete backup". Any other value of
                    // size is formatted as a timestamp.
                    holder.secondLineText.text = when {
                        item.type == ItemHeaderType.MOBILE && !item.isExpanded && count == 0 ->
                            context.resources.getString(R.string.fragment_files_item_no_backup)
                        item.size == 0L -> context.resources.getString(R.string.fragment_files_item_incomplete_backup)
                        else -> DateFormatter.formatTimestamp(item.size, 1000L)
                    }
                }

                // These reset the header parts and show the body, so a regular row displays only
                // its item content.
                holder.headerText.visibility = View.GONE
                holder.headerSpacer.visibility = View.GONE
                holder.rootView!!.visibility = View.VISIBLE

                // The item keeps a reference to the bound first-line TextView. That view's
                // transition name is set to the item's id.
                item.view = holder.firstLineText
                ViewCompat.setTransitionName(item.view!!, item.id)
            }
        }
    }

    /**
     * Marks each given type's header row INVISIBLE and rebinds it. Types without a header row are
     * skipped.
     */
    fun hideTypes(vararg types: ItemHeaderType) {
        types.forEach {
            val pair = findItemByType(it, true)
            val item = pair.first
            if (null != item) {
                item.state = ArchiveGroup.ItemState.INVISIBLE
                differ.updateItemAt(pair.second, item)
            }
        }
    }

    /**
     * Restores each given type's header row to REGULAR and rebinds it, which shows its header text
     * again.
     */
    fun showTypes(vararg types: ItemHeaderType) {
        types.forEach {
            val pair = findItemByType(it, true)
            val item = pair.first
            if (null != item) {
                item.state = ArchiveGroup.ItemState.REGULAR
                differ.updateItemAt(pair.second, item)
            }
        }
    }

    /**
     * A header is created from itemCreator only when the type has no header row yet and already
     * has at least one regular row. It goes through addItem, so it lands in sorted position.
     */
    fun addMissingItems(types: Array<ItemHeaderType>, itemCreator: (ItemHeaderType) -> ArchiveGroup) {
        types.forEach {
            val item = findItemByType(it, true).first
            if (null == item && null != findItemByType(it, false).first) {
                addItem(itemCreator(it))
            }
        }
    }

    /**
     * Hides a type's header once no regular row of that type remains. Headers of types that still
     * have rows are left unchanged.
     */
    fun hideUnmatchedTypes(vararg types: ItemHeaderType) {
        types.forEach {
            val pair = findItemByType(it, true)
            val item = pair.first
            if (null != item && null == findItemByType(it, false).first) {
                item.state = ArchiveGroup.ItemState.INVISIBLE
                differ.updateItemAt(pair.second, item)
            }
        }
    }

    /**
     * Counts with a full pass over the list, filtered by type and by whether the row is a header.
     */
    fun countItems(type: ItemHeaderType, withState: Boolean): Int {
        return (0 until differ.size())
            .map { getItem(it) }
            .filter { it.type == type }
            .filter { it.hasState() == withState }
            .count()
    }

    /**
     * Returns the first match in sorted order together with its index, or (null, -1) when nothing
     * matches. The index is valid only until the list changes.
     */
    fun findItemByType(type: ItemHeaderType, withState: Boolean): Pair<ArchiveGroup?, Int> {
        for (i in 0 until differ.size()) {
            val item = getItem(i)
            if (item.type == type && item.hasState() == withState) return Pair(item, i)
        }
        return Pair(null, -1)
    }

    /**
     * A linear search by id that returns the first match and its position, or (null, -1) when no
     * item has that id.
     */
    fun findItemById(id: String): Pair<ArchiveGroup?, Int> {
        for (i in 0 until differ.size()) {
            val item = getItem(i)
            if (item.id == id) return Pair(item, i)
        }
        return Pair(null, -1)
    }

    /**
     * Only the first selected item is handled. Its isExpanded flag is cleared, it is rebound, and
     * the loop stops there.
     */
    fun clearHighlight() {
        for (i in 0 until differ.size()) {
            val item = getItem(i)
            if (item.isSelected()) {
                item.isExpanded = false
                differ.updateItemAt(i, item)
                break
            }
        }
    }
}
