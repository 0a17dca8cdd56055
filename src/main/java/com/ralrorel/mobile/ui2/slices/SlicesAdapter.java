/*
 * Shows the slices of a backup as a sorted list. A single summary "all backups" row comes first,
 * followed by slices in descending id order. Each row shows a date (or an incomplete label), a
 * formatted size and an icon. The SlicesListEditor is read on every bind: in edit mode each row
 * shows a delete icon, and otherwise the first row carries the latest-backup label. Tapping the
 * delete icon sends ACTION_CLICK through notifyClick to the onItemClick callback.
 */
package com.ralrorel.mobile.ui2.slices;

import android.content.Context;
import android.text.format.Formatter;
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
import com.ralrorel.mobile.util.DateFormatter;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SlicesAdapter extends ItemListAdapter<HasMorePages, SlicesListItem, RecyclerView.ViewHolder> {

    private final SlicesListEditor editor;

    public SlicesAdapter(@NotNull Context context,
                         @NotNull SlicesListEditor editor,
                         @NotNull Function2<? super ClickType, ? super SlicesListItem, Unit> onItemClick) {
        super(context, onItemClick);
        this.editor = editor;
    }

    @NotNull
    @Override
    protected SortedList<SlicesListItem> createDiffer(@NotNull BaseClickableAdapter<SlicesListItem, RecyclerView.ViewHolder> adapter) {
        // Two summary items compare as 0 and also count as the same item, so adding a second
        // summary replaces the existing one instead of adding another row.
        return new SortedList<>(SlicesListItem.class, new SortedListAdapterCallback<SlicesListItem>(this) {

            @Override
            public boolean areContentsTheSame(SlicesListItem lhs, SlicesListItem rhs) {
                // Intrinsics.areEqual compares the boxed ids null-safely. Because contents are
                // judged by id alone, a slice whose size or date changes under the same id is not
                // rebound.
                return Intrinsics.areEqual(lhs.getId(), rhs.getId()) || (lhs.isSummary() && rhs.isSummary());
            }

            @Override
            public boolean areItemsTheSame(SlicesListItem lhs, SlicesListItem rhs) {
                return Intrinsics.areEqual(lhs.getId(), rhs.getId()) || (lhs.isSummary() && rhs.isSummary());
            }

            @Override
            public int compare(SlicesListItem o1, SlicesListItem o2) {
                // Summary item first, then the other items by descending id
                int direction = 0;

                if (o1.isSummary() && o2.isSummary()) {
                    direction = 0;
                } else if (o1.isSummary()) {
                    direction = -1;
                } else if (o2.isSummary()) {
                    direction = 1;
                } else {
                    // Both ids are unboxed here, so non-summary items need non-null ids. For ids 5
                    // and 9, 5 < 9 gives -1, which negates to 1, so slice 9 sorts ahead of slice
                    // 5.
                    direction = -(o1.getId() < o2.getId()
                            ? -1
                            : (o1.getId().longValue() == o2.getId().longValue()) ? 0 : 1);
                }

                return direction;
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, @NotNull SlicesListItem item, int position) {
        final SliceViewHolder viewHolder = (SliceViewHolder) holder;

        Long size = item.getSize();

        // With no size the caption is null, which clears the second line instead of showing stale
        // text.
        final String caption = size != null
                ? Formatter.formatFileSize(getContext(), size)
                : null;

        // A slice without a date is labelled incomplete instead of being given a formatted date.
        final String date = item.getDate() == null
                ? getContext().getString(R.string.fragment_destinations_item_incomplete)
                : DateFormatter.INSTANCE.formatDate(item.getDate());

        int iconId = R.drawable.ic_folder_backup_48px;
        if (item.isSummary()) {
            iconId = R.drawable.ic_folder_archive_48px;
        } else {
            iconId = R.drawable.ic_folder_backup_48px;
        }

        // The summary row always shows its fixed caption, and the date computed above is ignored
        // for it.
        final String title = item.isSummary()
                ? getContext().getString(R.string.fragment_slices_all_backups_item_caption)
                : date;

        viewHolder.getFirstLineText().setText(title);
        viewHolder.getSecondLineText().setText(caption);
        viewHolder.getIcon().setImageResource(iconId);
        viewHolder.getSideIcon().setVisibility(editor.isEditMode() ? View.VISIBLE : View.GONE);
        // This tags whichever row is at position 0. By the comparator that is the summary when one
        // exists, and otherwise the slice with the highest id.
        viewHolder.getSideText().setVisibility(!editor.isEditMode() && position == 0
                ? View.VISIBLE
                : View.GONE);
    }

    @Override
    public SliceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = getInflater().inflate(R.layout.item_two_lines_with_icon, parent, false);
        return new SliceViewHolder(v, getClickListener(), getLongClickListener());
    }

    /**
     * The holder is an inner, non-static class so that it can reach the adapter through
     * SlicesAdapter.this for its context and click dispatch.
     */
    public final class SliceViewHolder extends ClickableViewHolder {

        private final TextView firstLineText;
        private final TextView secondLineText;
        private final ImageView icon;
        private final ImageView sideIcon;
        private final TextView sideText;

        public SliceViewHolder(@NotNull View itemView,
                               @NotNull View.OnClickListener onClick,
                               @NotNull View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);

            firstLineText = itemView.findViewById(R.id.item_first_line_text);
            secondLineText = itemView.findViewById(R.id.item_second_line_text);
            icon = itemView.findViewById(R.id.item_icon);
            sideText = itemView.findViewById(R.id.item_side_text);
            sideIcon = itemView.findViewById(R.id.item_side_icon);

            // The label text is set once here and only its visibility changes in bindItem, so it
            // stays hidden until a bind shows it.
            sideText.setText(contextOf(SlicesAdapter.this).getString(R.string.fragment_slices_latest_backup_item_caption));
            sideText.setVisibility(View.GONE);

            sideIcon.setImageResource(R.drawable.ic_delete_24dp);
            sideIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The item is looked up by the holder's position at click time rather than the
                    // position it was bound at, so the click follows rows the sorted list has
                    // moved.
                    handleItemEvent(SlicesAdapter.this, ClickType.ACTION_CLICK, getItem(getAdapterPosition()));
                }
            });
        }

        public TextView getSideText() {
            return sideText;
        }

        public ImageView getSideIcon() {
            return sideIcon;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getFirstLineText() {
            return firstLineText;
        }

        public TextView getSecondLineText() {
            return secondLineText;
        }
    }

    /**
     * Static bridge that the inner holder uses to read the adapter's context when setting the side
     * label.
     */
    public static final Context contextOf(SlicesAdapter slicesAdapter) {
        return slicesAdapter.getContext();
    }

    /**
     * Forwards the holder's delete-icon click to notifyClick and returns its result. The click
     * listener does not use that result.
     */
    public static final boolean handleItemEvent(SlicesAdapter slicesAdapter, ClickType clickType, SlicesListItem slicesListItem) {
        return slicesAdapter.notifyClick(clickType, slicesListItem);
    }
}
