/*
 * Answers every subscription by passing one empty list to onNext.
 */
package com.ralrorel.mobile.ui2.backupdialogs

internal object EmptyListEmitter : org.reactivestreams.Publisher<List<Any>> {
    override fun subscribe(subscriber: org.reactivestreams.Subscriber<in List<Any>>) = subscriber.onNext(emptyList<Any>())
}
