/*
 * Shows the About entries in a RecyclerView. Items are kept in a SortedList that is ordered,
 * matched and compared only by their type's id. Each row is inflated from the about_item layout
 * into an AboutViewHolder, and bindItem then fills its title, optional subtitle and end image. The
 * click and long-click listeners come from the base adapter and are given to each holder when it
 * is created.
 */
package com.ralrorel.mobile.ui2.cloud.about;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class AboutAdapter extends ItemListAdapter<HasMorePages, AboutListItem, RecyclerView.ViewHolder> {

    public AboutAdapter(Context context, Function2<? super ClickType, ? super AboutListItem, Unit> listener) {
        super(context, listener);
    }

    @Override
    protected SortedList<AboutListItem> createDiffer(BaseClickableAdapter<AboutListItem, RecyclerView.ViewHolder> adapter) {
        // The callback is bound to this adapter, so SortedList changes reach the RecyclerView as
        // notifications. Because items match by type id, the list holds at most one item per
        // AboutItemType, and adding another item of the same type replaces the existing one.
        return new SortedList<AboutListItem>(AboutListItem.class, new SortedListAdapterCallback<AboutListItem>(this) {


            @Override
            public boolean areContentsTheSame(AboutListItem oldItem, AboutListItem newItem) {
                {
                    // Content equality uses only the type id, the same test as areItemsTheSame. An
                    // item of the same type whose title, subtitle or visibility changed therefore
                    // does not count as changed.
                    return oldItem.getType().getId() == newItem.getType().getId();

                }

            }

            @Override
            public boolean areItemsTheSame(AboutListItem item1, AboutListItem item2) {
                {
                    return item1.getType().getId() == item2.getType().getId();
                }
            }

            @Override
            public int compare(AboutListItem o1, AboutListItem o2) {
                {
                    // Ids are enum ordinals, so rows follow declaration order: HELP (0) sorts
                    // before LICENSE_AGREEMENT (2), which sorts before FOLLOW_US (4).
                    return Intrinsics.compare(o1.getType().getId(), o2.getType().getId());
                }
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, AboutListItem item, int size) {
        // The cast holds because onCreateViewHolder here only returns AboutViewHolder instances.
        AboutViewHolder holder1 = (AboutViewHolder) holder;
        // Uses GONE rather than INVISIBLE, so a hidden end image takes no space in the row.
        holder1.getEndImage().setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
        holder1.getFirstLine().setText(getContext().getString(item.getTitleRes()));
        // A subtitle id of 0 means no subtitle, and the second line is hidden. Setting VISIBLE
        // again in the other branch is needed because a recycled holder may still carry GONE from
        // an earlier row.
        if (item.getSubtitleRes() == 0) {
            holder1.getSecondLine().setVisibility(View.GONE);
        } else {

            holder1.getSecondLine().setVisibility(View.VISIBLE);

            holder1.getSecondLine().setText(getContext().getString(item.getSubtitleRes()));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the view itself, while
        // parent still supplies the layout params.
        View view = getInflater().inflate(R.layout.about_item, parent, false);
        View.OnClickListener clickListener = getClickListener();
        View.OnLongClickListener longClickListener = getLongClickListener();
        return new AboutViewHolder(view, clickListener, longClickListener);
    }

    /**
     * Looks up the three child views once, when the holder is created, so binding a row does no
     * view lookups.
     */
    public final static class AboutViewHolder extends ClickableViewHolder {

        private final ImageView endImage;
        private final TextView firstLine;
        private final TextView secondLine;

        public AboutViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);

            View view = itemView.findViewById(R.id.end_image);
            endImage = ((ImageView) view);

            View view2 = itemView.findViewById(R.id.first_line);
            firstLine = ((TextView) view2);

            View view3 = itemView.findViewById(R.id.second_line);
            secondLine = ((TextView) view3);
        }

        public final TextView getFirstLine() {
            return firstLine;
        }

        public final ImageView getEndImage() {
            return endImage;
        }

        public final TextView getSecondLine() {
            return secondLine;
        }
    }
}
