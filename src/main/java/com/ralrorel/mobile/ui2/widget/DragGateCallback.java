package com.ralrorel.mobile.ui2.widget;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

// Allows dragging the app bar only while the owning behavior has dragging enabled
public final class DragGateCallback extends AppBarLayout.Behavior.DragCallback {
    final DisableableAppBarLayoutBehavior owner;

    DragGateCallback(DisableableAppBarLayoutBehavior behavior) {
        super();
        this.owner = behavior;
    }

    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        Intrinsics.checkParameterIsNotNull(appBarLayout, "appBarLayout");
        // The flag is read on each drag attempt, so toggling it takes effect without reinstalling
        // the callback.
        return this.owner.isDragEnabled();
    }
}
