/*
 * Adapter base that keeps its context and builds, once at construction, three themed wrappers of
 * it for the default, selected and unselected item states, which subclasses read through the
 * getters.
 */
package com.ralrorel.mobile.ui2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class StyledAdapter<H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    private final Context context;
    private final androidx.appcompat.view.ContextThemeWrapper defaultStyle;
    private final androidx.appcompat.view.ContextThemeWrapper selectedStyle;
    private final androidx.appcompat.view.ContextThemeWrapper unselectedStyle;

    public StyledAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // Each wrapper is created once per adapter and reused, and applies its style on top of the
        // given context's theme.
        this.defaultStyle = new androidx.appcompat.view.ContextThemeWrapper(this.context, R.style.DefaultState);
        this.selectedStyle = new androidx.appcompat.view.ContextThemeWrapper(this.context, R.style.SelectedState);
        this.unselectedStyle = new androidx.appcompat.view.ContextThemeWrapper(this.context, R.style.UnSelectedState);
    }

    protected final Context getContext() {
        return this.context;
    }

    public final androidx.appcompat.view.ContextThemeWrapper getDefaultStyle() {
        return this.defaultStyle;
    }

    public final androidx.appcompat.view.ContextThemeWrapper getSelectedStyle() {
        return this.selectedStyle;
    }

    public final androidx.appcompat.view.ContextThemeWrapper getUnselectedStyle() {
        return this.unselectedStyle;
    }
}
