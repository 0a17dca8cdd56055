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

    public BootReceiver() {
        App.Companion.getComponent().inject(this);
    }

    public SchedulerHelper schedulerHelper;

    @Override public void onReceive(Context context, Intent intent) {
        kotlin.x.d.j_2.c(context, "context");
        kotlin.x.d.j_2.c(intent, "intent");
        String action = intent.getAction();
        k.a.a.e("Received action after boot: " + action);

        if (action == null) {
            k.a.a.i("Unregistered action: " + action);
            return;
        }

        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
            case "android.intent.action.QUICKBOOT_POWERON":
            case "com.htc.intent.action.QUICKBOOT_POWERON":
                if (schedulerHelper == null) {
                    kotlin.x.d.j_2.j("schedulerHelper");
                    throw null;
                }
                schedulerHelper.rescheduleJobs(); break;
            default:
                k.a.a.i("Unregistered action: " + action);
        }
    }

}
