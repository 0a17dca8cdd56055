/*
 * Reserves space below qualifying list items and paints a filled rectangle of the divider color
 * there. getItemOffsets and onDraw both ask shouldDrawDivider, so the reserved gap and the drawn
 * line always agree. Each divider spans the item, optionally narrowed to one named child view and
 * stretched to another's right edge, then shrunk by insets mapped to left and right for the layout
 * direction found at construction.
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * Draws a divider line below list items, with optional start and end insets
 */
public class InsetDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint = new Paint();
    private final int dividerHeight;
    private final int leftInset;
    private final int rightInset;
    /**
     * Ids of views looked up inside each item to set the divider's horizontal extent;
     * RecyclerView.NO_ID skips the lookup.
     */
    private final int leftViewId;
    private final int rightViewId;

    public InsetDividerDecoration(final Context context, int dimensId, int dividerColorAttrId, int dividerHeightResId, int leftViewId, int rightViewId) {
        this(context, dimensId, dividerColorAttrId, dividerHeightResId, leftViewId, rightViewId, 0, 0);
    }

    public InsetDividerDecoration(
            Context context,
            int dimensId,
            int dividerColorAttrId,
            int dividerHeightResId,
            int leftViewId,
            int rightViewId,
            int startInsetResId,
            int endInsetResId) {
        dividerPaint.setStyle(Paint.Style.FILL);
        int[] attrs = new int[]{dividerColorAttrId};
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs);
        // If the theme does not define the attribute, a fixed fallback color is used.
        int dividerColor = arr.getColor(0, 0x1f000000);
        // The TypedArray must be recycled once read, as the framework pools these arrays.
        arr.recycle();
        dividerPaint.setColor(dividerColor);
        context.getResources().getDimensionPixelSize(dimensId);
        dividerHeight = context.getResources().getDimensionPixelSize(dividerHeightResId);
        this.leftViewId = leftViewId;
        this.rightViewId = rightViewId;
        // A resource id of 0 means no inset on that side.
        final int startInset = startInsetResId != 0
                ? context.getResources().getDimensionPixelOffset(startInsetResId)
                : 0;
        final int endInset = endInsetResId != 0
                ? context.getResources().getDimensionPixelOffset(endInsetResId)
                : 0;
        // Direction is read once from the default locale, so start and end swap for right-to-left
        // languages; a later locale change does not reorder an existing decoration.
        final int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            leftInset = endInset;
            rightInset = startInset;
        } else {
            leftInset = startInset;
            rightInset = endInset;
        }
    }

    /**
     * True only for an item with a valid adapter position that is not the last, whose own view
     * type is not 2 and whose next item's type is neither 2 nor 3. With types [1, 1, 3, 1],
     * position 0 gets a divider, position 1 does not (next is 3), position 2 does (next is 1), and
     * position 3 is last.
     */
    private boolean shouldDrawDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
        return position != RecyclerView.NO_POSITION
                && position < state.getItemCount() - 1
                && parent.getAdapter().getItemViewType(position) != 2
                && parent.getAdapter().getItemViewType(position + 1) != 2
                && parent.getAdapter().getItemViewType(position + 1) != 3;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (shouldDrawDivider(view, parent, state)) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(final Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (shouldDrawDivider(child, parent, state)) {
                // Defaults to the full item width; a found left view replaces both edges, then a
                // found right view replaces only the right edge.
                int left = child.getLeft();
                int right = child.getRight();
                if (leftViewId != RecyclerView.NO_ID) {
                    View leftView = child.findViewById(leftViewId);
                    if (leftView != null) {
                        left = leftView.getLeft();
                        right = leftView.getRight();
                    }
                }
                if (rightViewId != RecyclerView.NO_ID) {
                    View rightView = child.findViewById(rightViewId);
                    if (rightView != null) {
                        right = rightView.getRight();
                    }
                }
                left += leftInset;
                right -= rightInset;
                // The rectangle starts at the item's bottom and is dividerHeight tall, filling
                // exactly the space getItemOffsets reserved.
                c.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, dividerPaint);
            }
        }
    }
}
