/*
 * Hands a dialog's Integer result to a blocking queue with offer, which never waits: if the queue
 * is full the value is dropped and the false result is ignored, and a null value throws
 * NullPointerException.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ValueCallback;

final class QueueOfferCallback implements ValueCallback {

    private final ArrayBlockingQueue queue;

    private QueueOfferCallback(ArrayBlockingQueue queue) {
        this.queue = queue;
    }

    public static ValueCallback create(ArrayBlockingQueue queue) {
        return new QueueOfferCallback(queue);
    }

    @Override
    public final void accept(Object value) {
        queue.offer((Integer) value);
    }
}
