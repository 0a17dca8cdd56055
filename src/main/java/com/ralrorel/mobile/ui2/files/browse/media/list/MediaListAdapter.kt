/*
 * Presents media items in a RecyclerView, either as a grid of square cells or as a linear list,
 * with section header rows mixed in among them. An item whose isReady flag is set is drawn as a
 * header of view type 2, showing a size or date caption and a select-all checkbox. Every other
 * item is drawn with a Glide thumbnail, a video badge and optional name and size lines. Items are
 * kept in the SortedList from createDiffer, and the fast-scroll library reads getSectionName and
 * getViewTypeHeight, both driven by the sort setting and view mode given at construction.
 */
package com.ralrorel.mobile.ui2.files.browse.media.list

import android.content.Context
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.desktop.MediaType
import com.ralrorel.mobile.provider.CalendarKt.normalizeTimestamp
import com.ralrorel.mobile.ui2.BaseClickableAdapter
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ProgressItemViewHolder
import com.ralrorel.mobile.ui2.SelectableListAdapter
import com.ralrorel.mobile.ui2.files.ItemFilter
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.media.sort.SortField
import com.ralrorel.mobile.ui2.media.sort.SortSetting
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost
import com.ralrorel.mobile.util.DateFormatter
import com.bumptech.glide.request.RequestOptions
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The view mode is fixed for the adapter's lifetime, so switching between grid and list needs a
 * new adapter instance.
 */
