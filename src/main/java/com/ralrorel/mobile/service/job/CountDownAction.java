package com.ralrorel.mobile.service.job;

import java.util.concurrent.CountDownLatch;

import kotlin.q;
import kotlin.x.d.u;

final class CountDownAction extends kotlin.x.d.i_2 implements kotlin.x.c.a {

    public final void release() {
        ((CountDownLatch) g).countDown();
    }

    @Override public Object invoke() {
        release();
        return q.a;
    }

    @Override
    public final kotlin.b0.c_2 f() {
        return u.b(CountDownLatch.class);
    }

    @Override
    public final String getName() {
        return "countDown";
    }

    @Override
    public final String h() {
        return "countDown()V";
    }

    CountDownAction(CountDownLatch receiver) {
        super(0, receiver);
    }
}
