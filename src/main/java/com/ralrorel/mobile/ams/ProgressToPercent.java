/*
 * Turns operation statistics into a whole progress percent for status reports, used as an RxJava
 * map step.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.backupstate.OperationStatistics;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

class ProgressToPercent<T, R> implements Function<T, R> {

    public static final ProgressToPercent INSTANCE = new ProgressToPercent();

    public final int toPercent(OperationStatistics progress) {
        Intrinsics.checkParameterIsNotNull(progress, "progress");
        // Reports 0 for a zero duration, which also avoids dividing by it, and for any operation
        // type other than backup or restore.
        if (progress.getDuration() == 0 ||
                !(progress.getType() == OperationStatistics.OperationType.BACKUP ||
                        progress.getType() == OperationStatistics.OperationType.RESTORE)) {
            return 0;
        } else {
            // End time over duration, scaled and rounded: an end time of 30 with a duration of 120
            // gives 0.25 × 100 = 25.
            return kotlin.math.MathKt.roundToInt(((double) progress.getEndTime() / progress.getDuration()) * 100);
        }
    }

    @Override
    public Object apply(Object progress) {
        return toPercent((OperationStatistics) progress);
    }

}
