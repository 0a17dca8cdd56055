/*
 * Lists destinations in a RecyclerView, each as a two-line row with an icon, kept in a SortedList
 * ordered by name and then by type. Rows are matched by destination id alone, both for identity
 * and for contents. Binding picks the first line, second line, icon and enabled state from the
 * item, and rows with no archive are disabled with the side text shown. The delete icon appears
 * only on rows that have an archive while the editor reports editable, and clicking it dispatches
 * ACTION_CLICK with that row's item through notifyClick.
 */
package com.ralrorel.mobile.ui2.archivepassword2;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.destinations.DestinationType;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;
import com.ralrorel.mobile.util.DateFormatter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function2;

public final class DestinationListAdapter
        extends ItemListAdapter<HasMorePages, DestinationsListItem, RecyclerView.ViewHolder> {

    @Override
    public final DestinationListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same two-line layout, so viewType is not read.
        View view = this.getInflater().inflate(R.layout.item_two_lines_with_icon, parent, false);

        View.OnClickListener clickListener = this.getClickListener();
        View.OnLongClickListener longClickListener = this.getLongClickListener();
        return new DestinationListAdapter.ItemHolder(view, clickListener
            , longClickListener
        );
    }

    @Override
    protected SortedList<DestinationsListItem> createDiffer(BaseClickableAdapter<DestinationsListItem, RecyclerView.ViewHolder> adapter) {
        // The SortedListAdapterCallback forwards inserts, moves and changes straight to this
        // adapter.
        return new SortedList<>(DestinationsListItem.class, new SortedListAdapterCallback<DestinationsListItem>(this) {
            @Override
            public boolean areContentsTheSame(DestinationsListItem oldItem, DestinationsListItem newItem) {
                // Contents are judged by id as well, so an item whose id is unchanged counts as
                // unchanged.
                return java.util.Objects.equals(oldItem.getDestinationId(), newItem.getDestinationId());
            }

            @Override
            public boolean areItemsTheSame(DestinationsListItem item1, DestinationsListItem item2) {
                return java.util.Objects.equals(item1.getDestinationId(), item2.getDestinationId());
            }

            @Override
            public int compare(DestinationsListItem o1, DestinationsListItem o2) {
                // Sorts by destination name and uses type only to order equal names;
                // compareValuesBy places null before non-null values.
                return ComparisonsKt.compareValuesBy(o1, o2, NameSelector.NAME, TypeSelector.TYPE);
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, DestinationsListItem item, int position) {
        DestinationListAdapter.ItemHolder castedHolder = (DestinationListAdapter.ItemHolder) holder;
        View itemView = castedHolder.itemView;
        Resources resources = itemView.getResources();

        // Cloud destinations show a fixed resource label instead of their own name.
        castedHolder.getFirstLineText().setText(item.getDestinationType() == DestinationType.CLOUD ? resources.getText(R.string.destination_type_cloud_name) : item.getDestinationName());
        Long timestamp = item.getTimestamp();
        String sizeText = timestamp != null ? Formatter.formatFileSize(this.getContext(), timestamp.longValue()) : null;
        String dateText = item.getArchiveId() == null ? resources.getString(R.string.fragment_destinations_item_incomplete) : DateFormatter.INSTANCE.format(item.getArchiveId());
        // When a size text exists, both parts go into the two-argument format string; otherwise
        // the second line is the date or incomplete text alone, as with a null timestamp.
        castedHolder.getSecondLineText().setText(sizeText != null ? resources.getString(R.string.fragment_destinations_item_second_line, sizeText, dateText) : dateText);
        // 0 and 8 are View.VISIBLE and View.GONE, so the offline side text shows only for items
        // without an archive.
        castedHolder.getSideText().setVisibility(item.isNoArchive() ? 0 : 8);
        int iconRes;
        // Only CLOUD and LOCAL have icons, and any other type throws; a null type fails at the
        // switch itself.
        switch (item.getDestinationType()) {
            case CLOUD:
                iconRes = R.drawable.ic_folder_cloud_48px;
                break;
            case LOCAL:
                iconRes = R.drawable.ic_folder_pc_48px;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        castedHolder.getIcon().setImageResource(iconRes);
        View holderItemView = holder.itemView;
        // A row without an archive is disabled along with its icon.
        holderItemView.setEnabled(!item.isNoArchive());
        castedHolder.getIcon().setEnabled(!item.isNoArchive());
        // Needs both an archive and an editable editor; the editor is asked on every bind, so a
        // change in editability shows once rows are rebound.
        castedHolder.getDeleteIcon().setVisibility(!item.isNoArchive() && this.editor.isEditable() ? 0 : 8);
    }

    public DestinationListAdapter(Context context,
                                  DestinationListEditor destinationListEditor,
                                  Function2<? super ClickType, ? super DestinationsListItem, Unit> action) {
        super(context, action);
        this.editor = destinationListEditor;
    }

    /**
     * Static bridge that lets the holder's listener call notifyClick; the listener ignores the
     * boolean result.
     */
    public static final boolean dispatchAction(DestinationListAdapter adapter, ClickType clickType, DestinationsListItem item) {
        return adapter.notifyClick(clickType, item);
    }

    public final class ItemHolder extends ClickableViewHolder {


        public final TextView getFirstLineText() {
            return this.firstLineText;
        }


        public final TextView getSecondLineText() {
            return this.secondLineText;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getSideText() {
            return this.sideText;
        }

        public final ImageView getDeleteIcon() {
            return this.sideIcon;
        }

        public ItemHolder(View itemView,
                          View.OnClickListener onClick,
                          View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            View found = itemView.findViewById(R.id.item_first_line_text);
            this.firstLineText = (TextView) found;
            found = itemView.findViewById(R.id.item_second_line_text);
            this.secondLineText = (TextView) found;
            found = itemView.findViewById(R.id.item_icon);
            this.icon = (ImageView) found;
            found = itemView.findViewById(R.id.item_side_text);
            this.sideText = (TextView) found;
            found = itemView.findViewById(R.id.item_side_icon);
            this.sideIcon = (ImageView) found;
            // The side text and icon are fixed for each holder, and binding only toggles their
            // visibility.
            this.sideText.setText(R.string.fragment_destinations_item_offline);
            this.sideIcon.setImageResource(R.drawable.ic_delete_24dp);
            this.sideIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DestinationListAdapter adapter = DestinationListAdapter.this;
                    // Resolves the item from the holder's adapter position when the click happens,
                    // not when the row was bound.
                    int position = ItemHolder.this.getAdapterPosition();
                    DestinationListAdapter.dispatchAction(adapter, ClickType.ACTION_CLICK, adapter.getItem(position));
                }
            });
        }

        private final TextView firstLineText;
        private final TextView secondLineText;
        private final ImageView icon;
        private final TextView sideText;
        private final ImageView sideIcon;

    }

    private final DestinationListEditor editor;
}
