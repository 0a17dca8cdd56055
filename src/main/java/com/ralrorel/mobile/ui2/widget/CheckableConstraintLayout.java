/*
 * ConstraintLayout that carries a checked state. When checked, it adds the checked drawable state.
 * It tracks child views that implement Checkable as they are added and removed, and pushes each
 * change of its own state to them. Every change also refreshes drawables and sends an
 * accessibility event. The constructor installs an accessibility delegate.
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public final class CheckableConstraintLayout extends ConstraintLayout implements Checkable {

    @Override public boolean isChecked() {
        return checked;
    }

    /**
     * Copies checkedState in after the last non-zero entry of exist. exist must still have that
     * many free slots, which onCreateDrawableState reserves.
     */
    public static final int[] mergeCheckedState(int[] exist, int[] checkedState) {
        return mergeDrawableStates(exist, checkedState);
    }

    @Override public int[] onCreateDrawableState(int extraSpace) {
        int[] state;
        if (checked) {
            // Asks the parent for extraSpace plus the checked-state length so the merge has room.
            // For example, with extraSpace 0 and a checked array of length 1, one free slot is
            // reserved.
            state = mergeCheckedState(super.onCreateDrawableState(extraSpace
                    + CheckedDrawableState.getDRAWABLE_STATE_CHECKED().length), CheckedDrawableState.getDRAWABLE_STATE_CHECKED());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(state, "View.mergeDrawableStates\u2026, DRAWABLE_STATE_CHECKED)");
        } else {
             state = super.onCreateDrawableState(extraSpace);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(state, "super.onCreateDrawableState(extraSpace)");
        }
        return state;
    }

    @Override public void onViewAdded(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewAdded(view);
        // Only direct children that implement Checkable are tracked. They are added in the order
        // they join the layout.
        if (view instanceof Checkable) checkableChildren.add((Checkable)view);
    }

    @Override public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // Removal matches by equals, which for views that do not override it means the same
        // instance.
        if (view instanceof Checkable) checkableChildren.remove(view);
    }

    @Override public void setChecked(boolean checked) {
        // Returning early on an unchanged value skips the drawable refresh, the accessibility
        // event and the child updates.
        if (this.checked == checked) return;

        this.checked = checked;
        refreshDrawableState();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);

        // Every tracked child is set to this layout's value, overwriting any state it had on its
        // own.
        for (Checkable child : checkableChildren) {
            child.setChecked(checked);
        }
    }

    @Override public void toggle() {
        // Goes through setChecked, so a toggle also refreshes drawables, notifies accessibility
        // and updates children.
        setChecked(!isChecked());
    }

    private boolean checked;

    /**
     * Both context and attrs are null-checked after the super call, so passing a null AttributeSet
     * throws.
     */
    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attrs, "attrs");
        ViewCompat.setAccessibilityDelegate(this, new CheckableAccessibilityDelegate(this));
    }

    /**
     * Filled only through onViewAdded and onViewRemoved. It holds just the children currently
     * attached that implement Checkable.
     */
    private final List<Checkable> checkableChildren = new ArrayList<>();
}
