/*
 * Reactive Streams publisher that answers every subscriber with one empty list.
 */
package com.ralrorel.mobile.ui2.backupdialogs

internal object EmptyListEmitter : org.reactivestreams.Publisher<List<Any>> {
    /**
     * Flowable.just emits the list once, then completes.
     */
    override fun subscribe(subscriber: org.reactivestreams.Subscriber<in List<Any>>) = io.reactivex.Flowable.just(emptyList<Any>()).subscribe(subscriber)
}
