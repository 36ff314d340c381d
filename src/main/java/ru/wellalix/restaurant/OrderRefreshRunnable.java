package ru.wellalix.restaurant;

/**
 * Queues refreshOrder on the order activity.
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
        activity.refreshOrder();
    }
}
