package com.ralrorel.mobile.ui2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.util.ViewUtils;

// How AccountView and AccountProgressFrame show a quota: its texts, their colours and the progress tint.
// A quota that is full, or near its limit, is shown in the theme's attention colour with an info line below it.
public final class QuotaViewUtils {

    private QuotaViewUtils() {
    }

    // Usage is shown as one text ("used of total", or "used / Unlimited") instead of separate used and total texts
    public static boolean isCombinedUsageMode() {
        return true;
    }

    public static void setUnlimitedUsageText(TextView view, String used, String separator, int unlimitedResId) {
        view.setText(used + separator + view.getContext().getString(unlimitedResId));
    }

    public static void styleQuotaText(TextView view, AccountView.QuotaData quota) {
        if (needsAttention(quota)) {
            view.setTextColor(attentionColor(view.getContext()));
        }
    }

    public static void styleQuotaProgress(ProgressBar view, AccountView.QuotaData quota) {
        view.setProgressTintList(needsAttention(quota) ? ColorStateList.valueOf(attentionColor(view.getContext())) : null);
    }

    public static void styleQuotaDrawable(SegmentedLevelDrawable drawable, Context context, AccountView.QuotaData quota) {
        drawable.setTintList(needsAttention(quota) ? ColorStateList.valueOf(attentionColor(context)) : null);
    }

    public static void updateQuotaInfo(TextView view, AccountView.QuotaData quota) {
        int text = quotaInfoText(quota);
        if (text == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    // The info line under a quota: none while there is room, else why backups stop or soon will
    public static int quotaInfoText(AccountView.QuotaData quota) {
        if (quota.getState() != AccountView.QuotaData.QuotaState.FULL) {
            return 0;
        }
        boolean items = quota.getUnitType() == AccountView.UnitType.ITEMS;
        if (quota.isFull()) {
            return items ? R.string.account_quota_info_devices_full : R.string.account_quota_info_storage_full;
        }
        if (quota.isNearLimit()) {
            return items ? R.string.account_quota_info_devices_full : R.string.account_quota_info_storage_near_limit;
        }
        return 0;
    }

    private static boolean needsAttention(AccountView.QuotaData quota) {
        return quota.getState() == AccountView.QuotaData.QuotaState.FULL && (quota.isFull() || quota.isNearLimit());
    }

    private static int attentionColor(Context context) {
        return ViewUtils.INSTANCE.getThemeColor(context, R.attr.themedAttentionColor, 0xFFD32F2F);
    }
}
