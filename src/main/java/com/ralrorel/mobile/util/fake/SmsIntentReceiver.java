package com.ralrorel.mobile.util.fake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Observable;

import kotlin.y.d.k_2;

public class SmsIntentReceiver extends BroadcastReceiver {

    private static final IntentObservable intentHub = new IntentObservable();

    @Override
    public void onReceive(Context context, Intent intent) {
        k_2.f(context, "context");
        k_2.f(intent, "intent");
        k.a.a.h("onReceive action=" + intent.getAction() + ", data=" + intent.getDataString());
        intentHub.publish(intent);
    }

    // Passes every received intent on to the registered observers.
    private static final class IntentObservable extends Observable {

        public IntentObservable() {
        }

        public final void publish(Intent intent) {
            k_2.f(intent, "intent");
            setChanged();
            notifyObservers(intent);
        }
    }
}
