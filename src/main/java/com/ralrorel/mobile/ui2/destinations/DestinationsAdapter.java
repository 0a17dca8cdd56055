/*
 * Shows linked destinations in a RecyclerView, one row per DestinationsListItem, kept in a
 * SortedList ordered by date. createDiffer builds that list, and its callback passes inserts,
 * moves and changes on to this adapter. onCreateViewHolder inflates a row and attaches the base
 * adapter's click and long-click listeners. bindItem then fills the row's text and icon from an
 * item, and clicks reach the Function2 given to the constructor.
 */
package com.ralrorel.mobile.ui2.destinations;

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

import org.jetbrains.annotations.NotNull;

public final class DestinationsAdapter extends ItemListAdapter<HasMorePages, DestinationsListItem, RecyclerView.ViewHolder> {


    @NotNull
    @Override
    protected SortedList<DestinationsListItem> createDiffer(@NotNull final BaseClickableAdapter<DestinationsListItem, RecyclerView.ViewHolder> adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        // Passing this adapter to SortedListAdapterCallback means every change to the SortedList
        // notifies the adapter, so the RecyclerView updates without a full notifyDataSetChanged.
        return new SortedList<>(DestinationsListItem.class, new SortedListAdapterCallback<DestinationsListItem>(this) {

            @Override
            public boolean areContentsTheSame(@NotNull DestinationsListItem oldItem, @NotNull DestinationsListItem newItem) {
                Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
                Intrinsics.checkParameterIsNotNull(newItem, "newItem");
                // Contents count as unchanged whenever the ids are equal, so SortedList reports no
                // change for an item whose id stays the same.
                return Intrinsics.areEqual(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areItemsTheSame(@NotNull DestinationsListItem item1, @NotNull DestinationsListItem item2) {
                Intrinsics.checkParameterIsNotNull(item1, "item1");
                Intrinsics.checkParameterIsNotNull(item2, "item2");
                // SortedList uses this identity check, by id, together with compare to find an
                // item that is already in the list.
                return Intrinsics.areEqual(item1.getId(), item2.getId());
            }

            @Override
            public int compare(@NotNull DestinationsListItem o1,@NotNull DestinationsListItem o2) {
                Intrinsics.checkParameterIsNotNull(o1, "o1");
                Intrinsics.checkParameterIsNotNull(o2, "o2");
                // Dates compare as plain strings, so the order is lexicographic: "9" sorts after
                // "10" because '9' is greater than '1'. Rows run in time order only for a date
                // format whose characters sort the same way as time does.
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }

    /**
     * Holds the three views of one destination row, looked up once when the holder is created so
     * that binding does not search the layout again.
     */
    public static final class DestinationViewHolder extends ClickableViewHolder {
        private final ImageView serverIcon;
        private final TextView firstLine;
        private final TextView secondLine;


        @NotNull
        public final ImageView getServerIcon() {
            return serverIcon;
        }

        @NotNull
        public final TextView getFirstLine() {
            return firstLine;
        }

        @NotNull
        public final TextView getSecondLine() {
            return secondLine;
        }

        /**
         * Each lookup throws if the inflated layout lacks the id, so destination_item must contain
         * first_line, second_line and server_icon.
         */
        public DestinationViewHolder(@NotNull View itemView,@NotNull final View.OnClickListener onClick,@NotNull final View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            Intrinsics.checkParameterIsNotNull(onClick, "onClick");
            Intrinsics.checkParameterIsNotNull(onLongClick, "onLongClick");
            View view = itemView.findViewById(R.id.first_line);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.first_line)");
            this.firstLine = (TextView) view;
            view = itemView.findViewById(R.id.second_line);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.second_line)");
            this.secondLine = (TextView) view;
            view = itemView.findViewById(R.id.server_icon);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.server_icon)");
            this.serverIcon = (ImageView) view;
        }
    }

    /**
     * onClick is handed to the base adapter; DestinationsFragment supplies it as an
     * ItemClickHandler.
     */
    public DestinationsAdapter(@NotNull Context context,@NotNull Function2<? super ClickType, ? super DestinationsListItem, Unit> onClick) {
        super(context, onClick);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * The cast holds because onCreateViewHolder creates only DestinationViewHolder. The second
     * line always shows the item's date inside the linked-text string, while the first line and
     * the icon depend on the item's type.
     */
    @Override
    protected void bindItem(@NotNull RecyclerView.ViewHolder holder,@NotNull DestinationsListItem item, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(item, "item");
        DestinationViewHolder viewHolder = (DestinationViewHolder) holder;
        TextView oSecondLine = viewHolder.getSecondLine();
        String oDate = getContext().getString(R.string.linked_destinations_linked_text, item.getDate());
        oSecondLine.setText(oDate);

        // Only LOCAL and CLOUD set the first line and the icon. For either type a null name falls
        // back to a label for that type: a LOCAL item with no name shows the local PC label beside
        // the PC icon.
        switch(item.getType()) {
            case LOCAL:
                TextView oFirstLine = viewHolder.getFirstLine();
                String pName = item.getName();
                if(pName==null) {
                    pName = this.getContext().getString(R.string.destination_type_local_pc_name);
                }
                oFirstLine.setText(pName);
                viewHolder.getServerIcon().setImageResource(R.drawable.ic_pc_24px);
                break;
            case CLOUD:
                oFirstLine = viewHolder.getFirstLine();
                pName = item.getName();
                if (pName == null) {
                    pName = this.getContext().getString(R.string.destination_type_cloud_name);
                }

                oFirstLine.setText(pName);
                viewHolder.getServerIcon().setImageResource(R.drawable.ic_cloud_24px);
                break;
        }

    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches rows itself. viewType is not
     * used, since every row shares one layout.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = this.getInflater().inflate(
                R.layout.destination_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemView, "layoutInflater.inflate(R…tion_item, parent, false)");
        return new DestinationViewHolder(itemView, this.getClickListener(), this.getLongClickListener());
    }
}
