/*
 * Shows account-provider entries in a RecyclerView. The adapter keeps its items in a SortedList
 * ordered by type id and inflates one row layout per item. It then fills each row's divider, icon,
 * title and optional subtitle. Clicks and long clicks are wired through listeners from the base
 * adapter, which route them to the event handler given to the constructor. Each row's child views
 * are looked up once in the view holder and reused on every bind.
 */
package com.ralrorel.mobile.ui2.accountprovider;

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

public final class AccountProviderAdapter extends ItemListAdapter<HasMorePages, AccountProviderItem, RecyclerView.ViewHolder> {

    /**
     * Builds the sorted backing list. The callback is tied to this adapter, so inserts, removals,
     * moves and changes in the list are reported to the RecyclerView as they happen.
     */
    @Override
    protected SortedList<AccountProviderItem> createDiffer(BaseClickableAdapter<AccountProviderItem, RecyclerView.ViewHolder> baseClickableAdapter) {

        return new SortedList<>(AccountProviderItem.class,
        new SortedListAdapterCallback<AccountProviderItem>(this) {

            @Override
            public boolean areContentsTheSame(AccountProviderItem oldItem, AccountProviderItem newItem) {
                // Contents count as equal whenever the type ids match. So changing the title, icon
                // or subtitle of an item whose type is already listed does not by itself mark the
                // row as changed.
                return oldItem.getType().getId() == newItem.getType().getId();
            }

            @Override
            public boolean areItemsTheSame(AccountProviderItem item1, AccountProviderItem item2) {
                return item1.getType().getId() == item2.getType().getId();
            }

            @Override
            public int compare(AccountProviderItem o1, AccountProviderItem o2) {
                // Orders rows by type id, which is the enum ordinal: PHONE comes first and
                // LEGAL_INFORMATION last, whatever the insertion order. Two items of the same type
                // compare equal and are treated as one entry.
                return Integer.compare(o1.getType().getId(), o2.getType().getId());
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, AccountProviderItem item, int position) {

        // The cast holds because onCreateViewHolder only creates AccountProviderViewHolder.
        final AccountProviderViewHolder holder = (AccountProviderViewHolder) viewHolder;
        holder.getDivider().setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);

        // Resource ids are positive, so zero or less means no icon. The drawable is cleared so a
        // recycled row does not keep the previous item's icon.
        if (item.getIconRes() > 0) {
            holder.getStartIcon().setImageResource(item.getIconRes());
        } else {
            holder.getStartIcon().setImageDrawable(null);
        }
        holder.getFirstLine().setText(getContext().getString(item.getTitleRes()));
        // The second line is hidden when the subtitle is null or empty, and also for non-clickable
        // items that have text. For example, a clickable item with subtitle "x" shows it, but the
        // same item with clickable false does not.
        if (item.getSubtitle() == null || item.getSubtitle().length() == 0 || !item.isClickable()){
            holder.getSecondLine().setVisibility(View.GONE);
        } else {
            holder.getSecondLine().setVisibility(View.VISIBLE);
            holder.getSecondLine().setText(item.getSubtitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        final View itemView = getInflater().inflate(R.layout.account_provider_item, parent, false);
        final View.OnClickListener onClick = getClickListener();
        final View.OnLongClickListener onLongClick = getLongClickListener();

        return new AccountProviderViewHolder(itemView, onClick, onLongClick);
    }

    public AccountProviderAdapter(Context context, Function2<? super ClickType, ? super AccountProviderItem, Unit> eventHandler) {
        super(context, eventHandler);
    }


    /**
     * Caches the four child views of one row so that binding needs no view lookups.
     */
    public static final class AccountProviderViewHolder extends ClickableViewHolder {

        private final View divider;
        private final ImageView startIcon;
        private final TextView firstLine;
        private final TextView secondLine;

        public final View getDivider() {
            return divider;
        }

        public final TextView getFirstLine() {
            return firstLine;
        }

        public final ImageView getStartIcon() {
            return startIcon;
        }

        public final TextView getSecondLine() {
            return secondLine;
        }

        public AccountProviderViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);

            // The casts below assume the row layout declares these ids as an ImageView and
            // TextViews; any other view type fails here with a ClassCastException.
            View findViewById = itemView.findViewById(R.id.divider);
            divider = findViewById;

            View findViewById2 = itemView.findViewById(R.id.start_icon);
            startIcon = (ImageView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.first_line);
            firstLine = (TextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.second_line);
            secondLine = (TextView) findViewById4;
        }

    }

}
