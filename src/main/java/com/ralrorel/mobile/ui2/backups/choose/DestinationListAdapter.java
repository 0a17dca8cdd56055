/*
 * Shows backup destinations in a RecyclerView and keeps them in a SortedList ordered by group and
 * then by destination type. Rows with no destination type are group headers and bind only a title.
 * Real rows bind a title, subtitle, optional count text, an icon and an optional sign-out button.
 * Rows are identified by id, type and group together, both in the SortedList callbacks and in the
 * index lookup used by the group-removal helpers. The tint for disabled icons comes from
 * DisabledTintFactory the first time it is needed.
 */
package com.ralrorel.mobile.ui2.backups.choose;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class DestinationListAdapter extends ItemListAdapter<HasMorePages, DestinationItem, RecyclerView.ViewHolder> {

  /**
   * One holder class serves both the normal and the big item layouts, so both layouts must provide
   * every view looked up here except third_line.
   */
  public static final class DestinationViewHolder extends ClickableViewHolder {
    private final Button rightButton;
    private final ImageView serverIconView;
    private final TextView firstLineView;
    private final TextView headerView;
    private final TextView secondLineView;
    private final TextView thirdLineView;

    public DestinationViewHolder(View itemView, View.OnClickListener onClick,
        View.OnLongClickListener onLongClick) {
      super(itemView, onClick, onLongClick);

      View findViewById = itemView.findViewById(R.id.item_header);
      this.headerView = (TextView) findViewById;

      View findViewById2 = itemView.findViewById(R.id.first_line);
      this.firstLineView = (TextView) findViewById2;

      View findViewById3 = itemView.findViewById(R.id.second_line);
      this.secondLineView = (TextView) findViewById3;

      this.thirdLineView = (TextView) itemView.findViewById(R.id.third_line);
      View findViewById5 = itemView.findViewById(R.id.server_icon);
      this.serverIconView = (ImageView) findViewById5;

      View findViewById6 = itemView.findViewById(R.id.right_button);
      this.rightButton = (Button) findViewById6;

      // Lets the second line wrap onto two lines instead of being cut off at one.
      this.secondLineView.setMaxLines(2);
      this.secondLineView.setSingleLine(false);
    }

    public final Button getRightButton() {
      return this.rightButton;
    }

    public final ImageView getServerIcon() {
      return this.serverIconView;
    }

    public final TextView getFirstLine() {
      return this.firstLineView;
    }

    public final TextView getHeader() {
      return this.headerView;
    }

    public final TextView getSecondLine() {
      return this.secondLineView;
    }

    // Absent in some layouts, so this may be null.
    public final TextView getThirdLine() {
      return this.thirdLineView;
    }
  }



  /**
   * Drops a group's header when the group has no real rows left. For example, if the CLOUD header
   * remains but no CLOUD item does, the header is removed.
   */
  public final void removeOrphanedGroup(DestinationItem.GroupType groupType) {
    DestinationItem findGroupItem = findGroupItem(groupType, true);
    DestinationItem findGroupItem2 = findGroupItem(groupType, false);
    if (findGroupItem != null && findGroupItem2 == null) {
      getDiffer().removeItemAt(findItemIndex(findGroupItem));
    }
  }

  /**
   * Created on first access, so the theme lookup only happens once a disabled row is bound.
   */
  private final Lazy<ColorStateList> tintDisabled;

  public DestinationListAdapter(Context context,
      Function2<? super ClickType, ? super DestinationItem, Unit> clickHandler) {
    super(context, clickHandler);
    this.tintDisabled = LazyKt.lazy(new DisabledTintFactory(context));
  }

  /**
   * Group header rows and expandable rows get their own view types.
   */
  @Override
  public int getItemViewType(int position) {
    // Positions past the end of the sorted list fall through to the superclass's view type.
    // Headers get type 3 and expandable rows get type 6.
    if (position < getDiffer().size()) {
      if (getDiffer().get(position).isFake()) return 3;
      if (getDiffer().get(position).isExpandable()) return 6;
    }
    return super.getItemViewType(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Only view type 6 uses the big layout. Headers (type 3) and ordinary rows share
    // destination_item.
    if (viewType != 6) {
      View inflate =
          getInflater().inflate(R.layout.destination_item, viewGroup, false);
      View.OnClickListener clickListener = getClickListener();
      View.OnLongClickListener longClickListener = getLongClickListener();
      return new DestinationViewHolder(inflate, clickListener, longClickListener);
    } else {
      View inflate2 =
          getInflater().inflate(R.layout.destination_item_big, viewGroup, false);
      View.OnClickListener clickListener2 = getClickListener();
      View.OnLongClickListener longClickListener2 = getLongClickListener();
      return new DestinationViewHolder(inflate2, clickListener2, longClickListener2);
    }
  }

  /**
   * Linear scan that matches on the same three keys as areItemsTheSame. It returns -1 when nothing
   * matches.
   */
  private final int findItemIndex(DestinationItem destinationItem) {
    int size = getDiffer().size();
    for (int index = 0; index < size; index++) {
      DestinationItem current = getDiffer().get(index);
      if (Intrinsics.areEqual(current.getId(), destinationItem.getId()) &&
          current.getType() == destinationItem.getType() &&
          current.getGroupType() == destinationItem.getGroupType()) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Copies every item into a list through getItem, then returns the first one in the requested
   * group. Pass fake=true to get its header or false to get any real row.
   */
  private final DestinationItem findGroupItem(DestinationItem.GroupType groupType, boolean fake) {
    IntRange indices = RangesKt.until(0, getDiffer().size());
    ArrayList<DestinationItem> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
    Iterator it = indices.iterator();
    while (it.hasNext()) {
      arrayList.add(getItem(((IntIterator) it).nextInt()));
    }
    Iterator<DestinationItem> it2 = arrayList.iterator();
    while (it2.hasNext()) {
      DestinationItem destinationItem = it2.next();
      if (destinationItem.getGroupType() == groupType && destinationItem.isFake() == fake) {
        return destinationItem;
      }
    }
    return null;
  }

  /**
   * Removes the header of groupType only when parentGroupType has no header in the list.
   */
  public final void removeGroupIfParentEmpty(DestinationItem.GroupType groupType,
      DestinationItem.GroupType parentGroupType) {
    if (findGroupItem(parentGroupType, true) == null) {
      DestinationItem findGroupItem = findGroupItem(groupType, true);
      if (findGroupItem != null) {
        getDiffer().removeItemAt(findItemIndex(findGroupItem));
      }
    }
  }

  @Override
  protected SortedList<DestinationItem> createDiffer(BaseClickableAdapter<DestinationItem, RecyclerView.ViewHolder> baseClickableAdapter) {
    return new SortedList<>(DestinationItem.class,
        new SortedListAdapterCallback<DestinationItem>(this) {
          @Override
          public boolean areContentsTheSame(DestinationItem oldItem, DestinationItem newItem) {
            // Uses the same keys as areItemsTheSame, so a replacement with equal keys but a
            // different title, subtitle or flags counts as unchanged.
            return Intrinsics.areEqual(oldItem.getId(), newItem.getId()) &&
                oldItem.getType() == newItem.getType() &&
                oldItem.getGroupType() == newItem.getGroupType();
          }

          @Override
          public boolean areItemsTheSame(DestinationItem item1, DestinationItem item2) {
            return Intrinsics.areEqual(item1.getId(), item2.getId()) &&
                item1.getType() == item2.getType() &&
                item1.getGroupType() == item2.getGroupType();
          }

          @Override
          public int compare(DestinationItem o1, DestinationItem o2) {
            // Group order decides first. If either item is a header, the result stays at the group
            // comparison, so a header and a real row of the same group compare as 0.
            int compareTo = o1.getGroupType().compareTo(o2.getGroupType());
            if (compareTo == 0 && o1.getType() != null && o2.getType() != null) {
              compareTo = o1.getType().compareTo(o2.getType());
              // Two real rows with the same group and type return -1, never 0. For example, two
              // CLOUD items in the CLOUD group compare as -1 in either order.
              if (compareTo == 0) {
                return -1;
              }
            }
            return compareTo;
          }
        });
  }

  private final ColorStateList getTintDisabled() {
    Lazy<ColorStateList> lazy = this.tintDisabled;
    return lazy.getValue();
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, DestinationItem destinationItem, int position) {
    DestinationViewHolder destinationViewHolder = (DestinationViewHolder) holder;
    // A header row shows the header text for its group and hides the rest of the row; 0 and 8 are
    // View.VISIBLE and View.GONE.
    if (destinationItem.isFake()) {
      String headerTitle;
      switch (destinationItem.getGroupType()) {
        case LINKED:
          headerTitle = getContext().getString(R.string.fragment_choose_destination_group_linked_title);
          break;
        case NEW:
          headerTitle = getContext().getString(R.string.fragment_choose_destination_group_new_title);
          break;
        case CLOUD:
          headerTitle = getContext().getString(R.string.fragment_choose_destination_group_cloud_title);
          break;
        case LOCAL:
          headerTitle = getContext().getString(R.string.fragment_choose_destination_group_local_title);
          break;
        default:
          // Not reachable for the four GroupType values.
          throw new NoWhenBranchMatchedException();
      }
      destinationViewHolder.getHeader().setText(headerTitle);
      destinationViewHolder.getHeader().setVisibility(0);
      View rootView = destinationViewHolder.getRootView();
      rootView.setVisibility(8);
      return;
    }
    // Holders are reused between header and real rows, so each branch sets both the header and the
    // root visibility.
    destinationViewHolder.getHeader().setVisibility(8);
    View rootView2 = destinationViewHolder.getRootView();
    rootView2.setVisibility(0);
    destinationViewHolder.getSecondLine().setText(destinationItem.getTitle());
    // An empty title falls back to the level as a string resource id. Level 0 hides the line
    // instead.
    if (TextUtils.isEmpty(destinationItem.getTitle())) {
      if (destinationItem.getLevel() == 0) {
        destinationViewHolder.getSecondLine().setVisibility(8);
      } else {
        destinationViewHolder.getSecondLine().setText(getContext().getString(destinationItem.getLevel()));
        destinationViewHolder.getSecondLine().setVisibility(0);
      }
    } else {
      destinationViewHolder.getSecondLine().setVisibility(0);
    }
    DestinationType type = destinationItem.getType();
    // Only LOCAL and CLOUD set the first line and icon. Other types leave them as they are.
    if (type != null) {
      switch (type) {
        case LOCAL:
          TextView firstLine = destinationViewHolder.getFirstLine();
          String subtitle = destinationItem.getSubtitle();
          // Only null falls back to the default name, so an empty subtitle is shown as empty.
          if (subtitle == null) {
            subtitle = getContext().getString(R.string.destination_type_local_pc_name);
          }
          firstLine.setText(subtitle);
          destinationViewHolder.getServerIcon().setImageResource(R.drawable.ic_pc_24px);
          break;
        case CLOUD:
          TextView firstLine2 = destinationViewHolder.getFirstLine();
          String subtitle2 = destinationItem.getSubtitle();
          if (subtitle2 == null) {
            subtitle2 = getContext().getString(R.string.destination_type_cloud_name);
          }
          firstLine2.setText(subtitle2);
          destinationViewHolder.getServerIcon().setImageResource(R.drawable.ic_cloud_24px);
          break;
        default:
          break;
      }
    }
    TextView thirdLine = destinationViewHolder.getThirdLine();
    if (thirdLine != null) {
      // A positive count is read as a string resource id and rendered as HTML. The link movement
      // method makes any links in it clickable. Zero clears the text, and the next line then hides
      // the view.
      thirdLine.setText(destinationItem.getCount() > 0 ? Html.fromHtml(getContext().getString(
          destinationItem.getCount())) : null);
      thirdLine.setMovementMethod(LinkMovementMethod.getInstance());
      thirdLine.setVisibility((TextUtils.isEmpty(thirdLine.getText())) ? 8 : 0);
    }
    // The sign-out button appears only for enabled rows with signOutVisible set.
    if (!destinationItem.isSignOutVisible() || destinationItem.isDisabled()) {
      destinationViewHolder.getRightButton().setVisibility(8);
    } else {
      destinationViewHolder.getRightButton().setVisibility(0);
      destinationViewHolder.getRightButton().setText(getContext().getString(R.string.fragment_choose_destination_destination_signout_button_caption));
      // The tags let the shared click listener know which row was clicked and that it was the
      // button (CHECK_CLICK) rather than the row itself.
      destinationViewHolder.getRightButton().setTag(R.id.tag_position, Integer.valueOf(position));
      destinationViewHolder.getRightButton().setTag(R.id.tag_click_type, ClickType.CHECK_CLICK);
      destinationViewHolder.getRightButton().setOnClickListener(getClickListener());
    }
    View rootView3 = destinationViewHolder.getRootView();
    if (rootView3 != null) {
      // Disabling the root as well as the text views gives disabled rows a disabled look.
      rootView3.setEnabled(!destinationItem.isDisabled());
    }
    destinationViewHolder.getFirstLine().setEnabled(!destinationItem.isDisabled());
    destinationViewHolder.getSecondLine().setEnabled(!destinationItem.isDisabled());
    // Null clears any tint left on a reused holder by an earlier disabled row.
    destinationViewHolder.getServerIcon().setImageTintList(
        destinationItem.isDisabled() ? getTintDisabled() : null);
  }
}
