package com.ralrorel.mobile.service.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.service.job.SchedulerHelper;

/**
 * Re-schedules jobs after the device boots or the app package is replaced.
 */
public final class BootReceiver extends BroadcastReceiver {

    /**
     * The system instantiates manifest receivers through this public no-argument constructor.
     */
    public BootReceiver() {
    }

    public SchedulerHelper schedulerHelper;

    @Override public void onReceive(Context context, Intent intent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        // injected on receipt, when the application (and its component) exists: a host may create
        // the manifest's receivers before the application's onCreate (Robolectric does)
        App.Companion.getComponent().inject(this);
        String action = intent.getAction();
        timber.log.Timber.i("Received action after boot: " + action);

        // A broadcast without an action is logged and ignored, so nothing is rescheduled.
        if (action == null) {
            timber.log.Timber.w("Unregistered action: " + action);
            return;
        }

        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
            // Both quick-boot actions are handled exactly like a normal boot completion.
            case "android.intent.action.QUICKBOOT_POWERON":
            case "com.htc.intent.action.QUICKBOOT_POWERON":
                // The field is only set by the inject call above; if it is still null, the Kotlin
                // helper throws, so the following throw is never reached.
                if (schedulerHelper == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("schedulerHelper");
                    throw null;
                }
                schedulerHelper.rescheduleJobs(); break;
            default:
                timber.log.Timber.w("Unregistered action: " + action);
        }
    }

}
