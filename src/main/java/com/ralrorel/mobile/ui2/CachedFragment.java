/*
 * A PlaceholderFragment that empties its view cache, if one exists, whenever its view is
 * destroyed, so no lookups reach views of the old layout.
 */
package com.ralrorel.mobile.ui2;

import java.util.HashMap;

public final class CachedFragment extends PlaceholderFragment {
    private HashMap findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
