/*
 * Binds message threads to list rows that show the recipients' title, the subject and a contact
 * picture. Items live in a SortedList whose callbacks identify a thread by its hash, compare
 * contents by hash, date and recipient names, and order rows by sort field with the largest first.
 * Each bind first shows a themed contact placeholder. When the recipients carry a URI, it then
 * loads a circle-cropped picture through the host's image loader and dims it in selection mode.
 * Rows come from ThreadViewHolder, which also wires the click and long-click listeners.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ProgressItemViewHolder;
import com.ralrorel.mobile.ui2.SelectableListAdapter;
import com.ralrorel.mobile.ui2.files.ItemFilter;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost;
import com.ralrorel.mobile.ui2.messages.MessageThreadItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadsAdapter extends SelectableListAdapter<MessageThreadItem> {

    /**
     * Source of the image loader for contact pictures, set once in the constructor.
     */
    private final ThumbnailHost glideHolder;

    @Override
    protected SortedList<MessageThreadItem> createDiffer(BaseClickableAdapter<MessageThreadItem, RecyclerView.ViewHolder> baseClickableAdapter) {
        return new SortedList<>(MessageThreadItem.class,
                new SortedListAdapterCallback<MessageThreadItem>(this) {
                    @Override
                    public boolean areContentsTheSame(MessageThreadItem messageThreadItem, MessageThreadItem messageThreadItem2) {
                        return (messageThreadItem.getThreadHash() == messageThreadItem2.getThreadHash()) && Intrinsics.areEqual(messageThreadItem.getDate(), messageThreadItem2.getDate()) && Intrinsics.areEqual(messageThreadItem.getRecipientNames(), messageThreadItem2.getRecipientNames());
                    }

                    @Override
                    public boolean areItemsTheSame(MessageThreadItem messageThreadItem, MessageThreadItem messageThreadItem2) {
                        // Identity rests on the thread hash alone, so two items with the same hash
                        // are one row even when their dates differ. areContentsTheSame then
                        // decides whether that row is redrawn.
                        if (messageThreadItem.getThreadHash() == messageThreadItem2.getThreadHash()) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public int compare(MessageThreadItem messageThreadItem, MessageThreadItem messageThreadItem1) {
                        // Compares with < and == instead of subtracting, so large sort values
                        // cannot overflow. For example, values 10 and 20 give -(-1) = 1, which
                        // places the item with 20 before the item with 10.
                        long fieldValue1 = messageThreadItem.getSortField();
                        long fieldValue2 = messageThreadItem1.getSortField();
                        // Newest first: inverted ascending comparison
                        return -(fieldValue1 < fieldValue2 ? -1 : fieldValue1 == fieldValue2 ? 0 : 1);
                    }
                }
        );
    }

    @Override
    public void bindItemView(SelectableItem selectableItem, boolean z, RecyclerView.ViewHolder holder) {
        // The cast throws ClassCastException for any holder not made by onCreateViewHolder; the
        // actual binding is delegated to bindItemViews.
        ThreadViewHolder viewHolder = (ThreadViewHolder) holder;
        bindItemViews(selectableItem, z, (ProgressItemViewHolder) holder);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, MessageThreadItem messageThreadItem, int i2) {
        ThreadViewHolder viewHolder = (ThreadViewHolder) holder;
        viewHolder.getFirstLine().setText(messageThreadItem.getRecipients().getTitle());
        viewHolder.getSecondLine().setText(messageThreadItem.getSubject());
        // In selection mode the placeholder is themed with the unselected style, otherwise with
        // the default style.
        androidx.appcompat.view.ContextThemeWrapper newStyle = isSelectionMode() ? getUnselectedStyle() : getDefaultStyle();
        androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_contact_48px, newStyle.getTheme());
        // Cancels any pending load on this recycled image view, so a picture requested for an
        // earlier item cannot land in this row after the placeholder is set.
        Glide.with(viewHolder.getImageView()).clear(viewHolder.getImageView());
        viewHolder.getImageView().setImageDrawable(drawable);
        // Without a URI no request is made and the row keeps only the placeholder.
        if (messageThreadItem.getRecipients().getUri() != null) {
            this.glideHolder.getImageLoader()
                    .load(String.valueOf(messageThreadItem.getRecipients().getUri()))
                    .apply(new RequestOptions().circleCrop().error(drawable))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Alpha 153 of 255 draws the loaded picture at 60% opacity in
                            // selection mode. Returning false lets Glide still place the resource
                            // into the view.
                            if (ThreadsAdapter.this.isSelectionMode()) {
                                viewHolder.getImageView().setImageAlpha(153);
                            } else {
                                viewHolder.getImageView().setImageAlpha(255);
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException glideException, Object model,
                                                    Target<Drawable> target, boolean isFirstResource) {
                            // On failure the error placeholder is shown at full opacity.
                            viewHolder.getImageView().setImageAlpha(255);
                            return false;
                        }
                    }).into(viewHolder.getImageView());
        }
        // The base binding runs last, after text and image are set.
        super.bindItem(holder, messageThreadItem, i2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        View inflate =
                getInflater().inflate(R.layout.thread_item, viewGroup, false);
        return new ThreadViewHolder(inflate, getClickListener(), getLongClickListener());
    }

    /**
     * clickHandler goes to the base adapter; thumbnailHost supplies the image loader for every
     * bind.
     */
    public ThreadsAdapter(Context context, ItemFilter itemFilter, Function2<? super ClickType, ? super MessageThreadItem, Unit> clickHandler, ThumbnailHost thumbnailHost) {
        super(context, itemFilter, clickHandler);
        this.glideHolder = thumbnailHost;
    }

    public static final class ThreadViewHolder extends ProgressItemViewHolder {

        private final ImageView imageView;

        private final TextView firstLine;

        private final TextView secondLine;

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getFirstLine() {
            return this.firstLine;
        }

        public final TextView getSecondLine() {
            return this.secondLine;
        }

        public ThreadViewHolder(View view, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
            super(view, onClickListener, onLongClickListener);
            // The layout must contain these three ids with matching view types, or the casts throw
            // ClassCastException. A missing id leaves a null field that fails at bind time.
            View findViewById = view.findViewById(R.id.image);
            this.imageView = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.first_line);
            this.firstLine = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.second_line);
            this.secondLine = (TextView) findViewById3;
        }
    }
}
