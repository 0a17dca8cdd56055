package com.ralrorel.mobile.ui2;

import android.app.SharedElementCallback;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;

import kotlin.y.d.k_2;

public abstract class ItemListAdapter<N extends HasMorePages, E, H extends RecyclerView.e0> extends BaseClickableAdapter<E, H> {
    private N footerItem;
    private RecyclerView recyclerView;

    public ItemListAdapter(Context context, kotlin.y.c.p<? super ItemAction, ? super E, kotlin.r> onItemAction) {
        super(context, onItemAction);
        k_2.f(context, "context");
    }

    // View type 1 is the footer shown while more pages are available
    private final boolean isRegularType(int viewType) {
        return viewType != 1;
    }

    public final SharedElementCallback createSharedElementCallback(Context context) {
        k_2.f(context, "context");
        String string = context.getString(R.string.transition_item);
        k_2.b(string, "context.getString(R.string.transition_item)");
        String string2 = context.getString(R.string.transition_background);
        k_2.b(string2, "context.getString(R.string.transition_background)");
        return new ItemListAdapter$createSharedElementCallback$1(string, string2);
    }

    public final N getFooterItem() {
        return this.footerItem;
    }

    protected final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final boolean isEmpty2() {
        return getDiffer().u() == 0;
    }

    public void onItemDeselected(E item) {
    }

    public void onItemSelected(E item) {
    }

    public void refreshItems() {
        l();
    }

    public final void setFooterItem(N footerItem) {
        this.footerItem = footerItem;
    }

    @Override
    public int g() {
        int u = getDiffer().u();
        N footer = this.footerItem;
        return u + ((footer == null || !footer.getHasMore()) ? 0 : 1);
    }

    @Override
    public int i(int position) {
        return position == getDiffer().u() ? 1 : 0;
    }

    @Override
    public void r(RecyclerView recyclerView) {
        k_2.f(recyclerView, "recyclerView");
        super.r(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void s(H holder, int position) {
        k_2.f(holder, "holder");
        if (isRegularItemAt(position)) {
            super.s(holder, position);
        }
    }

    @Override
    public void v(RecyclerView recyclerView) {
        k_2.f(recyclerView, "recyclerView");
        super.v(recyclerView);
        this.recyclerView = null;
    }

    private final boolean isRegularItemAt(int position) {
        return isRegularType(i(position));
    }
}
