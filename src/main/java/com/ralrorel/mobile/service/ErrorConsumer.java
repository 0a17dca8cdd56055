package com.ralrorel.mobile.service;

import f.a.y.e_2;

final class ErrorConsumer implements e_2<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    @Override
    public final void accept(Throwable error) {
        k.a.a.d(error, "Migration. Error");
    }
}
