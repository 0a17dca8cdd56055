package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

import c.h.k.t;

import java.util.ArrayList;
import java.util.List;

public final class CheckableConstraintLayout extends ConstraintLayout implements Checkable {

    @Override public boolean isChecked() {
        return checked;
    }

    public static final int[] mergeCheckedState(int[] exist, int[] checkedState) {
        return mergeDrawableStates(exist, checkedState);
    }

    @Override public int[] onCreateDrawableState(int extraSpace) {
        int[] state;
        if (checked) {
            state = mergeCheckedState(super.onCreateDrawableState(extraSpace
                    + CheckedDrawableState.getDRAWABLE_STATE_CHECKED().length), CheckedDrawableState.getDRAWABLE_STATE_CHECKED());
            kotlin.x.d.j_2.b(state, "View.mergeDrawableStates\u2026, DRAWABLE_STATE_CHECKED)");
        } else {
             state = super.onCreateDrawableState(extraSpace);
            kotlin.x.d.j_2.b(state, "super.onCreateDrawableState(extraSpace)");
        }
        return state;
    }

    @Override public void onViewAdded(View view) {
        kotlin.x.d.j_2.c(view, "view");
        super.onViewAdded(view);
        if (view instanceof Checkable) checkableChildren.add((Checkable)view);
    }

    @Override public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        if (view instanceof Checkable) checkableChildren.remove(view);
    }

    @Override public void setChecked(boolean checked) {
        if (this.checked == checked) return;

        this.checked = checked;
        refreshDrawableState();
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);

        for (Checkable child : checkableChildren) {
            child.setChecked(checked);
        }
    }

    @Override public void toggle() {
        setChecked(!isChecked());
    }

    private boolean checked;

    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        kotlin.x.d.j_2.c(context, "context");
        kotlin.x.d.j_2.c(attrs, "attrs");
        t.V(this, new CheckableAccessibilityDelegate(this));
    }

    private final List<Checkable> checkableChildren = new ArrayList<>();
}
