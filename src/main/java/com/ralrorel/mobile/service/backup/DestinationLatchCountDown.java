package com.ralrorel.mobile.service.backup;

import java.util.concurrent.CountDownLatch;

import kotlin.r;
import kotlin.y.d.v;

/**
 * Function reference that counts down the bound latch.
 */
final class DestinationLatchCountDown extends kotlin.y.d.i_2 implements kotlin.y.c.a {

    public final void countDown() {
        ((CountDownLatch) g).countDown();
    }

    @Override
    public final String getName() {
        return "countDown";
    }

    @Override
    public final kotlin.d0.c_2 k() {
        return v.b(CountDownLatch.class);
    }

    @Override
    public final String n() {
        return "countDown()V";
    }

    @Override
    public Object c() {
        countDown();
        return r.a;
    }

    DestinationLatchCountDown(CountDownLatch latch) {
        super(0, latch);
    }
}
