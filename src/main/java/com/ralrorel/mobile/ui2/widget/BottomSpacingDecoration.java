/*
 * Gives every RecyclerView item the same bottom offset, resolved once in pixels from a dimension
 * resource when the decoration is built.
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BottomSpacingDecoration(Context context, int dimensionResourceId) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // getDimensionPixelSize turns the dimension into whole pixels, and the result is kept in a
        // final field, so it is read only once.
        spacing = context.getResources().getDimensionPixelSize(dimensionResourceId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outRect, "outRect");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");

        // No position check is made, so the last item also gets the trailing space; the other
        // three sides are left as they are.
        outRect.bottom = spacing;
    }
}
