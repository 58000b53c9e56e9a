// Stand-in for eightbitlab RxBus (not served by any registry here): an event bus on an RxJava 1 subject, subscriptions kept per subscriber.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {
    /** Every event sent goes through this subject; observe<T>() filters it by type. */
    val bus = SerializedSubject<Any, Any>(PublishSubject.create())

    private val subscriptions = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    /** Unsubscribes every subscription registered in the bus for this subscriber. */
    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) { subscriptions.getOrPut(subscriber) { CompositeSubscription() } }.add(subscription)
    }
}

/** Keeps this subscription under subscriber, so Bus.unregister(subscriber) ends it. */
fun Subscription.registerInBus(subscriber: Any) = Bus.register(subscriber, this)
