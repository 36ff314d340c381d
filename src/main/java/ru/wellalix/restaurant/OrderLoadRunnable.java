/*
 * Built by create for one OrderActivity; run passes that activity straight to the static
 * showCloseOrderErrorDialog on whatever thread runs it.
 */
package ru.wellalix.restaurant;

/**
 * Queues OrderActivity.showCloseOrderErrorDialog on the order activity.
 */
final class OrderLoadRunnable implements Runnable {

    private final OrderActivity activity;

    private OrderLoadRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    static Runnable create(OrderActivity activity) {
        return new OrderLoadRunnable(activity);
    }

    @Override
    public void run() {
        OrderActivity.showCloseOrderErrorDialog(activity);
    }
}
