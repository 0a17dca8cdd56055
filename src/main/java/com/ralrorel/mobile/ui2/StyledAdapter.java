package com.ralrorel.mobile.ui2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;

import kotlin.y.d.k_2;

public abstract class StyledAdapter<H extends RecyclerView.e0> extends RecyclerView.h_2<H> {
    private final Context context;
    private final c.a.o.d_2 defaultStyle;
    private final c.a.o.d_2 selectedStyle;
    private final c.a.o.d_2 unselectedStyle;

    public StyledAdapter(Context context) {
        k_2.f(context, "context");
        this.context = context;
        this.defaultStyle = new c.a.o.d_2(this.context, R.style.DefaultState);
        this.selectedStyle = new c.a.o.d_2(this.context, R.style.SelectedState);
        this.unselectedStyle = new c.a.o.d_2(this.context, R.style.UnSelectedState);
    }

    protected final Context getContext() {
        return this.context;
    }

    public final c.a.o.d_2 getDefaultStyle() {
        return this.defaultStyle;
    }

    public final c.a.o.d_2 getSelectedStyle() {
        return this.selectedStyle;
    }

    public final c.a.o.d_2 getUnselectedStyle() {
        return this.unselectedStyle;
    }
}
