package com.ralrorel.mobile.backup;

final class NoOpErrorConsumer<T> implements f.a.y.e_2<Throwable> {
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    NoOpErrorConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
    }
}
