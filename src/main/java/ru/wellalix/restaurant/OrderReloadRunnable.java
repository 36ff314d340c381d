/*
 * Made by create for one OrderActivity; run calls that activity's reloadOrder on whatever thread
 * runs it.
 */
package ru.wellalix.restaurant;

final class OrderReloadRunnable implements Runnable {

    private final OrderActivity activity;

    private OrderReloadRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    static Runnable create(OrderActivity activity) {
        return new OrderReloadRunnable(activity);
    }

    @Override
    public void run() {
        activity.reloadOrder();
    }
}
