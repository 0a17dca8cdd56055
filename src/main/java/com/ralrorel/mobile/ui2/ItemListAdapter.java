/*
 * Base adapter for paged lists that appends one footer row after the differ's items while the
 * footer item reports more pages. Positions below the differ's size are regular items bound by the
 * superclass; the position equal to that size gets view type 1 and is not passed on for binding.
 * The adapter also keeps the RecyclerView it is attached to, and builds the shared-element
 * callback for item transitions. Item updates and removals go through the differ.
 */
package com.ralrorel.mobile.ui2;

import android.app.SharedElementCallback;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;

import kotlin.jvm.internal.Intrinsics;

public abstract class ItemListAdapter<N extends HasMorePages, E, H extends RecyclerView.ViewHolder> extends BaseClickableAdapter<E, H> {
    /**
     * Null means no footer row. Setting it does not notify the adapter, so the row count only
     * changes the next time it is queried.
     */
    private N footerItem;
    /**
     * Set only between attach and detach, and null otherwise.
     */
    private RecyclerView recyclerView;

    public ItemListAdapter(Context context, kotlin.jvm.functions.Function2<? super ClickType, ? super E, kotlin.Unit> onItemAction) {
        super(context, onItemAction);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // View type 1 is the footer shown while more pages are available
    private final boolean isRegularType(int viewType) {
        return viewType != 1;
    }

    /**
     * Reads both transition names from resources on each call and returns a new callback holding
     * them.
     */
    public final SharedElementCallback createSharedElementCallback(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(R.string.transition_item);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.transition_item)");
        String string2 = context.getString(R.string.transition_background);
        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.transition_background)");
        return new ItemListAdapter$createSharedElementCallback$1(string, string2);
    }

    public final N getFooterItem() {
        return this.footerItem;
    }

    protected final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final boolean isEmpty2() {
        return getDiffer().size() == 0;
    }

    public void onItemDeselected(E item) {
        notifyItemChanged(getDiffer().indexOf(item)); // the item's row shows its new state (an edited row its text)
    }

    public void onItemSelected(E item) {
    }

    // Replaces the item that the list holds for this one (same item by the differ's rule), if it holds one
    public void updateItem(E item) {
        int index = getDiffer().indexOf(item);
        if (index != -1) {
            getDiffer().updateItemAt(index, item);
        }
    }

    public void removeItem(E item) {
        getDiffer().remove(item);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public final void setFooterItem(N footerItem) {
        this.footerItem = footerItem;
    }

    @Override
    public int getItemCount() {
        int u = getDiffer().size();
        N footer = this.footerItem;
        // Example: 20 items and a footer whose hasMore is true give 21 rows, while a null footer
        // or one without more pages gives 20.
        return u + ((footer == null || !footer.hasMore()) ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the items is type 1, such as position 20 of 21 rows;
        // getItemCount decides whether that row exists.
        return position == getDiffer().size() ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The footer position never reaches the superclass binding.
        if (isRegularItemAt(position)) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private final boolean isRegularItemAt(int position) {
        return isRegularType(getItemViewType(position));
    }

    /** The list's edit mode was switched (SlicesListFragment): the items are bound again to show or hide their actions. */
    public void notifyEditModeChanged() {
        notifyDataSetChanged();
    }
}
