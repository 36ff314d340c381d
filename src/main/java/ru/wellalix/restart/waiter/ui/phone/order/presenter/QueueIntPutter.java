/*
 * Hands an Integer value to a blocking queue, waiting while the queue is full. The cast fails on a
 * non-Integer value, and on interrupt the value is not queued and the stack trace is printed.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ValueCallback;

final class QueueIntPutter implements ValueCallback {

    private final ArrayBlockingQueue queue;

    private QueueIntPutter(ArrayBlockingQueue queue) {
        this.queue = queue;
    }

    public static ValueCallback create(ArrayBlockingQueue queue) {
        return new QueueIntPutter(queue);
    }

    @Override
    public void accept(Object value) {
        Integer numberOfGuests = (Integer) value;
        try {
            queue.put(numberOfGuests);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
