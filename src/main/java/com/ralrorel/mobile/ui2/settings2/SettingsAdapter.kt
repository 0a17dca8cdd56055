/*
 * Shows settings rows in a RecyclerView as either a normal row (start icon, title, optional
 * subtitle, and a counter or a switch) or an editable row that animates between a locked text view
 * and an EditText. Items live in a SortedList ordered by settingsItem id, and add, update and
 * remove first look up the existing entry by index. Tapping a normal row with a visible switch
 * toggles the switch, and its checked-change listener updates the item, re-tints the icon and
 * reports the click. On an editable row, the item's checked state picks the scene, and the
 * keyboard's editor action saves the text and clicks the row. getItemEditText reads the live typed
 * text back from a row that is currently bound.
 */
package com.ralrorel.mobile.ui2.settings2

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.paging.HasMorePages
import com.ralrorel.mobile.ui2.ClickType
import com.ralrorel.mobile.ui2.ClickableViewHolder
import com.ralrorel.mobile.ui2.BaseClickableAdapter
import com.ralrorel.mobile.ui2.ItemListAdapter
import com.ralrorel.mobile.ui2.util.hideKeyboard
import com.ralrorel.mobile.ui2.util.showKeyboard
import com.ralrorel.mobile.util.ViewUtils

class SettingsAdapter(context: Context, callback: (clickType: ClickType, item: SettingsListItem) -> Unit) :
    ItemListAdapter<HasMorePages, SettingsListItem, RecyclerView.ViewHolder>(context, callback) {
    class SettingsViewHolder(itemView: View, clickListener: View.OnClickListener, longClickListener: View.OnLongClickListener) :
            ClickableViewHolder(itemView, clickListener, longClickListener) {
        val divider: View = itemView.findViewById(R.id.divider)
        val textsFrame: LinearLayout = itemView.findViewById(R.id.texts_frame)
        val firstLine: TextView = itemView.findViewById(R.id.first_line)
        val secondLine: TextView = itemView.findViewById(R.id.second_line)
        val startIcon: ImageView = itemView.findViewById(R.id.start_icon)
        val endIcon: ImageView = itemView.findViewById(R.id.end_icon)
        val switchView: SwitchCompat = itemView.findViewById(R.id.switch_view)
        val counterView: TextView = itemView.findViewById(R.id.counter_view)

        init {
            // The default root click is replaced: with the switch visible, a tap toggles the
            // switch through performClick, and the report then comes from the switch's
            // checked-change listener set in bindItem, not from onClick here.
            rootView!!.setOnClickListener { view ->
                if (switchView.visibility == View.VISIBLE) {
                    switchView.performClick()   //  simulate switchView click if it's visible
                } else {
                    onClick(view)
                }
            }
            // Tags the switch with CHECK_CLICK under tag_click_type, so clicks forwarded with the
            // switch as the view carry that type.
            switchView.setTag(R.id.tag_click_type, ClickType.CHECK_CLICK)
        }
    }

    /**
     * The locked frame and the EditText are inflated without being attached; each Scene below puts
     * one of them into rootViewGroup when TransitionManager.go enters it.
     */
    class EditableViewHolder(itemView: View, clickListener: View.OnClickListener, longClickListener: View.OnLongClickListener) :
            ClickableViewHolder(itemView, clickListener, longClickListener) {
        /**
         * Throws ClassCastException if the root of settings_item_editable is not a ViewGroup.
         */
        val rootViewGroup = rootView as ViewGroup
        val divider: View = itemView.findViewById(R.id.divider)
        val textsFrame: View =
            LayoutInflater.from(itemView.context).inflate(R.layout.settings_item_editable_locked, rootViewGroup, false)
        val firstLine: TextView = textsFrame.findViewById(R.id.first_line)
        val lockedText: TextView = textsFrame.findViewById(R.id.text)
        val editText: EditText =
            LayoutInflater.from(itemView.context).inflate(R.layout.settings_item_editable_unlocked, rootViewGroup, false) as EditText
        val lockedScene = Scene(rootViewGroup, textsFrame)
        val unlockedScene = Scene(rootViewGroup, editText).apply {
            // Runs after the unlocked scene is entered: it focuses the field, moves the caret to
            // the end of the existing text and opens the keyboard.
            setEnterAction(Runnable {
                editText.requestFocus()
                editText.setSelection(editText.length())
                showKeyboard(editText)
            })
            // Runs when the unlocked scene is left, so focus and the keyboard do not outlive the
            // visible EditText.
            setExitAction(Runnable {
                editText.clearFocus()
                hideKeyboard(editText)
            })
        }

        val transitionSet = TransitionSet().apply {
            // ChangeBounds only animates views whose transition name equals transition_item, while
            // the Fade below applies to every view changing visibility; both use the system long
            // animation time.
            val changeBounds = ChangeBounds().also {
                it.interpolator = AnticipateOvershootInterpolator(1.0f)
                it.duration = itemView.context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
                it.addTarget(itemView.context.getString(R.string.transition_item))
                // Animates the clip bounds instead of resizing the target views during the bounds
                // change.
                it.resizeClip = true
            }
            addTransition(changeBounds)

            val fadeTransition = Fade().also {
                it.duration = itemView.context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            }
            addTransition(fadeTransition)
        }
    }

    /**
     * Resolved lazily on first use and then cached, so a theme change after that first use is not
     * picked up.
     */
    private val activeItemIconColor by lazy { ViewUtils.getThemeColor(context, R.attr.iconActiveTintColor) }
    private val inactiveItemIconColor by lazy { ViewUtils.getThemeColor(context, R.attr.iconDisabledTintColor) }

    /**
     * Orders rows by settingsItem id, not by insertion order; SortedListAdapterCallback forwards
     * inserts, moves and changes to this adapter.
     */
    override fun createDiffer(adapter: BaseClickableAdapter<SettingsListItem, RecyclerView.ViewHolder>) =
        SortedList(SettingsListItem::class.java, object : SortedListAdapterCallback<SettingsListItem>(this) {
            override fun compare(o1: SettingsListItem, o2: SettingsListItem): Int {
                return o1.settingsItem.id.compareTo(o2.settingsItem.id)
            }

            // Decides whether a matched row needs rebinding; a change in any field not listed here
            // does not trigger a rebind.
            override fun areContentsTheSame(oldItem: SettingsListItem, newItem: SettingsListItem): Boolean {
                return oldItem.settingsItem == newItem.settingsItem &&
                        oldItem.counter == newItem.counter &&
                        oldItem.subtitleRes == newItem.subtitleRes &&
                        oldItem.subtitle == newItem.subtitle
            }

            // Row identity is the settingsItem alone, so indexOf finds an entry with the same id
            // and settingsItem even when its counter or subtitle differ.
            override fun areItemsTheSame(item1: SettingsListItem, item2: SettingsListItem): Boolean {
                return item1.settingsItem == item2.settingsItem
            }
        })

    /**
     * Items that are not already in the list are ignored rather than added.
     */
    override fun updateItem(item: SettingsListItem) {
        val index = differ.indexOf(item)
        if (index != -1) {
            differ.updateItemAt(index, item)
        }
    }

    /**
     * Works as an upsert: an entry matching by settingsItem is replaced in place, and only a new
     * one goes through the base add.
     */
    override fun addItem(item: SettingsListItem) {
        val index = differ.indexOf(item)
        if (index != -1) {
            differ.updateItemAt(index, item)
        } else {
            super.addItem(item)
        }
    }

    /**
     * Removing an item that is not in the list does nothing.
     */
    override fun removeItem(item: SettingsListItem) {
        val index = differ.indexOf(item)
        if (index != -1) {
            differ.removeItemAt(index)
        }
    }

    /**
     * Linear scan by settingsItem; returns false when no row matches.
     */
    fun isItemChecked(settingsItem: SettingsItem) : Boolean {
        for (i in 0 until differ.size()) {
            if (differ.get(i).settingsItem == settingsItem) {
                return differ.get(i).isChecked
            }
        }
        return false
    }

    /**
     * Returns the live Editable only if the matching item is checked and its row is currently laid
     * out; it returns null when no item matches, the item is unchecked, recyclerView is null or
     * the row is scrolled off-screen. Only the first match is checked.
     */
    fun getItemEditText(settingsItem: SettingsItem) : Editable? {
        for (i in 0 until differ.size()) {
            if (differ.get(i).settingsItem == settingsItem) {
                if (differ.get(i).isChecked) {
                    val itemView = recyclerView?.findViewHolderForAdapterPosition(i)?.itemView
                    val viewHolder = itemView?.let { recyclerView?.getChildViewHolder(it) }
                    if (viewHolder is EditableViewHolder) {
                        return viewHolder.editText.getText()
                    }
                }
                break;
            }
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        // Editable items get their own view type, so the two holder kinds are never recycled into
        // each other.
        return if (getItem(position).isEditable) {
            EDIT_TEXT_VIEW_TYPE
        } else {
            NORMAL_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NORMAL_VIEW_TYPE -> {
                SettingsViewHolder(
                    inflater.inflate(
                        R.layout.settings_item,
                        parent,
                        false
                    ), clickListener, longClickListener
                )
            }
            EDIT_TEXT_VIEW_TYPE -> {
                EditableViewHolder(
                    inflater.inflate(
                        R.layout.settings_item_editable,
                        parent,
                        false
                    ), clickListener, longClickListener
                )
            }
            else -> throw IllegalArgumentException("Unknown viewType=$viewType")
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, item: SettingsListItem, position: Int) {
        when (holder) {
            is SettingsViewHolder -> {
                holder.divider.visibility = if (item.isVisible) View.VISIBLE else View.GONE
                holder.endIcon.setImageResource(item.endIconRes)
                bindStartIcon(item, holder)
                holder.firstLine.text = context.getString(item.titleRes)
                // A subtitle resource id above 0 wins over the subtitle string; with subtitleRes 0
                // and an empty subtitle, the text is cleared and hidden, so a recycled row shows
                // no old subtitle.
                if (item.subtitleRes > 0) {
                    holder.secondLine.text = context.getString(item.subtitleRes)
                    holder.secondLine.visibility = View.VISIBLE
                } else if (!item.subtitle.isNullOrEmpty()) {
                    holder.secondLine.text = item.subtitle
                    holder.secondLine.visibility = View.VISIBLE
                } else {
                    holder.secondLine.text = null
                    holder.secondLine.visibility = View.GONE
                }

                val firstLineColorAttr =
                    if (item.isAttention) {
                        R.attr.themedAttentionColor
                    } else {
                        android.R.attr.textColorPrimary
                    }
                holder.firstLine.setTextColor(ViewUtils.getThemeColor(context, firstLineColorAttr))

                // Both are reset first, then at most one is shown, with the counter winning; for
                // example, hasCounter with counter 0 and hasSwitch shows the switch.
                holder.counterView.visibility = View.GONE
                holder.switchView.visibility = View.GONE
                if (item.hasCounter && item.counter > 0) {
                    holder.counterView.visibility = View.VISIBLE
                    holder.counterView.text = item.counter.toString()
                } else if (item.hasSwitch) {
                    holder.switchView.visibility = View.VISIBLE
                }
                // The old listener is removed before isChecked is set, so binding does not change
                // the item or report a click.
                holder.switchView.setOnCheckedChangeListener(null)
                holder.switchView.isChecked = item.isSwitchOn
                holder.switchView.setTag(R.id.tag_position, position)
                // The listener captures this bind's item and holder; a toggle stores the new
                // state, re-tints the start icon through bindStartIcon and forwards the click with
                // the switch as the view.
                holder.switchView.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                    item.setSwitchOn(isChecked)
                    bindStartIcon(item, holder)
                    holder.onClick(buttonView)
                }
                // Makes both branches of the when expression evaluate to Unit.
                Unit
            }
            is EditableViewHolder -> {
                holder.divider.visibility = if (item.isVisible) View.VISIBLE else View.GONE
                holder.firstLine.text = context.getString(item.titleRes)

                val firstLineColorAttr =
                    if (item.isAttention) {
                        R.attr.themedAttentionColor
                    } else {
                        android.R.attr.textColorPrimary
                    }
                holder.firstLine.setTextColor(ViewUtils.getThemeColor(context, firstLineColorAttr))
                holder.lockedText.text = item.subtitle

                // Each bind resets the field to the stored subtitle, so text that was typed but
                // never submitted through the editor action is discarded.
                holder.editText.setText(item.subtitle)
                // Saves the typed text, then clicks the row root, which goes through the holder's
                // click listener; returning true consumes the action for every actionId.
                holder.editText.setOnEditorActionListener { v, actionId, event ->
                    item.setEditedText(v.text.toString())
                    holder.rootView!!.performClick()
                    true
                }
                // stop running transitions, then switch to the scene matching the checked state
                TransitionManager.endTransitions(holder.rootViewGroup)
                TransitionManager.go(
                    if (item.isChecked) holder.unlockedScene else holder.lockedScene,
                    holder.transitionSet
                )
                Unit
            }
            else -> {
                // no need to bind for other
            }
        }
    }

    private fun bindStartIcon(item: SettingsListItem, holder: SettingsViewHolder) {
        // A switch row whose switch is off gets the disabled tint; every other row with an icon
        // gets the active tint.
        if (item.iconId > 0) {
            val iconColor = if (item.hasSwitch && !item.isSwitchOn) {
                inactiveItemIconColor
            } else {
                activeItemIconColor
            }

            // The !! throws if the drawable for iconId cannot be loaded.
            val originDrawable = ResourcesCompat.getDrawable(context.resources, item.iconId, context.theme)!!
            val icon = ViewUtils.tintDrawable(originDrawable, iconColor)
            holder.startIcon.setImageDrawable(icon)
            (holder.textsFrame.layoutParams as RelativeLayout.LayoutParams).apply {
                // addRule replaces any earlier END_OF rule on these shared params, so the text
                // frame follows the icon when there is one and start_space when there is not.
                addRule(RelativeLayout.END_OF, R.id.start_icon)
            }
        } else {
            holder.startIcon.setImageResource(0)
            (holder.textsFrame.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.END_OF, R.id.start_space)
            }
        }
    }

    companion object {
        /**
         * Only their distinctness matters; they serve as view type keys.
         */
        private const val NORMAL_VIEW_TYPE = 0
        private const val EDIT_TEXT_VIEW_TYPE = 5
    }
}
