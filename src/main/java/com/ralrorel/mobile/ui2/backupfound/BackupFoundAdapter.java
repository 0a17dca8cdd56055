/*
 * Lists the actions offered once a backup is found, one row per BackupFoundItem with a title and
 * an icon taken from resources. Rows sit in a SortedList ordered by the declaration order of their
 * BackupFoundAction. Items with the same action are treated as one row whose contents never
 * change.
 */
package com.ralrorel.mobile.ui2.backupfound;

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

public final class BackupFoundAdapter extends ItemListAdapter<HasMorePages, BackupFoundItem, RecyclerView.ViewHolder> {
    public BackupFoundAdapter(Context context, Function2<? super ClickType, ? super BackupFoundItem, Unit> onClick) {
        super(context, onClick);
    }

    @Override
    protected SortedList<BackupFoundItem> createDiffer(BaseClickableAdapter<BackupFoundItem, RecyclerView.ViewHolder> baseClickableAdapter) {
        return new SortedList<>(BackupFoundItem.class, new SortedListAdapterCallback<BackupFoundItem>(this) {
            @Override
            public int compare(BackupFoundItem o1, BackupFoundItem o2) {
                // Enum compareTo uses declaration order, so rows appear as CONNECT,
                // DELETE_AND_CREATE_NEW, BROWSE.
                return o1.getAction().compareTo(o2.getAction());
            }

            @Override
            public boolean areContentsTheSame(BackupFoundItem oldItem, BackupFoundItem newItem) {
                // Because contents count as the same whenever the action matches, replacing an
                // item with a different title or icon for that action does not trigger a rebind.
                return oldItem.getAction() == newItem.getAction();
            }

            @Override
            public boolean areItemsTheSame(BackupFoundItem item1, BackupFoundItem item2) {
                // Identity is the action alone, so a second item with the same action replaces the
                // existing row rather than adding another one.
                return item1.getAction() == item2.getAction();
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, BackupFoundItem item, int position) {
        BackupFoundViewHolder viewHolder = (BackupFoundViewHolder) holder;
        // titleRes is resolved to text through the adapter's context, while iconRes is set
        // directly as an image resource.
        viewHolder.getTitleText().setText(getContext().getString(item.getTitleRes()));
        viewHolder.getIconView().setImageResource(item.getIconRes());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = getInflater().inflate(R.layout.backup_found_item, parent, false);
        return new BackupFoundViewHolder(view, getClickListener(), getLongClickListener());
    }

    public static final class BackupFoundViewHolder extends ClickableViewHolder {
        private final TextView titleText;
        private final ImageView iconView;

        /**
         * Constructs class with provided view and click listener.
         *
         * @param view       the real view of the ViewHolder.
         * @param onClick    the callback for short press.
         * @param onLongClick the callback for long press.
         */
        public BackupFoundViewHolder(View view, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(view, onClick, onLongClick);
            // The backup_found_item layout must provide a TextView with id first_line and an
            // ImageView with id item_icon for these casts.
            View findViewById = view.findViewById(R.id.first_line);
            this.titleText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.item_icon);
            this.iconView = (ImageView) findViewById2;
        }

        /**
         * Returns the view for backup title text.
         *
         * @return the view for backup title text.
         */
        public final TextView getTitleText() {
            return this.titleText;
        }

        /**
         * Returns the backup icon view.
         *
         * @return the backup icon view.
         */
        public final ImageView getIconView() {
            return this.iconView;
        }
    }
}