class MediaListAdapter(
    context: Context,
    selectedItemsHolder: ItemFilter,
    private val sort: SortSetting,
    private val listViewType: ViewMode,
    onClick: ((ClickType, MediaItem) -> Unit)?,
    private val glideHolder: ThumbnailHost
) : SelectableListAdapter<MediaItem>(context, selectedItemsHolder, onClick), FastScrollRecyclerView.SectionedAdapter,
    FastScrollRecyclerView.MeasurableAdapter<RecyclerView.ViewHolder> {
    /**
     * Month-and-year pattern in the device locale, used for the fast-scroll bubble under date
     * sorting.
     */
    private val formatter = SimpleDateFormat("MMM yyyy", Locale.getDefault())
    /**
     * A single Calendar reused by every getSectionName call and handed to normalizeTimestamp
     * before formatting, so it holds state between calls.
     */
    private val calendar: Calendar = Calendar.getInstance()

    private val headerHeight by lazy {
        val h = context.resources.getDimensionPixelSize(R.dimen.media_item_header_height)
        h
    }

    /**
     * Cached on first access: if the RecyclerView has no width yet at that moment, the value stays
     * 0 from then on.
     */
    private val gridItemHeight by lazy {
        val width = recyclerView?.width ?: 0
        val layoutManager = recyclerView?.layoutManager as GridLayoutManager?
        val spanCount = layoutManager?.spanCount ?: 0
        if (layoutManager != null && width > 0) {
            // Cells are square, so a 1080 px wide list with 4 spans gives 270 px per row.
            width / spanCount
        } else {
            0
        }
    }

    private val lineItemHeight by lazy {
        val h = context.resources.getDimensionPixelSize(R.dimen.media_item_linear_simple_height)
        h
    }

    /**
     * Text for the fast-scroll bubble at a position; name sorting shows no bubble text, while size
     * and date sorting show the item's own size or month.
     */
    override fun getSectionName(position: Int): String {
        val item = getItem(position)
        return when (sort.sortBy) {
            SortField.NAME -> {
                ""
            }
            SortField.SIZE -> {
                Formatter.formatFileSize(context, item.size)
            }
            SortField.DATE -> {
                normalizeTimestamp(calendar, item.timestamp)
                formatter.format(calendar.time)
            }
        }
    }

    /**
     * Installed briefly so that restoring the checkbox state programmatically reaches no real
     * listener.
     */
    private object NoOpCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) = Unit
    }

    private fun bindHeaderItem(holder: MediaItemHeaderHolder, item: MediaItem) {
        // Detach the real listener while restoring the state so no click is reported
        holder.selectAllBox.setOnCheckedChangeListener(NoOpCheckedListener)
        holder.selectAllBox.isChecked = item.isSelected
        // Any later user toggle reports the header item as a CHECK_CLICK, and the selection logic
        // decides the outcome; the isChecked value given to the listener is not used here.
        holder.selectAllBox.setOnCheckedChangeListener { buttonView, isChecked ->
            itemClickCallback?.invoke(ClickType.CHECK_CLICK, item)
        }
    }

    /**
     * The callback is bound to this adapter, so SortedList inserts, removes and changes turn
     * directly into RecyclerView notify calls.
     */
    override fun createDiffer(adapter: BaseClickableAdapter<MediaItem, RecyclerView.ViewHolder>):
            SortedList<MediaItem> {
        return SortedList(
            MediaItem::class.java,
            object : SortedListAdapterCallback<MediaItem>(this@MediaListAdapter) {
                // Contents and identity are judged by the same two fields, so two items matching
                // on isReady and restorableItem are treated as one unchanged row.
                override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem)
                        : Boolean {
                    return oldItem.isReady == newItem.isReady &&
                            oldItem.restorableItem == newItem.restorableItem
                }

                override fun areItemsTheSame(item1: MediaItem, item2: MediaItem)
                        : Boolean {
                    return item1.isReady == item2.isReady &&
                            item1.restorableItem == item2.restorableItem
                }

                override fun compare(o1: MediaItem, o2: MediaItem): Int {
                    return 0
                }
            })
    }

    /**
     * Measures one row for fast-scroll range calculation; headers use the header dimension, other
     * rows use the cell or line height for the current mode.
     */
    override fun getViewTypeHeight(
        recyclerView: RecyclerView,
        holder: RecyclerView.ViewHolder?,
        viewType: Int,
    ): Int {
        var offset = 0
        when (viewType) {
            2 -> offset = headerHeight
            else -> {
                when (listViewType) {
                    ViewMode.GRID -> offset = gridItemHeight
                    ViewMode.LINEAR -> offset = lineItemHeight
                }
            }
        }

        // In a grid only the first cell of a row contributes the row height
        holder?.let {
            // With a null holder the span check is skipped, and the full height is returned for
            // every row.
            if (recyclerView.layoutManager is GridLayoutManager) {
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val spanIndex =
                    layoutManager.spanSizeLookup.getSpanIndex(holder.adapterPosition, layoutManager.spanCount)
                if (spanIndex != 0) {
                    offset = 0
                }
            }
        }
        return offset
    }

    /**
     * Header rows only get their checkbox state restored; item rows get selection visuals through
     * bindItemViews.
     */
    override fun bindItemView(
        item: SelectableItem,
        isSelected: Boolean,
        holder: RecyclerView.ViewHolder
    ) {
        when (holder) {
            is MediaItemHeaderHolder -> {
                if (item is MediaItem) bindHeaderItem(holder, item)
            }
        }
        when (holder) {
            is MediaItemHolder -> bindItemViews(item, isSelected, holder)
            else -> return
        }
    }

    // View type 2 marks section header rows
    override fun getItemViewType(i: Int): Int {
        return if (getItem(i).isReady) 2 else super.getItemViewType(i)
    }

    /**
     * Fills a freshly bound or recycled holder; headers and items take separate paths based on the
     * holder type.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, item: MediaItem, position: Int) {
        when (holder) {
            is MediaItemHeaderHolder -> {
                // The caption follows the sort setting stored on the header item, not the
                // adapter's own sort field; any other or missing sort field leaves an empty
                // caption.
                holder.captionView.text = when (item.sortSetting?.sortBy) {
                    SortField.SIZE -> {
                        val adapterPosition = item.adapterPosition
                        // Long.MAX_VALUE marks the top size bucket, which is captioned as over the
                        // first threshold in FileComparators; any other value is shown as the
                        // bucket's upper bound.
                        if (adapterPosition != Long.MAX_VALUE)
                            context.getString(
                                R.string.media_sort_by_size_under_size_header_title,
                                Formatter.formatFileSize(
                                    context,
                                    item.adapterPosition!!
                                )
                            )
                        else context.getString(
                            R.string.media_sort_by_size_over_size_header_title,
                            Formatter.formatFileSize(
                                context,
                                FileComparators.INSTANCE.thresholds.first().toLong()
                            )
                        )
                    }
                    // Under date sorting the header's adapterPosition value is formatted as a
                    // timestamp at day resolution.
                    SortField.DATE -> DateFormatter.formatTimestamp(
                        item.adapterPosition!!, DateUtils.DAY_IN_MILLIS
                    )
                    else -> ""
                }
                bindHeaderItem(holder, item)
            }
            else -> {
                val h = holder as MediaItemHolder
                // Holders are recycled, so any pending load and the old bitmap are cleared first;
                // otherwise a previous item's image could show or land late.
                glideHolder.getImageLoader().clear(h.imageView)
                h.imageView.setImageBitmap(null)
                // A tenth-size preview loads first; failures show the attention icon, and items
                // without a thumbnail URI keep an empty image.
                item.thumbnailUri?.let {
                    glideHolder.getImageLoader().load(it.toString())
                        .thumbnail(0.10f)
                        .apply(
                            RequestOptions().centerInside()
                                .error(R.drawable.ic_attention_outline_24px)
                        )
                        .into(h.imageView)
                }
                // Thumbnails are dimmed to 60% opacity for as long as the adapter is in selection
                // mode.
                if (isSelectionMode()) {
                    h.imageView.alpha = 0.6f
                } else {
                    h.imageView.alpha = 1.0f
                }
                if (item.kind == MediaType.VIDEOS) {
                    h.videoIcon.visibility = View.VISIBLE
                } else {
                    h.videoIcon.visibility = View.GONE
                }

                // Safe calls, because these views are looked up as nullable and may be absent from
                // the inflated layout.
                h.titleView?.text = item.name
                h.subtitleView?.text = Formatter.formatFileSize(context, item.size)

                super.bindItem(holder, item, position)
            }
        }
    }

    /**
     * Type 2 inflates the header layout; every other type inflates the square or linear layout for
     * the fixed view mode, wired to the adapter's click and long-click listeners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            2 -> {
                val view = inflater.inflate(
                    R.layout.media_item_square_header,
                    parent,
                    false
                )
                return MediaItemHeaderHolder(view)
            }
            else -> {
                @LayoutRes val itemResId = when (listViewType) {
                    ViewMode.GRID -> R.layout.media_item_square_simple
                    ViewMode.LINEAR -> R.layout.media_item_linear_simple
                }
                val v = inflater.inflate(
                    itemResId,
                    parent,
                    false
                )
                return MediaItemHolder(v, clickListener, longClickListener)
            }
        }
    }

    /**
     * Looks up its child views once at creation so each bind reuses them.
     */
    class MediaItemHolder(
        itemView: View,
        onClick: View.OnClickListener,
        onLongClick: View.OnLongClickListener
    ) : ProgressItemViewHolder(itemView, onClick, onLongClick) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val videoIcon: ImageView = itemView.findViewById(R.id.im_video)
        val titleView: TextView? = itemView.findViewById(R.id.first_line)
        val subtitleView: TextView? = itemView.findViewById(R.id.second_line)
    }

    /**
     * Built without click listeners, so the header row only reacts through its select-all
     * checkbox.
     */
    class MediaItemHeaderHolder(itemView: View) : ProgressItemViewHolder(itemView, null, null) {
        val captionView: TextView = itemView.findViewById(R.id.caption)
        val selectAllBox: CheckBox = itemView.findViewById(R.id.section_select_all)
    }
}
