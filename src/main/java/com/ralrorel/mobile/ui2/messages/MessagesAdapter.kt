/*
 * Binds message items into a RecyclerView as chat bubbles, kept in time order by a SortedList
 * whose callback delegates to MessageListItem.compareTo and uses stableId for identity.
 * Backgrounds and text colours are built once per adapter for each direction in three states:
 * checked, unchecked while selection mode is on, and normal. On bind, bindItemViews from the base
 * class runs first. Then bindMessageView picks the state, applies its look, shows the avatar only
 * for incoming messages, and pins outgoing bubbles right and incoming ones left.
 */
package com.ralrorel.mobile.ui2.messages

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.ui2.BaseClickableAdapter
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ProgressItemViewHolder
import com.ralrorel.mobile.ui2.SelectableListAdapter
import com.ralrorel.mobile.ui2.files.ItemFilter
import com.ralrorel.mobile.ui2.files.SelectableItem
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost
import com.ralrorel.mobile.util.ViewUtils
import com.ralrorel.mobile.wrm.entity.MessageDirection

class MessagesAdapter(
        context: Context,
        selectedItemsHolder: ItemFilter,
        adapterCallback: (ClickType, MessageListItem) -> Unit,
        private val glideHolder: ThumbnailHost,
        private val contactPhotoUri: String?
) : SelectableListAdapter<MessageListItem>(context, selectedItemsHolder, adapterCallback) {

    // Index 0: checked item, 1: unchecked item in selection mode, 2: normal mode
    private val outgoingBackgrounds =
            Array<Drawable?>(3) { index ->
                when (index) {
                    // The selected and unselected states share one drawable and differ only in the
                    // theme it is inflated with; the normal state uses a separate drawable.
                    0 -> VectorDrawableCompat.create(context.resources, R.drawable.ic_bg_outgoing, selectedStyle.theme)
                    1 -> VectorDrawableCompat.create(context.resources, R.drawable.ic_bg_outgoing, unselectedStyle.theme)
                    else -> VectorDrawableCompat.create(context.resources, R.drawable.ic_bg_outgoing_normal, defaultStyle.theme)
                }
            }

    private val incomingBackgrounds =
            Array<Drawable?>(3) { index ->
                when (index) {
                    // Unlike the outgoing set, all three incoming states use the same drawable, so
                    // only the theme separates them.
                    0 -> VectorDrawableCompat.create(context.resources, R.drawable.ic_bg_incoming, selectedStyle.theme)
                    1 -> VectorDrawableCompat.create(context.resources, R.drawable.ic_bg_incoming, unselectedStyle.theme)
                    else -> VectorDrawableCompat.create(context.resources, R.drawable.ic_bg_incoming, defaultStyle.theme)
                }
            }

    private val outgoingTextColors =
            Array(3) { index ->
                val attrId = when (index) {
                    0 -> R.attr.message_outgoing_selected_text_color
                    1 -> R.attr.message_outgoing_unselected_text_color
                    else -> R.attr.message_outgoing_normal_text_color
                }
                // Colours are resolved from the theme once, when the adapter is built, and stored
                // by index.
                ViewUtils.getThemeColor(context, attrId)
            }

    private val incomingTextColors =
            Array(3) { index ->
                val attrId = when (index) {
                    0 -> R.attr.message_incoming_selected_text_color
                    1 -> R.attr.message_incoming_unselected_text_color
                    else -> R.attr.message_incoming_normal_text_color
                }
                ViewUtils.getThemeColor(context, attrId)
            }

    /**
     * Looks up the three views once at creation so each bind only sets properties; the click and
     * long-click listeners go to the ProgressItemViewHolder base.
     */
    class MessageViewHolder(itemView: View,
                            onClick: View.OnClickListener,
                            onLongClick: View.OnLongClickListener)
        : ProgressItemViewHolder(itemView, onClick, onLongClick) {
        val avatarView: ImageView = itemView.findViewById(R.id.contact_avatar)
        val frameView: View = itemView.findViewById(R.id.message_frame)
        val textView: TextView = itemView.findViewById(R.id.message_text)
    }

    /**
     * A SortedList places each inserted item at its time-ordered position, and the callback tied
     * to this adapter sends the change notifications.
     */
    override fun createDiffer(adapter: BaseClickableAdapter<MessageListItem, RecyclerView.ViewHolder>)
            = SortedList(MessageListItem::class.java, object : SortedListAdapterCallback<MessageListItem>(this@MessagesAdapter) {
        override fun compare(o1: MessageListItem, o2: MessageListItem) = o1.compareTo(o2)
        // Contents are judged by stableId alone, so an incoming item whose id matches an existing
        // one counts as unchanged and is not rebound.
        override fun areContentsTheSame(oldItem: MessageListItem, newItem: MessageListItem) = oldItem.stableId == newItem.stableId
        override fun areItemsTheSame(item1: MessageListItem, item2: MessageListItem) = item1.stableId == item2.stableId
    })

    private fun bindMessageView(holder: MessageViewHolder, item: MessageListItem, checked: Boolean) {
        holder.textView.text = item.message.path

        // The params are changed in place and set back at the end because recycled holders keep
        // the rules of their previous item; each branch clears the opposite alignment rule before
        // adding its own.
        var params = holder.frameView.layoutParams as RelativeLayout.LayoutParams

        // A direction that is neither OUTGOING nor INCOMING leaves background, colour, avatar and
        // alignment as the recycled view last had them.
        when (MessageDirection.Companion.fromIntValue(item.message.type)) {
            MessageDirection.OUTGOING -> {
                val background = when {
                    // checked wins over selection mode: checked gives index 0, unchecked with
                    // selection mode on gives 1, and unchecked with it off gives 2.
                    checked -> outgoingBackgrounds[0]
                    isSelectionMode() -> outgoingBackgrounds[1]
                    else -> outgoingBackgrounds[2]
                }

                val textColor = when {
                    checked -> outgoingTextColors[0]
                    isSelectionMode() -> outgoingTextColors[1]
                    else -> outgoingTextColors[2]
                }

                holder.frameView.background = background
                holder.textView.setTextColor(textColor)
                // INVISIBLE rather than GONE keeps the avatar's space reserved in the row.
                holder.avatarView.visibility = View.INVISIBLE

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            MessageDirection.INCOMING -> {
                val background = when {
                    checked -> incomingBackgrounds[0]
                    isSelectionMode() -> incomingBackgrounds[1]
                    else -> incomingBackgrounds[2]
                }

                val textColor = when {
                    checked -> incomingTextColors[0]
                    isSelectionMode() -> incomingTextColors[1]
                    else -> incomingTextColors[2]
                }

                holder.frameView.background = background
                holder.textView.setTextColor(textColor)
                holder.avatarView.visibility = View.VISIBLE

                // The avatar loads only when a contact photo URI was given; otherwise the view
                // keeps the drawable it already holds. A failed load shows the default contact
                // icon, and the image is cropped to a circle.
                contactPhotoUri?.let {
                    glideHolder.imageLoader.load(it.toString())
                            .apply(com.bumptech.glide.request.RequestOptions().circleCrop().error(R.drawable.ic_contact_24px))
                            .into(holder.avatarView)
                }

                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            else -> { /* no action required */ }
        }

        holder.frameView.layoutParams = params
    }

    /**
     * The casts assume every holder came from onCreateViewHolder below and every item is a
     * MessageListItem; the shared item views are bound before the message-specific ones.
     */
    override fun bindItemView(item: SelectableItem, checked: Boolean, holder: RecyclerView.ViewHolder) {
        val messageHolder = holder as MessageViewHolder
        bindItemViews(item, checked, messageHolder)
        bindMessageView(messageHolder, item as MessageListItem, checked)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: MessageListItem, position: Int) {
        // The bare cast checks the holder type before delegating and throws ClassCastException for
        // any other holder.
        holder as MessageViewHolder
        super.bindItem(holder, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, so viewType is ignored; the view is not attached here
        // because the RecyclerView adds it itself.
        val view = inflater.inflate(R.layout.message_item, parent, false)
        return MessageViewHolder(view, clickListener, longClickListener)
    }
}
