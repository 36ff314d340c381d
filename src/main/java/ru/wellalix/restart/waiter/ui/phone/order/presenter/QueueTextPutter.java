/*
 * Puts a String value on a blocking queue, then hides the keyboard on the owner's view.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restaurant.util.ValueCallback;

final class QueueTextPutter implements ValueCallback {

    private final OrderPresenter owner;
    private final ArrayBlockingQueue queue;

    private QueueTextPutter(OrderPresenter owner, ArrayBlockingQueue queue) {
        this.owner = owner;
        this.queue = queue;
    }

    public static ValueCallback create(OrderPresenter owner, ArrayBlockingQueue queue) {
        return new QueueTextPutter(owner, queue);
    }

    @Override
    public void accept(Object value) {
        String guestName = (String) value;
        try {
            queue.put(guestName);
            // Runs only after put returns, so the keyboard stays up while the queue is full; on
            // interrupt nothing is queued and the keyboard is not hidden.
            owner.view.hideKeyboard();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


}
