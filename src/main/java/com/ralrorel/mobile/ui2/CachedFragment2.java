/*
 * A PlaceholderFragment whose only addition is clearing its cached-view map once the view is
 * destroyed.
 */
package com.ralrorel.mobile.ui2;

import java.util.HashMap;

public final class CachedFragment2 extends PlaceholderFragment {
    private HashMap cachedViews;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        // The clear is skipped while the map is still null.
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
