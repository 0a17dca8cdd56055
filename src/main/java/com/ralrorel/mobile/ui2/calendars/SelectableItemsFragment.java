/*
 * Abstract fragment base that forwards the resource kinds whose items stay clickable, plus a
 * boolean flag, to RestoreSelectionPresenter, and clears its view cache when the view is
 * destroyed.
 */
package com.ralrorel.mobile.ui2.calendars;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.RestoreSelectionPresenter;
import com.ralrorel.mobile.ui2.files.FilesView;
import com.ralrorel.mobile.ui2.files.SelectableItem;

import java.util.HashMap;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SelectableItemsFragment<V extends MvpView & FilesView, VH extends SelectableItem> extends RestoreSelectionPresenter<VH, V> {

    private HashMap _$_findViewCache;

    public SelectableItemsFragment(Set set, boolean z, int i2, DefaultConstructorMarker marker) {
        // Bit 2 of the mask set means the flag argument was omitted, so false replaces z.
        this(set, (i2 & 2) != 0 ? false : z);
    }

    public SelectableItemsFragment(Set<? extends ResourceKind> enableClickableForKinds, boolean z) {
        super(enableClickableForKinds, z);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        // A null cache means nothing was ever cached, so there is nothing to clear.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
