/*
 * Base RecyclerView adapter that keeps its items in a SortedList built by the subclass and sends
 * item clicks and long clicks to one optional callback. Subclasses create the list in createDiffer
 * and draw rows in bindItem. onBindViewHolder tags each row with its position before handing over.
 * The shared listeners find a clicked view's position through the attached recycler view, or
 * through that tag when none is attached, then look up the item and pass it with a click type to
 * the callback.
 */
package com.ralrorel.mobile.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.ralrorel.acronistrueimage.R

abstract class BaseClickableAdapter<E : Any, H : RecyclerView.ViewHolder>(
        context: Context,
        itemClickCallback: ((ClickType, E) -> Unit)?
): StyledAdapter<H>(context) {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clears the reference only when the detaching view is the remembered one, so a detach
        // from another RecyclerView leaves it in place.
        if (this.recyclerView === recyclerView) this.recyclerView = null
    }

    /**
     * Uses the holder's adapterPosition when the attached recycler view contains the view,
     * otherwise the tag written in onBindViewHolder; the listeners check the result against
     * NO_POSITION.
     */
    private fun positionOf(view: View): Int {
        val holder = recyclerView?.findContainingViewHolder(view)
                ?: return view.getTag(R.id.tag_position) as Int
        return holder.adapterPosition
    }

    /**
     * Runs during construction from the differ initializer, before itemClickCallback is assigned,
     * so an implementation must not rely on the callback here.
     */
    protected abstract fun createDiffer(adapter: BaseClickableAdapter<E, H>): SortedList<E>

    open fun addItem(item: E) {
        differ.add(item)
    }

    open fun setItems(list: List<E>) {
        differ.replaceAll(list)
    }

    fun clearItems() {
        differ.clear()
    }

    fun getItem(position: Int): E = differ.get(position)

    /**
     * Returns true when a callback received the click, false when none is set.
     */
    protected fun notifyClick(clickType: ClickType, data: E): Boolean {
        val cb = itemClickCallback
        if (cb != null) {
            cb(clickType, data)
            return true
        } else {
            return false
        }
    }

    /**
     * The click type is read from the view's tag_click_type tag and defaults to CLICK, so one
     * listener can serve several clickable parts of a row.
     */
    protected val clickListener = View.OnClickListener { view: View ->
        val type: ClickType = view.getTag(R.id.tag_click_type)?.let { it as ClickType } ?: ClickType.CLICK
        val position = positionOf(view)
        if (position == RecyclerView.NO_POSITION) return@OnClickListener
        notifyClick(type, getItem(position))
    }

    protected val longClickListener = View.OnLongClickListener { view ->
        val position = positionOf(view)
        if (position == RecyclerView.NO_POSITION) return@OnLongClickListener true
        notifyClick(ClickType.LONG_CLICK, getItem(position))
        // The long click is reported as consumed even when the row has no position.
        true
    }

    // Created after the listeners and before the callback is stored
    var differ: SortedList<E> = createDiffer(this)
        private set

    protected var itemClickCallback: ((ClickType, E) -> Unit)? = itemClickCallback
        private set

    override fun onBindViewHolder(holder: H, position: Int) {
        // Written here so that positionOf has a fallback when no recycler view is attached.
        holder.itemView.setTag(R.id.tag_position, position)
        bindItem(holder, getItem(position), position)
    }

    protected abstract fun bindItem(holder: H, item: E, position: Int)
}
