package com.ralrorel.mobile.util.fake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Observable;

import kotlin.jvm.internal.Intrinsics;

public class SmsIntentReceiver extends BroadcastReceiver {

    private static final IntentObservable intentHub = new IntentObservable();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        timber.log.Timber.v("onReceive action=" + intent.getAction() + ", data=" + intent.getDataString());
        intentHub.publish(intent);
    }

    // Passes every received intent on to the registered observers.
    private static final class IntentObservable extends Observable {

        public IntentObservable() {
        }

        public final void publish(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            setChanged();
            notifyObservers(intent);
        }
    }
}
