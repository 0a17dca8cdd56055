/*
 * Emits a fixed device status on every timer tick, so an interval stream can resend the same
 * status repeatedly.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.cloudinfrastructure.api.DeviceStatus;
import com.ralrorel.mobile.util.Ready;
import com.ralrorel.mobile.util.Result;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

class StatusEmitter<T, R> implements Function<Long, DeviceStatus> {

    /**
     * Only StatusToFlowable constructs this, and only for a Ready result, so the cast in apply
     * holds.
     */
    final Result<DeviceStatus> status;

    StatusEmitter(Result<DeviceStatus> status) {
        this.status = status;
    }

    @Override
    public final DeviceStatus apply(Long it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The tick value is ignored; every call returns the same wrapped status.
        return ((Ready<DeviceStatus>) status).getValue();
    }

}
