/*
 * Shows one quota row, made of a caption, a progress bar and usage texts inflated from a layout
 * into this frame, in one of three display modes. The constructor looks up each child once and
 * keeps it in a final field. AccountView fills in texts and progress through the getters, then
 * picks a mode with showDeterminateProgress, showIndeterminateProgress or showUnlimitedUsage. Each
 * mode method sets the visibility of the same four views: the progress bar, the text block, the
 * unavailable label and the unlimited-usage label. So whichever mode was called last decides what
 * is shown.
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorel.acronistrueimage.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountProgressFrame extends FrameLayout {
    private final TextView captionView;
    private final ProgressBar progressView;
    private final TextView quotaInfoView;
    private final TextView totalView;
    private final TextView unavailableView;
    private final TextView usedUnlimitedView;
    private final TextView usedView;
    /**
     * Kept as a plain View because only its visibility is ever changed.
     */
    private final View textsFrame;

    // Kotlin default-argument constructor: the mask bits select default attrs and defStyleAttr
    public AccountProgressFrame(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0. For example,
        // mask 4 keeps the given attrs and uses style 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Visibility codes are 0 VISIBLE, 4 INVISIBLE and 8 GONE. The bar shows a real fill level next
     * to the texts, and the unlimited label is INVISIBLE, so it keeps its space.
     */
    public final void showDeterminateProgress() {
        this.progressView.setVisibility(0);
        this.progressView.setIndeterminate(false);
        this.textsFrame.setVisibility(0);
        this.unavailableView.setVisibility(8);
        this.usedUnlimitedView.setVisibility(4);
    }

    /**
     * The bar is INVISIBLE rather than GONE, so the row keeps the bar's space while the used/total
     * texts are removed.
     */
    public final void showUnlimitedUsage() {
        this.progressView.setVisibility(4);
        this.textsFrame.setVisibility(8);
        this.unavailableView.setVisibility(4);
        this.usedUnlimitedView.setVisibility(0);
    }

    /**
     * Used while data reloads. The bar spins, and the texts are INVISIBLE so the row keeps its
     * height while the unavailable label is shown.
     */
    public final void showIndeterminateProgress() {
        this.progressView.setVisibility(0);
        this.progressView.setIndeterminate(true);
        this.textsFrame.setVisibility(4);
        this.unavailableView.setVisibility(0);
        this.usedUnlimitedView.setVisibility(4);
    }

    public final TextView getCaptionView$app_trueImageRelease() {
        return this.captionView;
    }

    public final ProgressBar getProgressView$app_trueImageRelease() {
        return this.progressView;
    }

    public final TextView getQuotaInfoView$app_trueImageRelease() {
        return this.quotaInfoView;
    }

    public final TextView getTotalView$app_trueImageRelease() {
        return this.totalView;
    }

    public final TextView getUsedUnlimitedView$app_trueImageRelease() {
        return this.usedUnlimitedView;
    }

    public final TextView getUsedView$app_trueImageRelease() {
        return this.usedView;
    }

    public AccountProgressFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.widget_account_progress_frame;
        // Inflating with attachToRoot false and then calling addView gives the inflated root
        // layout params from this frame and adds it as the only child.
        View view = inflater.inflate(layoutId, this, false);
        addView(view);
        // Each lookup is checked for null, so a layout without one of these ids fails at
        // construction rather than on first use.
        View found = view.findViewById(R.id.caption);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.caption)");
        this.captionView = (TextView) found;
        found = view.findViewById(R.id.progress);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.progress)");
        this.progressView = (ProgressBar) found;
        found = view.findViewById(R.id.texts_frame);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.texts_frame)");
        this.textsFrame = found;
        found = view.findViewById(R.id.unavailable);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.unavailable)");
        this.unavailableView = (TextView) found;
        found = view.findViewById(R.id.used);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.used)");
        this.usedView = (TextView) found;
        found = view.findViewById(R.id.total);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.total)");
        this.totalView = (TextView) found;
        found = view.findViewById(R.id.quota_info);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.quota_info)");
        this.quotaInfoView = (TextView) found;
        found = view.findViewById(R.id.used_unlimited_value);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.used_unlimited_value)");
        this.usedUnlimitedView = (TextView) found;
        // In combined mode AccountView writes used and total into usedView as one string, so
        // totalView is removed up front.
        if (QuotaViewUtils.isCombinedUsageMode()) {
            this.totalView.setVisibility(8);
        }
        // Both extra labels stay GONE until a mode method changes them.
        this.unavailableView.setVisibility(8);
        this.usedUnlimitedView.setVisibility(8);
    }

    public AccountProgressFrame(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and uses defStyleAttr 0.
        this(context, attrs, 0, 4, null);
    }
}
