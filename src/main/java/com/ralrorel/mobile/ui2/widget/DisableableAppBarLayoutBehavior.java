/*
 * Lets an AppBarLayout be frozen. While dragEnabled is false, nested scrolls are refused and
 * DragGateCallback blocks direct drags. While it is true, the Material AppBarLayout behavior acts
 * as usual. The flag starts false, so the bar stays put until setDragEnabled(true).
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private boolean dragEnabled;

    public DisableableAppBarLayoutBehavior() {
        setDragCallback(new DragGateCallback(this));
    }

    public final boolean isDragEnabled() {
        return this.dragEnabled;
    }

    public final void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /**
     * When dragging is disabled, super is not consulted, so content scrolling does not collapse or
     * expand the bar.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "parent");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(directTargetChild, "directTargetChild");
        Intrinsics.checkParameterIsNotNull(target, "target");
        if (!this.dragEnabled || !super.onStartNestedScroll(coordinatorLayout, child,
                directTargetChild, target, nestedScrollAxes, type)) {
            return false;
        }
        return true;
    }

    /**
     * This constructor is used when the behavior is declared in layout XML, and attrs must not be
     * null.
     */
    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        setDragCallback(new DragGateCallback(this));
    }
}
