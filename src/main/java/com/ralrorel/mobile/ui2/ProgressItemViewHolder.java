/*
 * Clickable list holder that also looks up three views in the item layout, for a selection frame
 * and for a download progress frame and its indicator, and exposes them for binding. Click
 * handling is inherited unchanged.
 */
package com.ralrorel.mobile.ui2;

import android.view.View;

import com.ralrorel.acronistrueimage.R;

import kotlin.jvm.internal.Intrinsics;

public class ProgressItemViewHolder extends ClickableViewHolder {
    private final View selectedFrame;
    private final View downloadingProgressFrame;
    private final View downloadingProgress;

    public ProgressItemViewHolder(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(itemView, clickListener, longClickListener);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        // Each lookup gives null when the layout lacks that id, so callers must check before using
        // the view.
        this.selectedFrame = itemView.findViewById(R.id.selected_frame);
        this.downloadingProgressFrame = itemView.findViewById(R.id.downloading_progress_frame);
        this.downloadingProgress = itemView.findViewById(R.id.downloading_progress);
    }

    public final View getDownloadingProgress() {
        return this.downloadingProgress;
    }

    public final View getDownloadingProgressFrame() {
        return this.downloadingProgressFrame;
    }

    public final View getSelectedFrame() {
        return this.selectedFrame;
    }
}
