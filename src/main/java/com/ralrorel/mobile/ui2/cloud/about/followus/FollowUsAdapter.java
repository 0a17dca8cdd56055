/*
 * Renders the follow-us list in a RecyclerView. Rows live in a SortedList ordered by the id of
 * their SocialNetwork constant. onCreateViewHolder inflates a row and gives its FollowUsViewHolder
 * the base adapter's click listeners. bindItem then fills the holder's three cached views with the
 * icon and title chosen for that constant, and clicks reach the listener passed to the
 * constructor.
 */
package com.ralrorel.mobile.ui2.cloud.about.followus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;

import kotlin.Triple;
import kotlin.jvm.functions.Function2;

public final class FollowUsAdapter extends ItemListAdapter<HasMorePages, FollowUsListItem, RecyclerView.ViewHolder> {

    public FollowUsAdapter(Context context, Function2<? super ClickType, ? super FollowUsListItem, kotlin.Unit> listener) {
        // Only context is null-checked here; the listener goes straight to ItemListAdapter.
        super(context, listener);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    protected SortedList<FollowUsListItem> createDiffer(final BaseClickableAdapter<FollowUsListItem, RecyclerView.ViewHolder> adapter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "adapter");
        return new SortedList<>(FollowUsListItem.class, new androidx.recyclerview.widget.SortedListAdapterCallback<FollowUsListItem>(this) {

            @Override
            public boolean areContentsTheSame(FollowUsListItem oldItem, FollowUsListItem newItem) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
                return oldItem.getFollowUsItem().getId() == newItem.getFollowUsItem().getId();
            }

            @Override
            public boolean areItemsTheSame(FollowUsListItem item1, FollowUsListItem item2) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item1, "item1");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item2, "item2");
                return item1.getFollowUsItem().getId() == item2.getFollowUsItem().getId();
            }


            @Override
            public int compare(FollowUsListItem o1, FollowUsListItem o2) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(o1, "o1");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(o2, "o2");
                return kotlin.jvm.internal.Intrinsics.compare(o1.getFollowUsItem().getId(), o2.getFollowUsItem().getId());
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder h, FollowUsListItem item, int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(h, "h");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
        FollowUsViewHolder holder = (FollowUsViewHolder) h;
        // icon, title and subtitle resources; a subtitle of 0 means none
        Triple itemResources = item.getFollowUsItem() == SocialNetwork.FACEBOOK
                ? new Triple<>(R.drawable.ic_facebook_24px, R.string.follow_us_facebook_title, 0) :
        item.getFollowUsItem() == SocialNetwork.INSTAGRAM ?
                new Triple<>(R.drawable.ic_instagram_24px, R.string.follow_us_instagram_title, 0) :
        item.getFollowUsItem() == SocialNetwork.TWITTER ?
                new Triple<>(R.drawable.ic_twitter_24px, R.string.follow_us_twitter_title, 0) :
        item.getFollowUsItem() == SocialNetwork.YOUTUBE ?
                new Triple<>(R.drawable.ic_youtube_24px, R.string.follow_us_youtube_title, 0) :
        item.getFollowUsItem() == SocialNetwork.LINKEDIN ?
                new Triple<>(R.drawable.ic_linkedin_24px, R.string.follow_us_linkedin_title, 0) : null;

        // The chain yields null only for a SocialNetwork constant it has no branch for; any such
        // constant would throw NotImplementedError when its row is bound.
        if (itemResources == null) {
            throw new kotlin.NotImplementedError();
        }
        // The Triple holds boxed Integers, hence the Number casts before use as resource ids.
        int iconRes = ((Number) itemResources.component1()).intValue();
        int itemTitle = ((Number) itemResources.component2()).intValue();
        int itemSubtitle = ((Number) itemResources.component3()).intValue();
        holder.getStartImage().setImageResource(iconRes);
        holder.getFirstLine().setText(getContext().getString(itemTitle));
        // Every branch above passes 0, so each row takes the GONE path, which removes the line's
        // space instead of leaving a gap. Both branches set visibility explicitly because recycled
        // holders keep the state of their previous row.
        if (itemSubtitle == 0) {
            holder.getSecondLine().setVisibility(View.GONE);
        } else {
            holder.getSecondLine().setVisibility(View.VISIBLE);
            holder.getSecondLine().setText(getContext().getString(itemSubtitle));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View itemView = getInflater().inflate(R.layout.follow_us_item, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "layoutInflater.inflate(R\u2026w_us_item, parent, false)");
        // These come from the base adapter; the holder constructor rejects either being null.
        View.OnClickListener clickListener = getClickListener();
        View.OnLongClickListener longClickListener = getLongClickListener();

        return new FollowUsViewHolder(itemView, clickListener, longClickListener);
    }

    /**
     * Looks up its three child views once at construction so that binding never searches the view
     * tree.
     */
    public static final class FollowUsViewHolder extends ClickableViewHolder {
        private final TextView firstLine;
        private final ImageView startImage;
        private final TextView secondLine;

        public FollowUsViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onClick, "onClick");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onLongClick, "onLongClick");
            // Each id must exist in the follow_us_item layout, or checkNotNullExpressionValue
            // throws during holder creation.
            View findViewById = itemView.findViewById(R.id.start_image);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.start_image)");
            this.startImage = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.first_line);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.first_line)");
            this.firstLine = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.second_line);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.second_line)");
            this.secondLine = (TextView) findViewById3;
        }

        public final TextView getFirstLine() {
            return this.firstLine;
        }

        public final ImageView getStartImage() {
            return this.startImage;
        }

        public final TextView getSecondLine() {
            return this.secondLine;
        }
    }
}
