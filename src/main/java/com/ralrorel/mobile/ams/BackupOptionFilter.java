/*
 * Maps the lookup of this device's own backup to true when it holds no backup, as an RxJava map
 * step, so a stream can react to that backup disappearing.
 */
package com.ralrorel.mobile.ams;

import com.ralrorel.mobile.storage.BackupInfo;
import com.ralrorel.mobile.util.EmptyOptional;
import com.ralrorel.mobile.util.Result;

import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

class BackupOptionFilter<T, R> implements Function<T, R> {

    public static final BackupOptionFilter INSTANCE = new BackupOptionFilter();

    public final boolean isBackupOption(Result<BackupInfo> option) {
        Intrinsics.checkParameterIsNotNull(option, "option");
        return option instanceof EmptyOptional;
    }

    @Override
    public Object apply(Object option) {
        // The cast is unchecked, so an input that is not a Result fails here with
        // ClassCastException.
        return isBackupOption((Result<BackupInfo>) option);
    }

}
