package com.ralrorel.mobile.service.job;

import java.util.concurrent.CountDownLatch;

final class LatchAwaitEmitter implements f.a.e_2 {

    LatchAwaitEmitter(kotlin.x.c.l action) {
        this.action = action;
    }

    @Override
    public final void a(f.a.c_2 c) {
        kotlin.x.d.j_2.c(c, "it");

        try {
            // Blocks until the action releases the latch
            CountDownLatch latch = new CountDownLatch(1);
            this.action.D(latch);
            latch.await();
            c.a();
        } catch (Exception ex) {
            c.b(ex);
        }
    }

    final kotlin.x.c.l action;
}
