/*
 * Turns each device status result into the stream of statuses to send. A ready status still in
 * progress is repeated every 20 seconds starting at once, a finished one is sent once, and any
 * other result sends nothing.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.cloudinfrastructure.api.DeviceStatus;
import com.ralrorel.mobile.util.Ready;
import com.ralrorel.mobile.util.Result;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

class StatusToFlowable<T, R> implements Function<Result<DeviceStatus>, Flowable<DeviceStatus>> {

    public static final StatusToFlowable INSTANCE = new StatusToFlowable();

    @Override
    public final Flowable<DeviceStatus> apply(Result<DeviceStatus> status) {
        // An in-progress status with interval(0, 20) emits at 0, 20 and 40 seconds and so on,
        // until switchOnNext drops it for the next status.
        Intrinsics.checkParameterIsNotNull(status, "status");
        if (status instanceof Ready) {
            // While a backup is running, the status is re-sent every 20 seconds
            return ((DeviceStatus) ((Ready) status).getValue()).getInProgress() ?
                    Flowable.interval(0, 20, TimeUnit.SECONDS)
                            .map(new StatusEmitter<T, R>(status)) :
                    Flowable.just(((Ready<DeviceStatus>) status).getValue());
        } else {
            // A result with no status adds nothing to the merged stream.
            return Flowable.empty();
        }
    }

}
