/*
 * Created by create for one OrderActivity; when run, it passes that activity to the static
 * updateTotalSum on the running thread.
 */
package ru.wellalix.restaurant;

/**
 * Queues OrderActivity.updateTotalSum on the order activity.
 */
final class OrderRefreshRunnable implements Runnable {

    private final OrderActivity activity;

    private OrderRefreshRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    static Runnable create(OrderActivity activity) {
        return new OrderRefreshRunnable(activity);
    }

    @Override
    public void run() {
        OrderActivity.updateTotalSum(activity);
    }
}
