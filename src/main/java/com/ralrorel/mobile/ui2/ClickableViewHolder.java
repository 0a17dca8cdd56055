/*
 * View holder that routes clicks and long clicks on the item's root view to optional listeners.
 * Before each call it stores the current adapter position on the view as a tag, so the listener
 * can find the item. The constructor looks up the root by id and binds at once, and
 * bindClickListeners can later turn handling off.
 */
package com.ralrorel.mobile.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;

import kotlin.jvm.internal.Intrinsics;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Null when the layout has no view with the root id; no listener is ever bound then.
     */
    final private View rootView;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public ClickableViewHolder(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.rootView = itemView.findViewById(R.id.root);
        bindClickListeners(true);
    }

    public final View getRootView() {
        return this.rootView;
    }

    /**
     * With enabled true, binds this holder for each listener that is present. If none is bound,
     * because enabled is false or both listeners are null, it clears both listeners and makes the
     * root not clickable, not long-clickable and not focusable. Calling it with true again does
     * not set focusable back.
     */
    public final void bindClickListeners(boolean enabled) {
        View view = this.rootView;
        if (view != null) {
            View.OnClickListener onClickListener = this.clickListener;
            boolean anyBound = false;
            if (onClickListener != null && enabled) {
                view.setOnClickListener(this);
                anyBound = true;
            }
            if (this.longClickListener != null && enabled) {
                view.setOnLongClickListener(this);
                anyBound = true;
            }
            if (!anyBound) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
                view.setClickable(false);
                view.setLongClickable(false);
                view.setFocusable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener onClickListener;
        Intrinsics.checkNotNullParameter(v, "v");
        // Ignored while the holder has no adapter position (-1, as during removal) or no listener.
        if (!(this.clickListener == null || getAdapterPosition() == -1 || (onClickListener = this.clickListener) == null)) {
            v.setTag(R.id.tag_position, Integer.valueOf(getAdapterPosition()));
            onClickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        View.OnLongClickListener onLongClickListener;
        Intrinsics.checkNotNullParameter(v, "v");
        // Returns false, leaving the long click unconsumed, when there is no listener or no
        // adapter position.
        if (this.longClickListener == null || getAdapterPosition() == -1 || (onLongClickListener = this.longClickListener) == null) {
            return false;
        }
        v.setTag(R.id.tag_position, Integer.valueOf(getAdapterPosition()));
        return onLongClickListener.onLongClick(v);
    }
}
