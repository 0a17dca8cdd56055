package com.ralrorel.mobile.backup;

import kotlin.r;
import kotlin.y.d.v;

final class ErrorLogger extends kotlin.y.d.i_2 implements kotlin.y.c.l {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    @Override
    public final kotlin.d0.c_2 k() {
        return v.b(k.a.a.class);
    }

    @Override
    public final String getName() {
        return "e";
    }

    @Override
    public final String n() {
        return "e(Ljava/lang/Throwable;)V";
    }

    @Override
    public Object h(Object o) {
        log((Throwable) o);
        return r.a;
    }

    public final void log(Throwable th) {
        k.a.a.c(th);
    }
}
