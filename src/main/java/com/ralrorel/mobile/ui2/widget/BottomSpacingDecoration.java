package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpacingDecoration extends RecyclerView.o {
    private final int spacing;

    public BottomSpacingDecoration(Context context, int dimensionResourceId) {
        super();
        kotlin.y.d.k_2.f(context, "context");
        spacing = context.getResources().getDimensionPixelSize(dimensionResourceId);
    }

    @Override
    public void e(Rect outRect, View view, RecyclerView parent, RecyclerView.b0 state) {
        kotlin.y.d.k_2.f(outRect, "outRect");
        kotlin.y.d.k_2.f(view, "view");
        kotlin.y.d.k_2.f(parent, "parent");
        kotlin.y.d.k_2.f(state, "state");

        outRect.bottom = spacing;
    }
}
