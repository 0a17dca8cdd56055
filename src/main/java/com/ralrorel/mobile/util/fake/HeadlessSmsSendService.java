package com.ralrorel.mobile.util.fake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import kotlin.y.d.k_2;

public final class HeadlessSmsSendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        k_2.f(intent, "intent");
        return null;
    }
}
