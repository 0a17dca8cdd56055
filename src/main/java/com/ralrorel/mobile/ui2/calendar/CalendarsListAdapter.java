/*
 * Shows calendar entries in a RecyclerView whose rows are kept in a SortedList ordered by title.
 * Each row is either a caption row, when the item's isSelected() is true, showing only the title,
 * or a content row showing the description. Both kinds use the same calendar_item layout, and
 * bindItem switches which views are visible. The SortedList callback decides ordering and identity
 * and sends its change notifications to this adapter, which then rebinds rows through bindItem and
 * finally the base class.
 */
package com.ralrorel.mobile.ui2.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ProgressItemViewHolder;
import com.ralrorel.mobile.ui2.SelectableListAdapter;
import com.ralrorel.mobile.ui2.files.ItemFilter;
import com.ralrorel.mobile.ui2.files.SelectableItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CalendarsListAdapter extends SelectableListAdapter<CalendarsListItem> {

    /**
     * Caches the caption, image and name views, found once in the inflated row; the layout must
     * contain all three ids with matching view types, or construction throws.
     */
    public static final class CalendarViewHolder extends ProgressItemViewHolder {
        private final TextView captionView;
        private final ImageView imageView;
        private final TextView nameView;

        public CalendarViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            Intrinsics.checkParameterIsNotNull(onClick, "onClick");
            Intrinsics.checkParameterIsNotNull(onLongClick, "onLongClick");
            View caption = itemView.findViewById(R.id.caption);
            Intrinsics.checkExpressionValueIsNotNull(caption, "itemView.findViewById(R.id.caption)");
            this.captionView = (TextView) caption;
            View image = itemView.findViewById(R.id.image);
            Intrinsics.checkExpressionValueIsNotNull(image, "itemView.findViewById(R.id.image)");
            this.imageView = (ImageView) image;
            View name = itemView.findViewById(R.id.name);
            Intrinsics.checkExpressionValueIsNotNull(name, "itemView.findViewById(R.id.name)");
            this.nameView = (TextView) name;
        }

        public final TextView getCaptionView() {
            return this.captionView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }

    public CalendarsListAdapter(Context context, ItemFilter selectedItemsHolder, Function2<? super ClickType, ? super CalendarsListItem, Unit> clickListener) {
        super(context, selectedItemsHolder, clickListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(selectedItemsHolder, "selectedItemsHolder");
    }

    @Override
    public void bindItemView(SelectableItem item, boolean z, RecyclerView.ViewHolder h2) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(h2, "h");
        // Requires a CalendarViewHolder; any other holder type fails this cast with
        // ClassCastException before binding starts.
        CalendarViewHolder calendarViewHolder = (CalendarViewHolder) h2;
        bindItemViews(item, z, (ProgressItemViewHolder) h2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i2) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Every view type, including type 3 for caption rows, gets the same calendar_item layout;
        // passing parent with attachToRoot false gives correct layout params without adding the
        // view yet.
        View inflate = getInflater().inflate(R.layout.calendar_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "layoutInflater.inflate(R…ndar_item, parent, false)");
        return new CalendarViewHolder(inflate, getClickListener(), getLongClickListener());
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder h2, CalendarsListItem item, int i2) {
        Intrinsics.checkParameterIsNotNull(h2, "h");
        Intrinsics.checkParameterIsNotNull(item, "item");
        CalendarViewHolder calendarViewHolder = (CalendarViewHolder) h2;
        // Caption rows show the title and hide the root content view (0 is View.VISIBLE, 8 is
        // View.GONE); a null root view throws NullPointerException.
        if (item.isSelected()) {
            calendarViewHolder.getCaptionView().setVisibility(0);
            calendarViewHolder.getCaptionView().setText(item.getTitle());
            View contentView = calendarViewHolder.getRootView();
            if (contentView != null) {
                contentView.setVisibility(8);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Content rows reverse both visibilities, so a recycled holder that last showed a
            // caption is reset, and then show the description in the name view.
            calendarViewHolder.getCaptionView().setVisibility(8);
            View contentView2 = calendarViewHolder.getRootView();
            if (contentView2 != null) {
                contentView2.setVisibility(0);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
            calendarViewHolder.getNameView().setText(item.getDescription());
        }
        // In selection mode the icon is built with the unselected style's theme, otherwise with
        // the default style, so its colours follow the mode.
        ContextThemeWrapper style = isSelectionMode() ? getUnselectedStyle() : getDefaultStyle();
        VectorDrawableCompat icon = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_file_calendar_48px, style.getTheme());
        calendarViewHolder.getImageView().setImageDrawable(icon);
        super.bindItem(h2, item, i2);
    }

    @Override
    protected SortedList<CalendarsListItem> createDiffer(BaseClickableAdapter<CalendarsListItem, RecyclerView.ViewHolder> adapter) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        return new SortedList<>(CalendarsListItem.class, new SortedListAdapterCallback<CalendarsListItem>(this) {
            @Override
            public int compare(CalendarsListItem o1, CalendarsListItem o2) {
                Intrinsics.checkParameterIsNotNull(o1, "o1");
                Intrinsics.checkParameterIsNotNull(o2, "o2");
                // Orders by title first; on equal titles a selected item counts as having an empty
                // description, so it sorts ahead of same-titled items with non-empty descriptions.
                // Example: both titled "Work", one selected and one with description "Home": ""
                // compared to "Home" is negative, so the selected item comes first.
                int compareTo = o1.getTitle().compareTo(o2.getTitle());
                if (compareTo == 0) {
                    String str = "";
                    String description = o1.isSelected() ? str : o1.getDescription();
                    if (!o2.isSelected()) {
                        str = o2.getDescription();
                    }
                    return description.compareTo(str);
                }
                return compareTo;
            }

            @Override
            public boolean areItemsTheSame(CalendarsListItem item1, CalendarsListItem item2) {
                Intrinsics.checkParameterIsNotNull(item1, "item1");
                Intrinsics.checkParameterIsNotNull(item2, "item2");
                // Identity needs both the same idHash and the same isSelected, so a caption row
                // and a content row sharing one idHash are separate entries.
                return item1.getIdHash() == item2.getIdHash() && item1.isSelected() == item2.isSelected();
            }

            @Override
            public boolean areContentsTheSame(CalendarsListItem oldItem, CalendarsListItem newItem) {
                Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
                Intrinsics.checkParameterIsNotNull(newItem, "newItem");
                // Adds the checked state, so toggling a check makes SortedList report a change and
                // the row is rebound.
                return oldItem.getIdHash() == newItem.getIdHash() && oldItem.isSelected() == newItem.isSelected() && oldItem.getChecked() == newItem.getChecked();
            }
        });
    }

    @Override
    public int getItemViewType(int i2) {
        // Caption rows report type 3 so RecyclerView keeps their holders in a pool apart from
        // content rows; all others use the base type.
        return getDiffer().get(i2).isSelected() ? 3 : super.getItemViewType(i2);
    }
}
