/*
 * Displays an account: its name, a storage quota row, a device quota row, a loading spinner, and
 * help and sign-out buttons whose clicks go to an AccountViewClickListener. Callers push data with
 * setAccountName and setQuotas, and each call rebuilds the display in refreshViews. refreshViews
 * turns QuotaData entries into text, progress values and a mode on the matching
 * AccountProgressFrame: BYTES go to storage, ITEMS to devices. showLoadingState and
 * showQuotaFrames/showError switch between a reloading look and the filled-in look without
 * touching the stored data. The signOutViewVisible flag is shared state, and each change is
 * reported to the visibility listener. That callback takes no argument, so the value is available
 * through getSignOutViewVisible.
 */
package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.util.ErrorInfo;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccountView extends FrameLayout {
    /**
     * Passed to onSignOutClicked when sign-out is clicked. It starts empty, and setDestinationId
     * rejects null.
     */
    private String destinationId = "";
    private String accountName = "";
    private AccountViewClickListener clickListener;
    private SignOutButtonVisibilityChangedListener signOutVisibilityListener;
    /**
     * Null and an empty list are handled the same way: no quota rows, sign-out flag raised.
     */
    private List<QuotaData> quotas;
    /**
     * Only a flag. Changing it does not touch signOutButton's own visibility.
     */
    private boolean signOutViewVisible;
    private final TextView accountNameView;
    private final TextView helpButton;
    /**
     * Set GONE in the constructor; no method in this class sets it visible.
     */
    private final View signOutButton;
    private final AccountProgressFrame deviceQuotaFrame;
    private final AccountProgressFrame storageQuotaFrame;
    private final ProgressBar updateProgress;

    public interface AccountViewClickListener {
        void onHelpClicked();

        void onSignOutClicked(String str);
    }

    public enum UnitType {
        BYTES,
        ITEMS
    }

    /**
     * Holds used and total, plus state, max, percent and the near-limit and full flags, all
     * derived once in the constructor.
     */
    public final static class QuotaData {
        private final boolean strictLimit;
        private boolean full;
        private boolean nearLimit;
        private final long used;
        private final long total;
        private final UnitType unitType;
        private QuotaState state;
        private int max;
        private int percent;

        // Kotlin default-argument constructor: bit 8 of the mask selects the default strictLimit
        public QuotaData(UnitType unitType, long used, long total, boolean strictLimit, int mask, DefaultConstructorMarker marker) {
            // Mask bit 8 replaces strictLimit with false.
            this(unitType, used, total, (mask & 8) != 0 ? false : strictLimit);
        }

        public enum QuotaState {
            UNSET,
            FULL,
            UNLIMITED
        }

        /**
         * A negative total means there is no finite limit. In that case a negative used gives
         * UNSET, otherwise UNLIMITED. Any total of 0 or more gives FULL, which marks a finite
         * quota, not an exhausted one. For example, used 3, total -1 gives UNLIMITED, and used 3,
         * total 10 gives FULL.
         */
        private QuotaState computeState(long used, long total) {
            return total < 0
                    ? (used < 0 ? QuotaState.UNSET : QuotaState.UNLIMITED)
                    : QuotaState.FULL;
        }

        public final boolean isFull() {
            return this.full;
        }

        public final int getMax() {
            return this.max;
        }

        public final int getPercent() {
            return this.percent;
        }

        public final QuotaState getState() {
            return this.state;
        }

        public final long getTotal() {
            return this.total;
        }

        public final UnitType getUnitType() {
            return this.unitType;
        }

        public final long getUsed() {
            return this.used;
        }

        public final boolean isNearLimit() {
            return this.nearLimit;
        }

        // Kotlin's default: a quota without a strict limit
        public QuotaData(UnitType type, long used, long total) {
            this(type, used, total, false);
        }

        public QuotaData(UnitType type, long used, long total, boolean strictLimit) {
            super();
            Intrinsics.checkParameterIsNotNull(type, "unitType");
            this.unitType = type;
            this.used = used;
            this.total = total;
            this.strictLimit = strictLimit;
            this.state = QuotaState.UNSET;
            this.state = computeState(used, total);
            float usedValue;
            float totalValue;
            // max is the progress scale the percent is computed on, and it differs per unit.
            switch (this.unitType) {
                case BYTES:
                    // Bytes use a 1000-step scale. nearLimit is set at 90%: used 900 of total 1000
                    // gives 0.9, so nearLimit is true and full is false. Used 1000 makes full
                    // true. With a negative total the ratio is not positive, so unlimited quotas
                    // are not near the limit.
                    this.max = 1000;
                    usedValue = this.used;
                    totalValue = (float) this.total;
                    boolean bytesFull = false;
                    this.nearLimit = (usedValue / totalValue >= 0.9f);
                    if (this.state == QuotaState.FULL && this.used >= this.total) {
                        bytesFull = true;
                    }
                    this.full = bytesFull;
                    break;
                case ITEMS:
                    // Items use a 100-step scale. When used reaches total on a FULL-state quota,
                    // strictLimit picks the flag: strict sets nearLimit, non-strict sets full, and
                    // never both. For example, used 5 of 5 with strictLimit true gives nearLimit
                    // true and full false.
                    this.max = 100;
                    boolean itemsFull = false;
                    this.nearLimit = (this.state == QuotaState.FULL && this.strictLimit && this.used >= this.total);
                    if (this.state == QuotaState.FULL && !this.strictLimit && this.used >= this.total) {
                        itemsFull = true;
                    }
                    this.full = itemsFull;
                    break;
                default:
                    break;
            }
            // Percent of the chosen scale. For example, 450 of 1000 bytes gives round(0.45*1000) =
            // 450, and 3 of 4 items gives 75. A negative total gives a negative value.
            usedValue = this.used;
            totalValue = (float) this.total;
            this.percent = Math.round((usedValue / totalValue) * this.max);
        }
    }

    public interface SignOutButtonVisibilityChangedListener {
        void onSignOutViewVisibilityChanged();
    }

    /**
     * Used by the anonymous click handlers. It reads the field at click time, so a later
     * setClickListener takes effect without re-registering.
     */
    public final static AccountViewClickListener getClickListener(AccountView accountView) {
        return accountView.clickListener;
    }

    /**
     * Hides both frames and the help button and clears the sign-out flag, then re-shows only
     * frames whose quota is not UNSET. Each list entry raises the flag again, and so does a null
     * or empty list. The flag therefore ends true, and the listener is notified at least twice per
     * refresh.
     */
    private final void refreshViews() {
        this.accountNameView.setText(this.accountName);
        this.deviceQuotaFrame.setVisibility(8);
        this.storageQuotaFrame.setVisibility(8);
        this.helpButton.setVisibility(8);
        setSignOutViewVisible(false);
        Collection col = this.quotas;
        if (col != null && !col.isEmpty()) {
            Iterable<QuotaData> quotaList = this.quotas;
            if (quotaList != null) {
                // Two entries with the same unit type write to the same frame, and the later one
                // wins.
                for (QuotaData quotaData : quotaList) {
                    switch (quotaData.getUnitType()) {
                        case BYTES:
                            AccountProgressFrame accountProgressFrame = this.storageQuotaFrame;
                            // An UNSET storage quota leaves the frame GONE, but the sign-out flag
                            // is still raised below.
                            if (quotaData.getState() != QuotaData.QuotaState.UNSET) {
                                accountProgressFrame.setVisibility(0);
                                accountProgressFrame.getCaptionView$app_trueImageRelease().setText(R.string.account_quota_storage_caption);
                                accountProgressFrame.getProgressView$app_trueImageRelease().setMax(quotaData.getMax());
                                accountProgressFrame.getProgressView$app_trueImageRelease().setProgress(quotaData.getPercent());
                                // Separate used and total texts, each from formatFileSize, such as
                                // "1.5 GB".
                                if (!QuotaViewUtils.isCombinedUsageMode()) {
                                    TextView usedView = accountProgressFrame.getUsedView$app_trueImageRelease();
                                    String usedText = accountProgressFrame.getContext().getString(R.string.formatted_used_bytes, new Object[]{Formatter.formatFileSize(accountProgressFrame.getContext(), quotaData.getUsed())});
                                    usedView.setText(usedText);
                                    TextView totalView = accountProgressFrame.getTotalView$app_trueImageRelease();
                                    String totalText = accountProgressFrame.getContext().getString(R.string.formatted_total_bytes, new Object[]{Formatter.formatFileSize(accountProgressFrame.getContext(), quotaData.getTotal())});
                                    totalView.setText(totalText);
                                } else {
                                    // Combined mode. FULL puts used and total into one usedView
                                    // string. UNLIMITED writes the used size, " / " and the
                                    // unlimited label into the unlimited view.
                                    switch (quotaData.getState()) {
                                        case FULL:
                                            TextView usedView = accountProgressFrame.getUsedView$app_trueImageRelease();
                                            String usingText = accountProgressFrame.getContext().getString(R.string.formatted_using, new Object[]{Formatter.formatFileSize(accountProgressFrame.getContext(), quotaData.getUsed()), Formatter.formatFileSize(accountProgressFrame.getContext(), quotaData.getTotal())});
                                            usedView.setText(usingText);
                                            break;
                                        case UNLIMITED:
                                            TextView textView = accountProgressFrame.getUsedUnlimitedView$app_trueImageRelease();
                                            String formatFileSize = Formatter.formatFileSize(accountProgressFrame.getContext(), quotaData.getUsed());
                                            Intrinsics.checkExpressionValueIsNotNull(formatFileSize, "Formatter.formatFileSize(context, quotaData.used)");
                                            QuotaViewUtils.setUnlimitedUsageText(textView, formatFileSize, " / ", R.string.account_quota_unlimited);
                                            break;
                                        case UNSET:
                                            break;
                                    }
                                }
                                // Styling runs after the texts are set, for both modes.
                                QuotaViewUtils.styleQuotaText(accountProgressFrame.getUsedView$app_trueImageRelease(), quotaData);
                                QuotaViewUtils.styleQuotaText(accountProgressFrame.getTotalView$app_trueImageRelease(), quotaData);
                                QuotaViewUtils.styleQuotaProgress(accountProgressFrame.getProgressView$app_trueImageRelease(), quotaData);
                                QuotaViewUtils.updateQuotaInfo(accountProgressFrame.getQuotaInfoView$app_trueImageRelease(), quotaData);
                                // For UNLIMITED, showUnlimitedUsage then sets the bar INVISIBLE,
                                // overriding the GONE set just before, while totalView stays GONE.
                                switch (quotaData.getState()) {
                                    case FULL:
                                        accountProgressFrame.getProgressView$app_trueImageRelease().setVisibility(0);
                                        accountProgressFrame.getTotalView$app_trueImageRelease().setVisibility(0);
                                        accountProgressFrame.showDeterminateProgress();
                                        break;
                                    case UNLIMITED:
                                        accountProgressFrame.getProgressView$app_trueImageRelease().setVisibility(8);
                                        accountProgressFrame.getTotalView$app_trueImageRelease().setVisibility(8);
                                        accountProgressFrame.showUnlimitedUsage();
                                        break;
                                    case UNSET:
                                        break;
                                }
                            } else {
                                accountProgressFrame.setVisibility(8);
                            }
                            setSignOutViewVisible(true);
                            break;
                        case ITEMS:
                            // Device counts are drawn as a segmented bar instead of a plain fill
                            // level.
                            AccountProgressFrame accountProgressFrame2 =
                                    this.deviceQuotaFrame;
                            if (quotaData.getState() != QuotaData.QuotaState.UNSET) {
                                accountProgressFrame2.setVisibility(0);
                                accountProgressFrame2.getCaptionView$app_trueImageRelease().setText(R.string.account_quota_devices_caption);
                                int dividerWidth = accountProgressFrame2.getResources().getDimensionPixelSize(R.dimen.account_info_device_progress_divider_width);
                                Context context = accountProgressFrame2.getContext();
                                // A null drawable throws a NullPointerException. A new drawable is
                                // built on each refresh and replaces the bar's previous one.
                                Drawable progressDrawable = context.getDrawable(R.drawable.account_progress);
                                if (progressDrawable == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                Intrinsics.checkExpressionValueIsNotNull(progressDrawable, "context.getDrawable(R.drawable.account_progress)!!");
                                SegmentedLevelDrawable segmentedLevelDrawable = new SegmentedLevelDrawable(progressDrawable, dividerWidth);
                                // Segment count is the larger of total and used, so an over-limit
                                // count still fits. For example, total 3 and used 5 gives 5
                                // segments, all filled. Unlimited total -1 with used 2 gives 2
                                // segments.
                                segmentedLevelDrawable.setSegmentCount(Math.max(quotaData.getTotal(), quotaData.getUsed()));
                                segmentedLevelDrawable.setProgress(quotaData.getUsed());
                                accountProgressFrame2.getProgressView$app_trueImageRelease().setProgressDrawable(segmentedLevelDrawable);
                                String text;
                                if (!QuotaViewUtils.isCombinedUsageMode()) {
                                    TextView usedView = accountProgressFrame2.getUsedView$app_trueImageRelease();
                                    // Item counts are shown as plain numbers, with no size
                                    // formatting.
                                    text = accountProgressFrame2.getContext().getString(R.string.formatted_used_items, new Object[]{Long.valueOf(quotaData.getUsed())});
                                    usedView.setText(text);
                                    TextView totalView = accountProgressFrame2.getTotalView$app_trueImageRelease();
                                    text = accountProgressFrame2.getContext().getString(R.string.formatted_total_items, new Object[]{Long.valueOf(quotaData.getTotal())});
                                    totalView.setText(text);
                                } else {
                                    switch (quotaData.getState()) {
                                        case FULL:
                                            TextView usedView = accountProgressFrame2.getUsedView$app_trueImageRelease();
                                            text = accountProgressFrame2.getContext().getString(R.string.formatted_using, new Object[]{String.valueOf(quotaData.getUsed()), String.valueOf(quotaData.getTotal())});
                                            usedView.setText(text);
                                            break;
                                        case UNLIMITED:
                                            QuotaViewUtils.setUnlimitedUsageText(accountProgressFrame2.getUsedUnlimitedView$app_trueImageRelease(), String.valueOf(quotaData.getUsed()), " / ", R.string.account_quota_unlimited);
                                            break;
                                        case UNSET:
                                            break;
                                    }
                                }
                                QuotaViewUtils.styleQuotaText(accountProgressFrame2.getUsedView$app_trueImageRelease(), quotaData);
                                QuotaViewUtils.styleQuotaText(accountProgressFrame2.getTotalView$app_trueImageRelease(), quotaData);
                                QuotaViewUtils.styleQuotaProgress(accountProgressFrame2.getProgressView$app_trueImageRelease(), quotaData);
                                Context context2 = accountProgressFrame2.getContext();
                                Intrinsics.checkExpressionValueIsNotNull(context2, "context");
                                // Unlike the storage row, the segmented drawable is also passed to
                                // the styling helper.
                                QuotaViewUtils.styleQuotaDrawable(segmentedLevelDrawable, context2, quotaData);
                                QuotaViewUtils.updateQuotaInfo(accountProgressFrame2.getQuotaInfoView$app_trueImageRelease(), quotaData);
                                switch (quotaData.getState()) {
                                    case FULL:
                                        accountProgressFrame2.getProgressView$app_trueImageRelease().setVisibility(0);
                                        accountProgressFrame2.getTotalView$app_trueImageRelease().setVisibility(0);
                                        accountProgressFrame2.showDeterminateProgress();
                                        break;
                                    case UNLIMITED:
                                        accountProgressFrame2.getProgressView$app_trueImageRelease().setVisibility(8);
                                        accountProgressFrame2.getTotalView$app_trueImageRelease().setVisibility(8);
                                        accountProgressFrame2.showUnlimitedUsage();
                                        break;
                                    case UNSET:
                                        break;
                                }
                            } else {
                                accountProgressFrame2.setVisibility(8);
                            }
                            setSignOutViewVisible(true);
                            break;
                    }
                }
            }
        } else {
            // With no quota data both frames stay GONE, and sign-out is still offered.
            setSignOutViewVisible(true);
        }
    }

    /**
     * Leaves the reloading look: hides the spinner, returns both frames to determinate mode and
     * raises the sign-out flag.
     */
    public final void showError(ErrorInfo errorInfo) {
        Intrinsics.checkParameterIsNotNull(errorInfo, "errorSnackBarParams");
        showQuotaFrames();
        setSignOutViewVisible(true);
    }

    /**
     * Only the modes change. Frame visibility is untouched, so frames that refreshViews hid stay
     * GONE, and each frame goes to determinate mode whatever its quota state was.
     */
    public final void showQuotaFrames() {
        this.updateProgress.setVisibility(8);
        this.deviceQuotaFrame.showDeterminateProgress();
        this.storageQuotaFrame.showDeterminateProgress();
    }

    /**
     * If quotas are already shown, the frames keep their data and just spin. If there are none,
     * the separate update spinner replaces them. The sign-out flag is cleared in both cases.
     */
    public final void showLoadingState() {
        List list = this.quotas;
        if (list != null) {
            if (list == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (!list.isEmpty()) {
                this.deviceQuotaFrame.showIndeterminateProgress();
                this.storageQuotaFrame.showIndeterminateProgress();
            } else {
                this.updateProgress.setVisibility(0);
                this.deviceQuotaFrame.setVisibility(8);
                this.storageQuotaFrame.setVisibility(8);
            }
        } else {
            this.updateProgress.setVisibility(0);
            this.deviceQuotaFrame.setVisibility(8);
            this.storageQuotaFrame.setVisibility(8);
        }
        this.helpButton.setVisibility(8);
        setSignOutViewVisible(false);
    }

    public final String getDestinationId() {
        return this.destinationId;
    }

    public final SignOutButtonVisibilityChangedListener getSignOutButtonVisibilityChangedListener() {
        return this.signOutVisibilityListener;
    }

    public final boolean getSignOutViewVisible() {
        return this.signOutViewVisible;
    }

    /**
     * Null keeps the previous name but still rebuilds every view.
     */
    public final void setAccountName(String str) {
        if (str != null) {
            this.accountName = str;
        }
        refreshViews();
    }

    public final void setClickListener(AccountViewClickListener accountViewClickListener) {
        this.clickListener = accountViewClickListener;
    }

    public final void setDestinationId(String str) {
        Intrinsics.checkParameterIsNotNull(str, "destinationId");
        this.destinationId = str;
    }

    /**
     * The list reference is kept and read again by later refreshes and by showLoadingState.
     */
    public final void setQuotas(List<QuotaData> list) {
        this.quotas = list;
        refreshViews();
    }

    public final void setSignOutButtonVisibilityChangedListener(SignOutButtonVisibilityChangedListener signOutButtonVisibilityChangedListener) {
        this.signOutVisibilityListener = signOutButtonVisibilityChangedListener;
    }

    /**
     * Notifies the listener on every call, even when the value is unchanged.
     */
    public final void setSignOutViewVisible(boolean z) {
        this.signOutViewVisible = z;
        SignOutButtonVisibilityChangedListener signOutButtonVisibilityChangedListener = this.signOutVisibilityListener;
        if (signOutButtonVisibilityChangedListener != null) {
            signOutButtonVisibilityChangedListener.onSignOutViewVisibilityChanged();
        }
    }

    // Kotlin default-argument constructor: the mask bits select default attrs and defStyleAttr
    public AccountView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.widget_account_view;
        // Inflating with attachToRoot false and then calling addView makes the inflated layout
        // this frame's child.
        View view = inflater.inflate(layoutId, this, false);
        addView(view);
        View found = view.findViewById(R.id.account_name);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.account_name)");
        this.accountNameView = (TextView) found;
        found = view.findViewById(R.id.device_quota_progress_frame);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.d\u2026ice_quota_progress_frame)");
        this.deviceQuotaFrame = (AccountProgressFrame) found;
        found = view.findViewById(R.id.storage_quota_progress_frame);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.s\u2026age_quota_progress_frame)");
        this.storageQuotaFrame = (AccountProgressFrame) found;
        found = view.findViewById(R.id.progress_account_info_update);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.p\u2026ress_account_info_update)");
        this.updateProgress = (ProgressBar) found;
        found = view.findViewById(R.id.button_sign_out);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.button_sign_out)");
        this.signOutButton = found;
        found = view.findViewById(R.id.button_help);
        Intrinsics.checkExpressionValueIsNotNull(found, "view.findViewById(R.id.button_help)");
        this.helpButton = (TextView) found;
        // Both buttons start GONE and the flag false. The listener field is still null here, so no
        // notification fires.
        this.helpButton.setVisibility(8);
        this.signOutButton.setVisibility(8);
        setSignOutViewVisible(false);
        // Forwards the destinationId current at click time. Without a listener the click does
        // nothing.
        this.signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AccountViewClickListener listener = AccountView.getClickListener(AccountView.this);
                if (listener != null) {
                    listener.onSignOutClicked(AccountView.this.getDestinationId());
                }
            }
        });
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AccountViewClickListener listener = AccountView.getClickListener(AccountView.this);
                if (listener != null) {
                    listener.onHelpClicked();
                }
            }
        });
    }

    public AccountView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and uses defStyleAttr 0.
        this(context, attrs, 0, 4, null);
    }

    // the getters of the properties that SettingsFragment sets and reads
    public final String getAccountName() {
        return this.accountName;
    }

    public final List<QuotaData> getQuotas() {
        return this.quotas;
    }

    public final AccountViewClickListener getClickListener() {
        return this.clickListener;
    }
}
