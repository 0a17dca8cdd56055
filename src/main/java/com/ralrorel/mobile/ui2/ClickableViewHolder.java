package com.ralrorel.mobile.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;

import kotlin.y.d.k_2;

public class ClickableViewHolder extends RecyclerView.e0 implements View.OnClickListener, View.OnLongClickListener {
    final private View rootView;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public ClickableViewHolder(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(itemView);
        k_2.f(itemView, "itemView");
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.rootView = itemView.findViewById(R.id.root);
        bindClickListeners(true);
    }

    public final View getRootView() {
        return this.rootView;
    }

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
        k_2.f(v, "v");
        if (!(this.clickListener == null || k() == -1 || (onClickListener = this.clickListener) == null)) {
            v.setTag(R.id.tag_position, Integer.valueOf(k()));
            onClickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        View.OnLongClickListener onLongClickListener;
        k_2.f(v, "v");
        if (this.longClickListener == null || k() == -1 || (onLongClickListener = this.longClickListener) == null) {
            return false;
        }
        v.setTag(R.id.tag_position, Integer.valueOf(k()));
        return onLongClickListener.onLongClick(v);
    }
}
