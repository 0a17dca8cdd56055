/*
 * Binds desktop items into selectable RecyclerView rows with an icon, a title, and a second line
 * showing size and date. The SortedList puts desktop types with a higher enum ordinal first, then
 * orders by name through a locale Collator, and treats two rows as the same when name and object
 * id match. Regular items get a round letter avatar built from their extension and cached as a
 * bitmap; the other types use fixed drawables. Theme colours and sizes are read once in the
 * constructor.
 */
package com.ralrorel.mobile.ui2.desktop.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.amulyakhare.textdrawable.TextDrawable;
import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.Styleables;
import com.ralrorel.mobile.navigation.DesktopObjectTypes;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ProgressItemViewHolder;
import com.ralrorel.mobile.ui2.SelectableListAdapter;
import com.ralrorel.mobile.ui2.files.ItemFilter;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.ui2.util.AnimationUtils2Kt;
import com.ralrorel.mobile.util.DateFormatter;

import java.text.Collator;
import java.util.HashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DesktopListAdapter extends SelectableListAdapter<DesktopListItem> {

    /**
     * Filled lazily in bindItem with one bitmap per distinct extension, and kept for the adapter's
     * lifetime.
     */
    private final Map<String, Bitmap> bitmapCache;
    private final int iconSize;
    private final int primaryTextColor;
    private final int secondaryTextColor;
    private final int textSize;

    /**
     * Holds the icon, title and subtitle views, each looked up once by id.
     */
    public static final class DesktopItemHolder extends ProgressItemViewHolder {

        private final TextView subtitleView;
        private final TextView titleView;
        private final ImageView iconView;

        public DesktopItemHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            View view = (itemView.findViewById(R.id.image));
            this.iconView = (ImageView) view;
            view = (itemView.findViewById(R.id.first_line));
            this.titleView = (TextView) view;
            view = (itemView.findViewById(R.id.second_line));
            this.subtitleView = (TextView) view;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getSubtitleView() {
            return subtitleView;
        }
    }

    public DesktopListAdapter(Context context, ItemFilter selectedItemsHolder, Function2<? super ClickType, ? super DesktopListItem, Unit> adapterCallback) {
        super(context, selectedItemsHolder, adapterCallback);
        this.iconSize = context.getResources().getDimensionPixelSize(R.dimen.list_item_icon_size_x2);
        // From TextedAvatar, index 1 gives the avatar text colour and index 0 the round background
        // colour, both defaulting to 0; the TypedArray is recycled once both are read.
        TypedArray t = context.getTheme().obtainStyledAttributes(Styleables.TextedAvatar);
        this.primaryTextColor = t.getColor(1, 0);
        this.secondaryTextColor = t.getColor(0, 0);
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.file_list_icon_text_size);
        t.recycle();
        this.bitmapCache = new HashMap();
    }

    @Override
    protected SortedList<DesktopListItem> createDiffer(BaseClickableAdapter<DesktopListItem, RecyclerView.ViewHolder> adapter) {
        // At PRIMARY strength the Collator compares base letters only, so for example "Report" and
        // "report" compare as 0, and their relative order falls to the SortedList.
        return new SortedList<>(DesktopListItem.class, new SortedListAdapterCallback<DesktopListItem>(this) {
            private final Collator collator = Collator.getInstance();
            {
                collator.setStrength(Collator.PRIMARY);
            }

            @Override
            public boolean areContentsTheSame(DesktopListItem oldItem, DesktopListItem newItem) {
                return Intrinsics.areEqual(oldItem.getName(), newItem.getName()) && Intrinsics.areEqual(oldItem.getObjectId(), newItem.getObjectId());
            }

            // The identity and content checks are the same test, so a renamed item is never
            // treated as an update of its old row.
            @Override
            public boolean areItemsTheSame(DesktopListItem item1, DesktopListItem item2) {
                return Intrinsics.areEqual(item1.getName(), item2.getName()) && Intrinsics.areEqual(item1.getObjectId(), item2.getObjectId());
            }

            @Override
            public int compare(DesktopListItem o1, DesktopListItem o2) {
                // Negating the enum comparison puts the later-declared type first: for types A
                // declared before B, B sorts above A. Equal types fall back to the collator on
                // names.
                int isDirResult = -o1.getDesktopType().compareTo(o2.getDesktopType());
                if (isDirResult == 0) {
                    return collator.compare(o1.getName(), o2.getName());
                }
                return isDirResult;
            }
        });
    }

    @Override
    public void bindItemView(SelectableItem item, boolean checked, RecyclerView.ViewHolder h) {
        DesktopItemHolder holder = (DesktopItemHolder) h;
        bindItemViews(item, checked, (ProgressItemViewHolder) h);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, DesktopListItem item, int position) {
        DesktopItemHolder holder = (DesktopItemHolder) viewHolder;

        holder.getTitleView().setText(item.getName());

        // The size text is computed for every item, but only regular items show it.
        String sizeStr = Formatter.formatFileSize(getContext(), item.getDesktopObject().getSize());
        // The date is formatted from item.getSize() with factor 1000L when that value is positive;
        // otherwise dateStr is null.
        String dateStr = item.getSize() > 0 ? DateFormatter.INSTANCE.formatTimestamp(item.getSize(), 1000L).toString() : null;

        // Regular items always show the line with size and date through
        // formatted_file_second_info; other types show only the date and hide the line when there
        // is none.
        switch (item.getDesktopType()) {
            case REGULAR:
                holder.getSubtitleView().setVisibility(View.VISIBLE);
                holder.getSubtitleView().setText(getContext().getString(R.string.formatted_file_second_info, sizeStr, dateStr));
                break;
            default:
                holder.getSubtitleView().setText(dateStr);
                if (dateStr == null)
                    holder.getSubtitleView().setVisibility(View.GONE);
                else
                    holder.getSubtitleView().setVisibility(View.VISIBLE);
        }

        // Click listeners are bound as enabled only for types in
        // DesktopObjectTypes.getRegularObjectTypes.
        boolean enabled = DesktopObjectTypes.getRegularObjectTypes().contains(item.getDesktopType());
        holder.bindClickListeners(enabled);

        Integer imageId = null;
        switch (item.getDesktopType()) {
            case REGULAR:
                String extension = item.getExtension();
                if (bitmapCache.get(extension) == null) {
                    // letter avatar for the file extension, cached per extension
                    TextDrawable.IConfigBuilder config = TextDrawable.builder().beginConfig();
                    config.textColor(primaryTextColor);
                    config.fontSize(textSize);
                    config.bold();
                    TextDrawable drawable = config.endConfig().buildRound(extension, secondaryTextColor);
                    // Rendered at iconSize pixels, taken from the list_item_icon_size_x2
                    // dimension.
                    bitmapCache.put(extension, AnimationUtils2Kt.toBitmap(drawable, iconSize));
                }

                holder.getIconView().setImageBitmap(bitmapCache.get(extension));
                // In selection mode the avatar is dimmed to alpha 153 of 255, about 60 percent;
                // otherwise it is fully opaque.
                if (isSelectionMode())
                    holder.getIconView().setImageAlpha(153);
                else
                    holder.getIconView().setImageAlpha(255);
                break;
            case DIRECTORY:
                imageId = R.drawable.ic_folder_48px;
                break;
            case UNKNOWN:
                imageId = R.drawable.ic_file_unknown_48px;
                break;
            case MOUNT_POINT:
            case VERSION:
                imageId = R.drawable.ic_folder_other_48px;
                break;
            case DRIVE:
                imageId = R.drawable.ic_folder_disk_48px;
                break;
            default:
                // Thrown for any enum value not listed above, so each new desktop type needs its
                // own case here.
                throw new NoWhenBranchMatchedException();
        }

        // Only non-regular types set imageId; their fixed icon also resets alpha to 255, so a
        // recycled row that was dimmed earlier shows fully opaque.
        if (imageId != null) {
            holder.getIconView().setImageResource(imageId);
            holder.getIconView().setImageAlpha(255);
        }
        // The base bind runs after this class has set the icon and texts, so anything it changes
        // on the row takes precedence.
        super.bindItem(viewHolder, item, position);
    }


    /**
     * Unlike ContactDetailsAdapter, the rows here receive the adapter's click and long-click
     * listeners.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.desktop_item, parent, false);
        View.OnClickListener click = getClickListener();
        View.OnLongClickListener longClick = getLongClickListener();
        return new DesktopItemHolder(view, click, longClick);

    }
}
