/*
 * Lists the resource kinds of a backup in a selectable RecyclerView. Rows sit in a SortedList
 * keyed and ordered by ResourceKind. bindItem fills the label, the kind icon and the unsupported
 * marker, then hands over to the superclass. bindItemView re-renders a row for its selection state
 * and swaps in a locked icon where needed. Icon colours come from a theme chosen by whether
 * selection mode is on, and the same mode decides whether an unsupported icon is drawn disabled.
 */
package com.ralrorel.mobile.ui2.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ResourcesAdapter extends SelectableListAdapter<ResourceItem> {

    public ResourcesAdapter(@NotNull Context context,
                            @NotNull ItemFilter selectedItemsHolder,
                            @NotNull Function2<? super ClickType, ? super ResourceItem, Unit> onItemEvent) {
        super(context, selectedItemsHolder, onItemEvent);
    }

    @NotNull
    @Override
    protected SortedList<ResourceItem> createDiffer(@NotNull BaseClickableAdapter<ResourceItem, RecyclerView.ViewHolder> adapter) {
        // Both equality checks compare only the kind. A replacement item of the same kind
        // therefore counts as unchanged and gets no content-change rebind, even if its other state
        // differs.
        return new SortedList<>(ResourceItem.class, new SortedListAdapterCallback<ResourceItem>(this) {

            @Override
            public boolean areContentsTheSame(ResourceItem lhs, ResourceItem rhs) {
                return lhs.getResourceKind() == rhs.getResourceKind();
            }

            @Override
            public boolean areItemsTheSame(ResourceItem lhs, ResourceItem rhs) {
                return lhs.getResourceKind() == rhs.getResourceKind();
            }

            @Override
            public int compare(ResourceItem o1, ResourceItem o2) {
                // Enum compareTo orders by declaration ordinal, so rows follow the order in which
                // ResourceKind declares its constants.
                return o1.getResourceKind().compareTo(o2.getResourceKind());
            }
        });
    }

    @Override
    public void bindItemView(SelectableItem item, boolean isSelected, RecyclerView.ViewHolder holder) {
        // This cast relies on the holder having been created by onCreateViewHolder below. Any
        // other holder type throws ClassCastException.
        final ResourceViewHolder viewHolder = (ResourceViewHolder) holder;
        // The shared progress and selection views are bound first, then the icon is chosen.
        bindItemViews(item, isSelected, (ProgressItemViewHolder) holder);
        // A locked item shows the selected-folder image in place of its kind icon. For these items
        // bindResourceIcon is skipped, so its enabled and visibility updates are not reapplied
        // here.
        if (item.getLocked()) {
            viewHolder.getImage().setImageResource(R.drawable.ic_folder_selected_48px);
        } else {
            bindResourceIcon((ResourceItem) item, viewHolder);
        }
    }

    private void bindResourceIcon(@NotNull ResourceItem item, ResourceViewHolder holder) {
        // Any kind the switch does not list falls back to the media icon.
        int iconId = R.drawable.ic_folder_media_48px;

        switch (item.getResourceKind()) {
            case Contacts:
                iconId = R.drawable.ic_folder_contacts_48px;
                break;
            case Photos:
            case Videos:
                iconId = R.drawable.ic_folder_media_48px;
                break;
            case Calendars:
                iconId = R.drawable.ic_folder_calendar_48px;
                break;
            case Reminders:
                iconId = R.drawable.ic_folder_reminders_48px;
                break;
            case Messages:
                iconId = R.drawable.ic_folder_messages_48px;
                break;
        }

        // The vector drawable resolves its theme attributes against this wrapper. Switching
        // selection mode therefore changes the icon's colours without needing separate drawable
        // resources.
        final androidx.appcompat.view.ContextThemeWrapper theme = isSelectionMode() ? getSelectedStyle() : getDefaultStyle();
        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getContext().getResources(),
                iconId, theme.getTheme());

        ImageView image = holder.getImage();
        image.setImageDrawable(drawable);
        // The icon is disabled only while selection mode is on and the kind is unsupported.
        // Outside selection mode it stays enabled, even for unsupported kinds.
        image.setEnabled(!isSelectionMode() || !item.isUnsupported());
        // INVISIBLE hides the icon of an expanded row but keeps its space, so the row layout does
        // not shift.
        image.setVisibility(item.getExpanded() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, @NotNull ResourceItem item, int position) {

        final ResourceViewHolder viewHolder = (ResourceViewHolder) holder;

        // Any kind the switch does not list falls back to the media label, the same default the
        // icon uses.
        int nameId = R.string.resource_kind_media;
        switch (item.getResourceKind()) {
            case Contacts:
                nameId = R.string.resource_kind_contacts;
                break;
            case Calendars:
                nameId = R.string.resource_kind_calendars;
                break;
            case Reminders:
                nameId = R.string.resource_kind_reminders;
                break;
            case Messages:
                nameId = R.string.resource_kind_messages;
                break;
            case Photos:
            case Videos:
                nameId = R.string.resource_kind_media;
                break;
        }

        viewHolder.getFirstLine().setText(nameId);

        bindResourceIcon(item, viewHolder);

        // Resource rows use only the first line, so the second line is collapsed on every bind.
        viewHolder.getSecondLine().setVisibility(View.GONE);

        viewHolder.getUnsupportedIcon().setVisibility(item.isUnsupported() ? View.VISIBLE : View.GONE);

        // The superclass binding runs last, so anything it sets on these views overrides the
        // values set above.
        super.bindItem(holder, item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = getInflater().inflate(R.layout.provider_item, parent, false);
        return new ResourceViewHolder(v, getClickListener(), getLongClickListener());
    }

    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * findViewById calls.
     */
    public static final class ResourceViewHolder extends ProgressItemViewHolder {

        private final TextView firstLine;
        private final TextView secondLine;
        private final ImageView image;
        private final ImageView unsupportedIcon;

        public ResourceViewHolder(@NotNull View itemView,
                                  @NotNull View.OnClickListener onClick,
                                  @NotNull View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            firstLine = itemView.findViewById(R.id.first_line);
            secondLine = itemView.findViewById(R.id.second_line);
            image = itemView.findViewById(R.id.image);
            unsupportedIcon = itemView.findViewById(R.id.unsupported);
        }

        public final TextView getFirstLine() {
            return firstLine;
        }

        public final ImageView getImage() {
            return image;
        }

        public final ImageView getUnsupportedIcon() {
            return unsupportedIcon;
        }

        public final TextView getSecondLine() {
            return secondLine;
        }
    }
}
