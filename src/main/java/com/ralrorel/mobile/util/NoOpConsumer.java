package com.ralrorel.mobile.util;

final class NoOpConsumer<T> implements f.a.y.e_2<T> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    @Override
    public final void accept(T it) {
    }

}
