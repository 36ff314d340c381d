/*
 * Works like QueueOfferCallback: the Integer is offered to the captured ArrayBlockingQueue, so a
 * full queue drops it without blocking and a null value throws NullPointerException.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ValueCallback;

final class QueueOfferCallbackAlt implements ValueCallback {

    private final ArrayBlockingQueue queue;

    private QueueOfferCallbackAlt(ArrayBlockingQueue queue) {
        this.queue = queue;
    }

    public static ValueCallback create(ArrayBlockingQueue queue) {
        return new QueueOfferCallbackAlt(queue);
    }

    @Override
    public final void accept(Object value) {
        queue.offer((Integer) value);
    }
}
