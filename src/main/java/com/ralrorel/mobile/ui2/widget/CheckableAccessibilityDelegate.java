package com.ralrorel.mobile.ui2.widget;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

// Tells accessibility services that a Checkable view (e.g. CheckableConstraintLayout) is checkable and whether it is checked.
public final class CheckableAccessibilityDelegate extends AccessibilityDelegateCompat {
    private final Checkable checkable;

    public CheckableAccessibilityDelegate(Checkable checkable) {
        this.checkable = checkable;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setChecked(checkable.isChecked());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        info.setChecked(checkable.isChecked());
    }
}
