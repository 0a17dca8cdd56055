package com.ralrorel.mobile.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RxUtilsKt {

    public static final <T> void blockingSubscribeWithCheckedExceptions(f.a.o<T> $this$blockingSubscribeWithCheckedExceptions) {
        kotlin.y.d.k_2.f($this$blockingSubscribeWithCheckedExceptions, "$this$blockingSubscribeWithCheckedExceptions");

        final kotlin.y.d.u ref = new kotlin.y.d.u();
        ref.f = null;
        $this$blockingSubscribeWithCheckedExceptions.h(NoOpConsumer.INSTANCE, new f.a.y.e_2<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                ref.f = e;
            }
        });
        Throwable error = (Throwable) ref.f;
        if (error != null) {
            throw sneakyThrow(error);
        }
    }

    public static final <T> List<T> flatten(kotlin.e0.f_2<? extends Iterable<? extends T>> $this$flatten) {
        kotlin.y.d.k_2.f($this$flatten, "$this$flatten");
        List list = new ArrayList();
        for (Iterator iterator = $this$flatten.iterator(); iterator.hasNext();) {
            final Iterable iterable = (Iterable) iterator.next();
            kotlin.s.l.u(list, iterable);
        }
        return list;
    }

    public static final f.a.b_2 log(f.a.b_2 $this$log, final String actionDescription) {
        kotlin.y.d.k_2.f($this$log, "$this$log");
        kotlin.y.d.k_2.f(actionDescription, "actionDescription");

        f.a.b_2 result = $this$log.n(new f.a.y.e_2<f.a.x.c_2>() {
            @Override
            public final void accept(f.a.x.c_2 d) {
                k.a.a.e("Starting " + actionDescription);
            }
        }).j(new f.a.y.a() {
            @Override
            public final void run() {
                k.a.a.e("Completed successfully " + actionDescription);
            }
        })

                .l(new f.a.y.e_2<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        k.a.a.d(it, "Completed with error " + actionDescription);
                    }
                })
                .k(new f.a.y.a() {
                    @Override
                    public final void run() {
                        k.a.a.e("Disposed " + actionDescription);
                    }
                });
        kotlin.y.d.k_2.b(result, "doOnSubscribe {\n    Timb\u2026ed $actionDescription\")\n}");
        return result;
    }

    public static final <T> f.a.t<T> log(f.a.t<T> $this$log, final String actionDescription) {
        kotlin.y.d.k_2.f($this$log, "$this$log");
        kotlin.y.d.k_2.f(actionDescription, "actionDescription");

        f.a.t<T> result = $this$log.f(new f.a.y.e_2<f.a.x.c_2>() {
            @Override
            public final void accept(f.a.x.c_2 d) {
                k.a.a.e("Starting " + actionDescription);
            }
        }).g(new f.a.y.e_2<T>() {
            @Override
            public final void accept(T it) {
                k.a.a.e("Completed successfully " + actionDescription);
            }
        })
                .e(new f.a.y.e_2<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        k.a.a.d(it, "Completed with error " + actionDescription);
                    }
                })
                .d(new f.a.y.a() {
                    @Override
                    public final void run() {
                        k.a.a.e("Disposed " + actionDescription);
                    }
                });
        kotlin.y.d.k_2.b(result, "doOnSubscribe {\n    Timb\u2026ed $actionDescription\")\n}");
        return result;
    }

    public static final <T> Result<T> toMaybe(T $this$toMaybe) {
        return null == $this$toMaybe ? new EmptyOptional<>() : new Ready<>($this$toMaybe);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
