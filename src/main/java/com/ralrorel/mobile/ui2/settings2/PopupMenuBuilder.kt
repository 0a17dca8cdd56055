package com.ralrorel.mobile.ui2.settings2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.FrameLayout

/**
 * The list of a popup menu made of sections of single choices (e.g. sort field, then sort order): each section marks
 * its selected entry, and a click on an entry hands its value to the section's listener. Set as the adapter of a
 * ListPopupWindow.
 */
class PopupMenuBuilder(private val context: Context) : BaseAdapter() {

    private class Section<T>(val selected: T, val entries: List<PopupMenuEntry<T>>, val onClick: (T) -> Unit)

    private class Row(val section: Section<*>?, val entry: PopupMenuEntry<*>?)

    private val rows = mutableListOf<Row>()

    /** Adds a section: [entries] in order, the one whose value is [selected] checked; [onClick] gets the chosen value. */
    fun <T> setItems(selected: T, entries: List<PopupMenuEntry<T>>, onClick: (T) -> Unit) {
        val section = Section(selected, entries, onClick)
        if (rows.isNotEmpty()) {
            rows.add(Row(null, null))
        }
        entries.forEach { rows.add(Row(section, it)) }
        notifyDataSetChanged()
    }

    /** The width the widest row needs, for ListPopupWindow.setContentWidth. */
    fun getContentWidth(): Int {
        val parent = FrameLayout(context)
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var width = 0
        for (position in rows.indices) {
            val view = getView(position, null, parent)
            view.measure(spec, spec)
            width = maxOf(width, view.measuredWidth)
        }
        return width
    }

    override fun getCount() = rows.size

    override fun getItem(position: Int): Any? = rows[position].entry?.value

    override fun getItemId(position: Int) = position.toLong()

    override fun getViewTypeCount() = 2

    override fun getItemViewType(position: Int) = if (rows[position].entry == null) 1 else 0

    override fun isEnabled(position: Int) = rows[position].entry != null

    override fun areAllItemsEnabled() = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = rows[position]
        val entry = row.entry
        if (entry == null) {
            return convertView ?: View(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (context.resources.displayMetrics.density + 0.5f).toInt())
                setBackgroundColor(0x1f000000)
            }
        }
        val view = (convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        view.setText(entry.titleRes)
        view.isChecked = entry.value == row.section!!.selected
        view.setOnClickListener { click(row.section, entry) }
        return view
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> click(section: Section<T>, entry: PopupMenuEntry<*>) {
        section.onClick(entry.value as T)
    }
}
