/*
 * Binds an OrderActivity to a Runnable whose run() calls the static OrderActivity.refreshUi for
 * that activity, each time it is invoked.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderRefreshRunnable implements Runnable {
    private final OrderActivity activity;

    private OrderRefreshRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrderActivity activity) {
        return new OrderRefreshRunnable(activity);
    }

    @Override
    public final void run() {
        OrderActivity.refreshUi(activity);
    }
}
