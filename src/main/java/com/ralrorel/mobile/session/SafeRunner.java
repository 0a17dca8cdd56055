package com.ralrorel.mobile.session;

import kotlin.y.c.a;

public interface SafeRunner {
    <R> R executeWithLock(boolean readLock, a<? extends R> func);
}
