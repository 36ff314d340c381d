/*
 * Runnable that calls showDataStatus on the OrdersListActivity passed to create; the constructor
 * is private, so instances come only from create.
 */
package ru.wellalix.restaurant.ui.main;

final class ActivityTask implements Runnable {
    private final OrdersListActivity activity;

    private ActivityTask(OrdersListActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrdersListActivity activity) {
        return new ActivityTask(activity);
    }

    @Override
    public final void run() {
        activity.showDataStatus();
    }
}
