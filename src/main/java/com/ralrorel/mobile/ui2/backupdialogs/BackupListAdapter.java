/*
 * Shows backup entries in a RecyclerView backed by a SortedList, each row a BackupCardView bound
 * to a BackupListItem. Rows are ordered first by their storage record's creation time, newest
 * first, then by the destination's metadata date, type, name and id. bindItem stores each row's
 * card on its item. Later calls such as setItemChecked, resetItemView, refreshAllItems and
 * replaceItems reach the card through that stored reference and do nothing for items not yet
 * bound. replaceItems merges a fresh list into the current one, reusing existing item objects so
 * their cards stay attached.
 */
package com.ralrorel.mobile.ui2.backupdialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.destinations.Destination;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;
import com.ralrorel.mobile.ui2.widget.BackupCardView;
import com.ralrorel.mobile.util.DateFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class BackupListAdapter extends ItemListAdapter<HasMorePages, BackupListItem, RecyclerView.ViewHolder> {
    public BackupListAdapter(Context context, Function2<? super ClickType, ? super BackupListItem, Unit> onClick) {
        super(context, onClick);
    }

    /**
     * Static entry used by the SortedList comparator and by replaceItems; it delegates to
     * compareStorageSizes, which orders by storage creation time.
     */
    public static final int sortBySize(BackupListAdapter adapter, BackupListItem o1, BackupListItem o2) {
        return adapter.compareStorageSizes(o1, o2);
    }

    public static final int sortByDate(BackupListAdapter adapter, BackupListItem o1, BackupListItem o2) {
        return adapter.compareBackupDates(o1, o2);
    }

    /**
     * Compares the items' BackupInfo creation times, each parsed with DateFormatter; a missing
     * storage item or time is parsed as an empty string, with Long.MAX_VALUE passed as the second
     * argument.
     */
    private final int compareStorageSizes(BackupListItem item1, BackupListItem item2) {
        BackupInfo firstStorage = item1.getStorageItem();
        String firstTime = firstStorage != null ? firstStorage.getCreationTime() : null;
        long d1 = DateFormatter.INSTANCE.parseTimestamp(firstTime != null ? firstTime : "", 9223372036854775807L);
        BackupInfo secondStorage = item2.getStorageItem();
        String secondTime = secondStorage != null ? secondStorage.getCreationTime() : null;
        long d2 = DateFormatter.INSTANCE.parseTimestamp(secondTime != null ? secondTime : "", 9223372036854775807L);
        // The result is negated so later times sort first: d1 = 200 and d2 = 100 give 1, negated
        // to -1, which places item1 ahead.
        return -(d1 < d2 ? -1 : (d1 == d2 ? 0 : 1));
    }

    /**
     * Orders items by their Destination; when item1 has no destination the result is -1, and when
     * only item2 lacks one it is 1.
     */
    private final int compareBackupDates(BackupListItem item1, BackupListItem item2) {
        Destination first = item1.getItem();

        if (first != null) {
            Destination second = item2.getItem();

            if (second != null) {
                // The date comes from the "date" metadata entry, with a missing entry parsed as an
                // empty string, and the comparison is negated below so newer dates come first.
                String firstDate = first.getMetaData().get("date");
                long d1 = DateFormatter.INSTANCE.parseTimestamp(firstDate == null ? "" : firstDate, 9223372036854775807L);
                String secondDate = second.getMetaData().get("date");
                long d2 = DateFormatter.INSTANCE.parseTimestamp(secondDate == null ? "" : secondDate, 9223372036854775807L);
                int dateComparison = d1 < d2 ? -1 : (d1 == d2 ? 0 : 1);

                if (dateComparison != 0) {
                    return -dateComparison;
                }

                // Equal dates fall back to ascending type, then name, then id, so distinct
                // destinations with the same date still get a fixed order.
                int typeComparison = first.getType().compareTo(second.getType());
                if (typeComparison != 0) {
                    return typeComparison;
                }

                String name = first.getName();
                // A null name on the first destination counts as equal here, while a null name on
                // the second is compared as an empty string.
                int nameComparison = name != null ? name.compareTo(second.getName() != null ? second.getName() : "") : 0;
                if (nameComparison != 0) {
                    return nameComparison;
                }

                String id1 = first.getId();
                String id2 = second.getId();
                return id1.compareTo(id2);
            }
            return 1;
        }

        return -1;
    }

    /**
     * Linear scan returning the first item whose destination id equals destinationId; a null
     * destinationId matches an item without a destination, and no match gives null.
     */
    private final BackupListItem findItem(String destinationId) {
        int count = this.getItemCount();
        for (int i = 0; i < count; ++i) {
            BackupListItem item = this.getItem(i);
            Destination destination = item.getItem();
            if (Intrinsics.areEqual(destination != null ? destination.getId() : null, destinationId)) {
                return item;
            }
        }

        return null;
    }

    @Override
    protected SortedList<BackupListItem> createDiffer(BaseClickableAdapter<BackupListItem, RecyclerView.ViewHolder> adapter) {
        // The callback is given this adapter, so SortedList changes are forwarded as RecyclerView
        // notifications.
        return new SortedList<>(BackupListItem.class, new SortedListAdapterCallback<BackupListItem>(this) {
            @Override
            public int compare(BackupListItem o1, BackupListItem o2) {
                // Storage creation time is the primary key, and the destination comparison only
                // breaks ties.
                int sizeComparison = BackupListAdapter.sortBySize(BackupListAdapter.this, o1, o2);
                if (sizeComparison != 0) {
                    return sizeComparison;
                }
                return BackupListAdapter.sortByDate(BackupListAdapter.this, o1, o2);
            }

            // Contents match when both items share a destination id (two null ids count as a
            // match) and have the same timestamp, so a new timestamp makes SortedList report the
            // row as changed.
            @Override
            public boolean areContentsTheSame(BackupListItem oldItem, BackupListItem newItem) {
                Destination first = oldItem.getItem();
                Destination second = newItem.getItem();

                if (Intrinsics.areEqual(first != null ? first.getId() : null, second != null ? second.getId() : null) && oldItem.getTimestamp() == newItem.getTimestamp()) {
                    return true;
                }

                return false;
            }

            // Items are the same when equals holds or their destination ids match, which lets a
            // new object for the same destination replace the old row.
            @Override
            public boolean areItemsTheSame(BackupListItem item1, BackupListItem item2) {
                if (!Intrinsics.areEqual(item1, item2)) {
                    Destination first = item1.getItem();
                    Destination second = item2.getItem();

                    if (Intrinsics.areEqual(first != null ? first.getId() : null, second != null ? second.getId() : null)) {
                        return true;
                    }
                } else {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * SortedList.indexOf searches with the comparator and areItemsTheSame; a found item is
     * replaced in place through updateItemAt, otherwise it goes to the base addItem.
     */
    @Override
    public void addItem(BackupListItem item) {
        int index = this.getDiffer().indexOf(item);
        if (index >= 0) {
            this.getDiffer().updateItemAt(index, item);
        } else {
            super.addItem(item);
        }

    }

    /**
     * Finds the item by destination id and passes checked to its card's disableButton; unknown ids
     * and unbound items are ignored.
     */
    public final void setItemChecked(String destinationId, boolean checked) {
        BackupListItem item = this.findItem(destinationId);
        if (item != null) {
            item.setChecked(checked);
        }

    }

    /**
     * Re-enables the button on the matching item's card through resetCard; there is no effect when
     * the id is unknown or no card is bound.
     */
    public final void resetItemView(String destinationId) {
        BackupListItem item = this.findItem(destinationId);
        if (item != null) {
            item.resetCard();
        }

    }

    /**
     * Asks each item's card to refresh if it is paused, skipping items with no bound card.
     */
    public final void refreshAllItems() {
        int count = this.getItemCount();

        for (int i = 0; i < count; ++i) {
            this.getItem(i).refreshCard();
        }

    }

    /**
     * Besides filling the card, binding tags its buttons with CHECK_CLICK under tag_click_type. It
     * also stores the card on the item, which the per-id methods and replaceItems rely on to reach
     * the visible row.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, BackupListItem item, int position) {
        BackupListViewHolder viewHolder = (BackupListViewHolder) holder;
        viewHolder.getCardView().setDestinationItem(item);
        viewHolder.getCardView().setButtonTags(R.id.tag_click_type, ClickType.CHECK_CLICK);

        item.setCardView(viewHolder.getCardView());
    }


    /**
     * Merges nextItems into the list and consumes it: matched entries are removed from nextItems,
     * and the ones that remain are new items. Batched updates let SortedList coalesce all
     * notifications into one dispatch at endBatchedUpdates.
     */
    public final void replaceItems(List<BackupListItem> nextItems) {
        this.getDiffer().beginBatchedUpdates();
        if (this.getDiffer().size() == 0) {
            this.setItems(nextItems);
        } else {
            // i only advances when the item at i stays; a removal shifts the next item into
            // position i.
            int i = 0;
            List<BackupListItem> movedItems = new ArrayList<>();

            while (i < this.getDiffer().size()) {
                BackupListItem item = this.getDiffer().get(i);

                // index of the matching next item, or -1 if there is none
                int index = 0;
                // Searches nextItems for the same destination id, two null ids counting as equal;
                // with next ids a, b, c and current id b, index ends at 1.
                Iterator<BackupListItem> iterator = nextItems.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    Destination next = iterator.next().getItem();
                    String nextId = next != null ? next.getId() : null;
                    Destination current = item.getItem();

                    if (Intrinsics.areEqual(nextId, current != null ? current.getId() : null)) {
                        break;
                    }
                    index++;
                }

                if (index >= 0) {
                    BackupListItem newItem = nextItems.remove(index);
                    BackupListItem oldItem = this.getItem(i);
                    // moved is computed before the fields are copied, while oldItem still holds
                    // its old sort keys.
                    boolean moved = sortBySize(this, oldItem, newItem) != 0 || sortByDate(this, oldItem, newItem) != 0;
                    // Copying into oldItem instead of inserting newItem keeps the existing object
                    // and its card binding.
                    oldItem.setItem(newItem.getItem());
                    oldItem.setStorageItem(newItem.getStorageItem());
                    oldItem.setTimestamp(newItem.getTimestamp());

                    Destination provData = oldItem.getItem();
                    // empty stays null unless onTaskChanged ran; in that case the card is reset to
                    // idle instead.
                    Unit empty = null;

                    if (provData != null) {
                        BackupCardView cardView = oldItem.getCardView();
                        if (cardView != null) {
                            cardView.onTaskChanged(provData.getProvider(), null, true);
                            empty = Unit.INSTANCE;
                        }
                    }

                    if (empty == null) {
                        BackupCardView cardView = oldItem.getCardView();
                        if (cardView != null) {
                            cardView.resetToIdle();
                        }
                    }

                    // An item whose sort keys changed is taken out and re-added after the loop so
                    // that addAll places it at its new position; removeItemAt goes by index, so
                    // the changed keys do not affect the removal.
                    if (moved) {
                        this.getDiffer().removeItemAt(i);
                        movedItems.add(oldItem);
                    } else {
                        ++i;
                    }
                } else {
                    // Items with no counterpart in nextItems are dropped.
                    this.getDiffer().removeItemAt(i);
                }
            }

            if (!movedItems.isEmpty()) {
                this.getDiffer().addAll(movedItems);
            }

            // Entries left in nextItems had no current counterpart and are passed to setItems.
            if (!nextItems.isEmpty()) {
                this.setItems(nextItems);
            }
        }
        this.getDiffer().endBatchedUpdates();
    }

    /**
     * Only updates an item already present; an item that is not found is ignored rather than
     * added.
     */
    @Override
    public void updateItem(BackupListItem item) {
        int index = this.getDiffer().indexOf(item);
        if (index >= 0) {
            this.getDiffer().updateItemAt(index, item);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = this.getInflater().inflate(R.layout.backup_list_item, parent, false);
        return new BackupListViewHolder(view, this.getClickListener(), this.getLongClickListener());
    }

    public static final class BackupListViewHolder extends ClickableViewHolder {
        private final BackupCardView cardView;


        /**
         * Registers the holder as both the click and the button-click listener of the card, so
         * taps on the card and its buttons reach the holder's handlers; the layout must hold a
         * BackupCardView with id backup_card_view.
         */
        public BackupListViewHolder(View view, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(view, onClick, onLongClick);
            View cardViewView = view.findViewById(R.id.backup_card_view);
            BackupCardView v = (BackupCardView) cardViewView;
            v.setOnClickListener(this);
            v.setOnButtonClickListener(this);
            this.cardView = v;
        }

        public final BackupCardView getCardView() {
            return this.cardView;
        }
    }
}
