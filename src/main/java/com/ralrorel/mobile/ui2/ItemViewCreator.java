/*
 * Produces a View for a list item, given the parent ViewGroup and an existing View.
 */
package com.ralrorel.mobile.ui2;

import android.view.View;
import android.view.ViewGroup;

public interface ItemViewCreator {
    View createView(ViewGroup viewGroup, View view);
}
