/*
 * Shows attached feedback images in a RecyclerView backed by a SortedList that is ordered by each
 * item's position. bindItem loads the image with Glide and wires the image and delete frames to
 * the adapter's click listener, tagging each frame with the adapter position and a ClickType.
 * Items with a URI show the delete frame, while the null-URI placeholder hides it and keeps only
 * its image-frame click. removeItem takes an item out of the sorted list and rebinds the rows from
 * its old position on.
 */
package com.ralrorel.mobile.ui2.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class FeedbackImageAdapter extends ItemListAdapter<HasMorePages, FeedbackListItem, RecyclerView.ViewHolder> {

    public FeedbackImageAdapter(Context context, Function2<? super ClickType, ? super FeedbackListItem, Unit> clickListener) {
        super(context, clickListener);
    }

    @Override
    protected SortedList<FeedbackListItem> createDiffer(BaseClickableAdapter<FeedbackListItem, RecyclerView.ViewHolder> adapter) {
        // SortedListAdapterCallback forwards SortedList changes to this adapter as insert, remove,
        // move and change notifications.
        return new SortedList<>(FeedbackListItem.class, new SortedListAdapterCallback<FeedbackListItem>(this) {
            @Override
            public boolean areContentsTheSame(FeedbackListItem oldItem, FeedbackListItem newItem) {
                // Null-URI items are never equal in content, so the placeholder is rebound
                // whenever it is added again.
                return Intrinsics.areEqual(oldItem.getUri(), newItem.getUri()) && oldItem.getUri() != null;
            }

            @Override
            public boolean areItemsTheSame(FeedbackListItem item1, FeedbackListItem item2) {
                // Identity is the URI, so two null-URI placeholders count as the same item.
                return Intrinsics.areEqual(item1.getUri(), item2.getUri());
            }

            @Override
            public int compare(FeedbackListItem o1, FeedbackListItem o2) {
                // Sorts by ascending position, so attachments 0, 1 and 2 come before the
                // placeholder at Integer.MAX_VALUE.
                return Intrinsics.compare(o1.getPosition(), o2.getPosition());
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, FeedbackListItem item, int position) {
        FeedbackImageViewHolder imageViewHolder = (FeedbackImageViewHolder) holder;
        // Cancels any pending Glide load and clears the old drawable, since the holder may be
        // recycled from another item.
        Glide.with(getContext()).clear(imageViewHolder.getImage());
        imageViewHolder.getImage().setImageDrawable(null);
        imageViewHolder.getImageFrame().setTag(R.id.tag_position, position);
        // Both frames share one listener, so the ClickType tag is what tells an image tap (CLICK)
        // from a delete tap (CHECK_CLICK).
        imageViewHolder.getImageFrame().setTag(R.id.tag_click_type, ClickType.CLICK);
        imageViewHolder.getImageFrame().setOnClickListener(getClickListener());
        imageViewHolder.getDeleteFrame().setTag(R.id.tag_position, position);
        imageViewHolder.getDeleteFrame().setTag(R.id.tag_click_type, ClickType.CHECK_CLICK);
        imageViewHolder.getDeleteFrame().setOnClickListener(getClickListener());
        if (item.getUri() != null) {
            // centerInside scales the image down to fit inside the view without cropping.
            Glide.with(getContext())
                    .load(item.getUri())
                    .apply(new RequestOptions().centerInside())
                    .into(imageViewHolder.getImage());

            // Real images drop the image-frame listener set above, which leaves delete as their
            // only action.
            imageViewHolder.getImageFrame().setOnClickListener(null);
            imageViewHolder.getDeleteFrame().setVisibility(View.VISIBLE);
        } else {
            // The placeholder has no delete frame and keeps only its image-frame click.
            imageViewHolder.getDeleteFrame().setVisibility(View.GONE);
            imageViewHolder.getDeleteFrame().setOnClickListener(null);
        }
    }

    public void removeItem(FeedbackListItem feedbackListItem) {
        // The index is read before removal. The notify then rebinds every row from that index on,
        // so their tag_position values match their new adapter positions.
        final int position = getDiffer().indexOf(feedbackListItem);
        getDiffer().remove(feedbackListItem);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.feedback_image_item, parent, false);
        return new FeedbackImageViewHolder(view, getClickListener(), getLongClickListener());
    }

    /**
     * Holds the three views found in feedback_image_item and passes the click and long-click
     * listeners to ClickableViewHolder.
     */
    public static final class FeedbackImageViewHolder extends ClickableViewHolder {
        private final View imageFrame;
        private final ImageView image;
        private final View deleteFrame;

        public FeedbackImageViewHolder(View itemView, View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
            super(itemView, onClick, onLongClick);
            imageFrame = itemView.findViewById(R.id.image_frame);
            image = itemView.findViewById(R.id.image);
            deleteFrame = itemView.findViewById(R.id.delete_frame);
        }


        public final View getDeleteFrame() {
            return deleteFrame;
        }


        public final ImageView getImage() {
            return image;
        }


        public final View getImageFrame() {
            return imageFrame;
        }
    }
}
