package com.ralrorel.mobile.ui2.cloud.about.followus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;

import kotlin.o;
import kotlin.y.c.p;

public final class FollowUsAdapter extends ItemListAdapter<HasMorePages, FollowUsListItem, RecyclerView.e0> {

    public FollowUsAdapter(Context context, p<? super ClickType, ? super FollowUsListItem, kotlin.r> listener) {
        super(context, listener);
        kotlin.y.d.k_2.f(context, "context");
    }

    @Override
    protected q<FollowUsListItem> createDiffer(final BaseClickableAdapter<FollowUsListItem, RecyclerView.e0> adapter) {
        kotlin.y.d.k_2.f(adapter, "adapter");
        return new q<>(FollowUsListItem.class, new androidx.recyclerview.widget.r<FollowUsListItem>(this) {

            @Override
            public boolean e(FollowUsListItem oldItem, FollowUsListItem newItem) {
                kotlin.y.d.k_2.f(oldItem, "oldItem");
                kotlin.y.d.k_2.f(newItem, "newItem");
                return oldItem.getFollowUsItem().getId() == newItem.getFollowUsItem().getId();
            }

            @Override
            public boolean f(FollowUsListItem item1, FollowUsListItem item2) {
                kotlin.y.d.k_2.f(item1, "item1");
                kotlin.y.d.k_2.f(item2, "item2");
                return item1.getFollowUsItem().getId() == item2.getFollowUsItem().getId();
            }


            @Override
            public int compare(FollowUsListItem o1, FollowUsListItem o2) {
                kotlin.y.d.k_2.f(o1, "o1");
                kotlin.y.d.k_2.f(o2, "o2");
                return kotlin.y.d.k_2.g(o1.getFollowUsItem().getId(), o2.getFollowUsItem().getId());
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.e0 h, FollowUsListItem item, int position) {
        kotlin.y.d.k_2.f(h, "h");
        kotlin.y.d.k_2.f(item, "item");
        FollowUsViewHolder holder = (FollowUsViewHolder) h;
        // icon, title and subtitle resources; a subtitle of 0 means none
        o itemResources = item.getFollowUsItem() == SocialNetwork.FACEBOOK
                ? new o<>(R.drawable.ic_facebook_24px, R.string.follow_us_facebook_title, 0) :
        item.getFollowUsItem() == SocialNetwork.INSTAGRAM ?
                new o<>(R.drawable.ic_instagram_24px, R.string.follow_us_instagram_title, 0) :
        item.getFollowUsItem() == SocialNetwork.TWITTER ?
                new o<>(R.drawable.ic_twitter_24px, R.string.follow_us_twitter_title, 0) :
        item.getFollowUsItem() == SocialNetwork.YOUTUBE ?
                new o<>(R.drawable.ic_youtube_24px, R.string.follow_us_youtube_title, 0) :
        item.getFollowUsItem() == SocialNetwork.LINKEDIN ?
                new o<>(R.drawable.ic_linkedin_24px, R.string.follow_us_linkedin_title, 0) : null;

        if (itemResources == null) {
            throw new kotlin.j_2(null, 1, null);
        }
        int iconRes = ((Number) itemResources.a()).intValue();
        int itemTitle = ((Number) itemResources.b()).intValue();
        int itemSubtitle = ((Number) itemResources.c()).intValue();
        holder.getStartImage().setImageResource(iconRes);
        holder.getFirstLine().setText(getContext().getString(itemTitle));
        if (itemSubtitle == 0) {
            holder.getSecondLine().setVisibility(View.GONE);
        } else {
            holder.getSecondLine().setVisibility(View.VISIBLE);
            holder.getSecondLine().setText(getContext().getString(itemSubtitle));
        }
    }

    @Override
    public RecyclerView.e0 createItemViewHolder(ViewGroup parent, int viewType) {
        kotlin.y.d.k_2.f(parent, "parent");
        View itemView = getInflater().inflate(R.layout.follow_us_item, parent, false);
        kotlin.y.d.k_2.b(itemView, "layoutInflater.inflate(R\u2026w_us_item, parent, false)");
        View.OnClickListener clickListener = getClickListener();
        View.OnLongClickListener longClickListener = getLongClickListener();

        return new FollowUsViewHolder(itemView, clickListener, longClickListener);
    }

    public static final class FollowUsViewHolder extends ClickableViewHolder {
        private final TextView firstLine;
        private final ImageView startImage;
        private final TextView secondLine;

        public FollowUsViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            kotlin.y.d.k_2.f(itemView, "itemView");
            kotlin.y.d.k_2.f(onClick, "onClick");
            kotlin.y.d.k_2.f(onLongClick, "onLongClick");
            View findViewById = itemView.findViewById(R.id.start_image);
            kotlin.y.d.k_2.b(findViewById, "itemView.findViewById(R.id.start_image)");
            this.startImage = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.first_line);
            kotlin.y.d.k_2.b(findViewById2, "itemView.findViewById(R.id.first_line)");
            this.firstLine = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.second_line);
            kotlin.y.d.k_2.b(findViewById3, "itemView.findViewById(R.id.second_line)");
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
