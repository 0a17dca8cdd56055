/*
 * Turns a Kotlin Sequence into an RxJava Observable that iterates on the io scheduler and delivers
 * on the Android main thread.
 */
package com.ralrorel.mobile.ui2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class FlowExtensionsKt {
    public static final <T> Observable<T> toObservable(Sequence<? extends T> $this$toObservable) {
        Intrinsics.checkNotNullParameter($this$toObservable, "$this$toObservable");
        // Because iteration happens under subscribeOn(io), the work a lazy Sequence does per
        // element runs off the main thread; each subscription calls iterator() again.
        Observable<T> observeOn = Observable.<T>fromIterable(SequencesKt.asIterable($this$toObservable)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkNotNullExpressionValue(observeOn, "Observable.fromIterable(…dSchedulers.mainThread())");
        return observeOn;
    }
}
