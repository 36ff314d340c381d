/*
 * Created for one OrderActivity; run hands it to the static enableMenuItems on the running thread,
 * the same call OrderCallbackRunnable makes when its flag is false.
 */
package ru.wellalix.restaurant;

/**
 * Queues OrderActivity.enableMenuItems on the order activity.
 */
final class OrderUpdateRunnable implements Runnable {

    private final OrderActivity activity;

    private OrderUpdateRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    static Runnable create(OrderActivity activity) {
        return new OrderUpdateRunnable(activity);
    }

    @Override
    public void run() {
        OrderActivity.enableMenuItems(activity);
    }
}
