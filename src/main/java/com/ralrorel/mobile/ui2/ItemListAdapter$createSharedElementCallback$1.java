/*
 * Shared-element callback that, when the transition finds views for fewer names than it requested,
 * maps the background transition name onto the item's view so that both names use the same view.
 * ItemListAdapter.createSharedElementCallback supplies the two names from string resources.
 */
package com.ralrorel.mobile.ui2;

import android.app.SharedElementCallback;
import android.view.View;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ItemListAdapter$createSharedElementCallback$1 extends SharedElementCallback {
    final String itemTransitionName;
    final String backgroundTransitionName;

    ItemListAdapter$createSharedElementCallback$1(String itemTransitionName, String backgroundTransitionName) {
        this.itemTransitionName = itemTransitionName;
        this.backgroundTransitionName = backgroundTransitionName;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        Intrinsics.checkNotNullParameter(names, "names");
        Intrinsics.checkNotNullParameter(sharedElements, "sharedElements");
        // When a requested name has no view, the item view also serves as the background
        if (sharedElements.size() != names.size()) {
            // Nothing is added when the item name itself has no view.
            View view = sharedElements.get(itemTransitionName);
            if (view != null) {
                sharedElements.put(backgroundTransitionName, view);
            }
        }
    }
}
