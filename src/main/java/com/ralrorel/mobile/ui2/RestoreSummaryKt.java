/*
 * Builds a localized, comma-separated summary of a restore or download result from plural string
 * resources.
 */
package com.ralrorel.mobile.ui2;

import android.content.res.Resources;

import com.ralrorel.acronistrueimage.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RestoreSummaryKt {
    public static final String formatRestoreResult(Resources resources, boolean isDownloading, int itemsRestored, int itemsSkipped, int itemsFailed) {
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        // The downloading flag picks which plural resource is used. itemsRestored both selects the
        // plural form and fills the format argument, so a count of 1 gets the singular wording.
        String downloadResult = resources.getQuantityString(isDownloading ? R.plurals.downloading_complete : R.plurals.restoring_complete, itemsRestored, Integer.valueOf(itemsRestored));
        Intrinsics.checkExpressionValueIsNotNull(downloadResult, "resources.getQuantityStr\u2026sRestored, itemsRestored)");
        // The skipped and failed parts are produced only for counts above zero; otherwise they are
        // null, and listOfNotNull drops them. The join uses ", " with no prefix or suffix and a
        // limit of -1, so nothing is truncated. Example: 3 restored, 0 skipped and 2 failed gives
        // the restored text followed by ", " and the failed text.
        return CollectionsKt.joinToString(CollectionsKt.listOfNotNull(downloadResult, itemsSkipped > 0 ? resources.getQuantityString(R.plurals.restoring_complete_items_skipped, itemsSkipped, Integer.valueOf(itemsSkipped)) : null, itemsFailed > 0 ? resources.getQuantityString(R.plurals.restoring_complete_items_failed, itemsFailed, Integer.valueOf(itemsFailed)) : null), ", ", "", "", -1, "...", null);
    }
}
